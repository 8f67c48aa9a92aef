/*
 * Wraps an AlertDialog with a custom layout that holds two text buttons, later and enable, and
 * lets a caller register separate callbacks for each button and for cancellation. The builder and
 * the inflated view are created once in the constructor. dialogShow can then be called repeatedly
 * to show a new dialog built from the same view, logging a show event each time. Either button
 * dismisses the dialog, and enable also logs an enable event.
 */
package com.cyrero.music5.gui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.LockScreenGuideEnable;
import com.cyrero.music5.analytics.event.LockScreenGuideShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;

/**
 * 提醒启屏界面显示在锁屏界面上dialog
 */
public class QuickPlayLockscreenDialog implements View.OnClickListener{
    private AlertDialog.Builder alertDialog;
    /**
     * The dialog from the latest dialogShow call; onClick dismisses this one, so clicks are only
     * expected while it is shown.
     */
    private Dialog dialog;
    private Context mContext;
    private View dialogView;
    private TextView laterTxt;
    private TextView enableTxt;
    private LaterClickListener laterClickListener;
    private EnableClickListener enableClickListener;
    private CancleDialogListener cancleDialogListener;

    /**
     * constructer
     * @param context
     */
    public  QuickPlayLockscreenDialog(Context context){
        mContext = context;
        alertDialog = new AlertDialog.Builder(mContext);
        // Inflated without a parent so the builder can attach it; every dialog shown reuses this
        // same View.
        dialogView =  LayoutInflater.from(context).inflate(R.layout.quit_lock_screen_dialog_layout,null);
        alertDialog.setView(dialogView);
        initView();
    }

    /**
     * initialize view
     */
    private void  initView(){
        laterTxt = (TextView) dialogView.findViewById(R.id.later);
        enableTxt = (TextView) dialogView.findViewById(R.id.enable);

        laterTxt.setOnClickListener(this);
        enableTxt.setOnClickListener(this);
    }

    /**
     * dialog show
     */
    public Dialog dialogShow(){
        // A View can have only one parent, so it is detached from the previous dialog's window
        // before the builder attaches it again; otherwise a second show would throw.
        if (dialogView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        dialog = alertDialog.show();
        dialog.getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        // Touches outside are ignored, so cancellation comes only from Back, which fires the
        // cancel listener below; the buttons call dismiss, which does not fire it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancleDialogListener != null){
                    cancleDialogListener.onCancle();
                }
            }
        });
        AnaltyticsImpl.getEvent(LockScreenGuideShow.class).sendEvent();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.later:
                // The tapped label is recoloured before the dialog closes, and the colour stays on
                // the reused view for later shows.
                laterTxt.setTextColor(mContext.getResources().getColor(R.color.quit_dialog_bottom_select_color));
                if (laterClickListener != null){
                    laterClickListener.onLaterClick();
                }
                dialog.dismiss();
                break;
            case R.id.enable:
                enableTxt.setTextColor(mContext.getResources().getColor(R.color.quit_dialog_bottom_select_color));
                if (enableClickListener != null){
                    enableClickListener.onEnableClick();
                }

                dialog.dismiss();

                // Logged after dismiss and only for enable; the later path logs nothing.
                AnaltyticsImpl.getEvent(LockScreenGuideEnable.class).sendEvent();
                break;
        }
    }

    /**
     * 稍后
     */
    public interface LaterClickListener{
        public void onLaterClick();
    }

    /**
     * 启用
     */
    public interface EnableClickListener{
        public void onEnableClick();
    }

    /**
     * dialog取消
     */
    public interface CancleDialogListener{
        public void onCancle();
    }

    /**
     * 事件
     * @param listener
     */
    public void setOnLaterClick(LaterClickListener listener){
        laterClickListener = listener;
    }

    /**
     * 事件
     * @param listener
     */
    public void setOnEnableClick(EnableClickListener listener){
        enableClickListener = listener;
    }

    /**
     * 事件
     * @param listener
     */
    public void setOnCancleClick(CancleDialogListener listener){
        cancleDialogListener = listener;
    }
}
