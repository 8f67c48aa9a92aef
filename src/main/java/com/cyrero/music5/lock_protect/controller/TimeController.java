/*
 * Shows the time as HH:mm and a short date in two bound TextViews, and redraws both on each
 * ACTION_TIME_TICK broadcast. attach binds the views, draws at once, and registers the receiver on
 * the activity. detach unregisters it. Both the register and unregister methods check for null, so
 * repeated calls are harmless.
 */
package com.cyrero.music5.lock_protect.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeController {

    @BindView(R.id.time_view) TextView mHourInfoView;
    @BindView(R.id.date_view) TextView mDateInfoView;
    private TimeTickReceiver mTimeTickReceiver;
    private Activity mActivity;

    public void attach(Activity activity, View view) {
        mActivity = activity;
        initView(view);
        registerTimeTickReceiver();
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        // Drawn at once because the first tick arrives only when the next minute starts.
        updateTimeInfo();
    }

    public void updateTimeInfo() {
        Date date = new Date();
        // 24-hour format using the default locale.
        String hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        mHourInfoView.setText(hour);
        mDateInfoView.setText(getFormatDate());
    }

    private String getFormatDate() {
        StringBuilder sb;

        //today's date
        Calendar c = Calendar.getInstance();

        //day of the week
        String dayOfWeek = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

        //month name
        String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());

        //date needs leading zeros
        int day = c.get(Calendar.DATE);
        // Gives the weekday short name, a comma, the month short name, then the day padded to two
        // digits: day 5 is appended as 05.
        sb = new StringBuilder(dayOfWeek);
        sb.append(", ").append(month).append(" ");
        if (day < 10) sb.append("0");
        sb.append(day);
        return sb.toString();
    }

    public void registerTimeTickReceiver() {
        if (mTimeTickReceiver == null) {
            mTimeTickReceiver = new TimeTickReceiver();
            // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver
            // registered in code like this one.
            getContext().registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    public void unregisterTimeTickReceiver() {
        if (mTimeTickReceiver != null) {
            getContext().unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
    }

    public void detach() {
        unregisterTimeTickReceiver();
    }

    public Context getContext() {
        // Null until attach runs, so registering the receiver before attach would fail.
        return mActivity;
    }

    /**
     * An inner class so each tick can call updateTimeInfo on its owning controller.
     */
    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimeController.this.updateTimeInfo();
        }
    }
}
