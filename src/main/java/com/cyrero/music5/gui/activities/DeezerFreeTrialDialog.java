/*
 * Shows a dialog with no title bar announcing the end of a free trial. Its text is formatted from
 * a day count and a display amount, and its button and checkbox clicks go to an optional callback.
 * The constructor only stores the values; onCreate builds the view, binds the widgets and fills in
 * the text. Subscribe and not-now both dismiss the dialog before notifying the callback, while
 * ticking the checkbox reports its state and leaves the dialog open.
 */
package com.cyrero.music5.gui.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrero.music5.R;

public class DeezerFreeTrialDialog extends Dialog {

    @BindView(R.id.tv_not_now)
    TextView tvNotNow;
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R.id.ll_check_box)
    LinearLayout llCheckBox;
    @BindView(R.id.cb_do_not_show)
    CheckBox cbDoNotShow;
    @BindView(R.id.textView3)
    TextView contentTextView;

    private String displayAmount;
    private int daysCount;
    private DeezerFreeTrialDialogCallback deezerFreeTrialDialogCallback;

    public DeezerFreeTrialDialog(@NonNull Context context, String displayAmount, int daysCount, DeezerFreeTrialDialogCallback deezerFreeTrialDialogCallback) {
        super(context);
        this.displayAmount = displayAmount;
        this.daysCount = daysCount;
        this.deezerFreeTrialDialogCallback = deezerFreeTrialDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deezer_free_trial_dialog);
        // The bound fields stay null until this runs, so it must follow setContentView and come
        // before any use of contentTextView.
        ButterKnife.bind(this);

        // The day count is the first format argument and the amount the second, so the string's
        // placeholders must take them in that order.
        contentTextView.setText(getContext().getString(R.string.free_trial_end, daysCount, displayAmount));
    }

    @OnClick(R.id.tv_subscribe)
    public void onSubscribeClick() {
        // The dialog is already closing when the callback runs; with a null callback the click
        // just closes the dialog.
        dismiss();

        if (deezerFreeTrialDialogCallback != null)
            deezerFreeTrialDialogCallback.onSubscribeClick();
    }

    @OnClick(R.id.cb_do_not_show)
    public void doNotShowAgain() {
        // A checkbox click listener fires after the state has toggled, so isChecked gives the new
        // value.
        if (deezerFreeTrialDialogCallback != null)
            deezerFreeTrialDialogCallback.onNotShowAgainChecked(cbDoNotShow.isChecked());
    }

    @OnClick(R.id.tv_not_now)
    public void onNotNowClick() {
        dismiss();
        if (deezerFreeTrialDialogCallback != null)
            deezerFreeTrialDialogCallback.onNotNowClick();
    }

    public interface DeezerFreeTrialDialogCallback {
        void onNotNowClick();

        void onSubscribeClick();

        void onNotShowAgainChecked(boolean isChecked);
    }

}
