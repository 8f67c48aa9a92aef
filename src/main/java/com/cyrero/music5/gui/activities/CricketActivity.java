/*
 * Screen with a back button and two text links, each of which opens a fixed web page through
 * ACTION_VIEW in whichever app handles it. Its views are filled by ButterKnife from
 * activity_cricket. As a plain Activity rather than a BaseActivity, it updates
 * DataSaverController's count of started activities itself in onStart and onStop.
 */
package com.cyrero.music5.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.util.ThemesUtil;

public class CricketActivity extends Activity implements View.OnClickListener {

    public static final String TAG = CricketActivity.class.getSimpleName();

    @BindView(R.id.cricket_back)
    ImageView cricketBack;
    @BindView(R.id.cricket_login)
    TextView cricketLogin;

    @BindView(R.id.cricket_store_text)
    TextView cricketStoreText;

    @BindView(R.id.my_account_text)
    TextView myAccountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it.
        ThemesUtil.setTheme(this);
        setContentView(R.layout.activity_cricket);

        // Binding has to follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        cricketBack.setOnClickListener(this);
        cricketLogin.setOnClickListener(this);
        cricketStoreText.setOnClickListener(this);
        myAccountText.setOnClickListener(this);

        getIntent();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cricket_back:
                finish();
                break;
            case R.id.cricket_store_text:
                cricketStoreText();
                break;
            case R.id.my_account_text:
                myAccountText();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Same counter that BaseActivity keeps; the increment here and the decrement in onStop
        // keep it balanced while this screen is started.
        DataSaverController.numberOfFocusedActivitys++;

    }

    @Override
    protected void onStop() {
        super.onStop();
        DataSaverController.numberOfFocusedActivitys--;

    }

    private void cricketStoreText() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mobile-carrier.example/stores.html"));
        startActivity(browserIntent);


    }

    private void myAccountText() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mobile-carrier.example/myaccount.html"));
        startActivity(browserIntent);
    }
}
