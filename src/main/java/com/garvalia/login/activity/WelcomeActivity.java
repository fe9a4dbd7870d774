/*
 * Splash screen that routes on stored login state. With no saved token it opens the login screen;
 * otherwise, when the network is up, it sends the saved token and phone number for server
 * verification. Return code 0 opens the home page and 1 opens the login screen. Any other code, a
 * null result or an exception only shows a message and leaves this screen open. With no network it
 * shows a message and opens the wireless settings screen.
 */
package com.garvalia.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;
import com.garvalia.base.HttpManager;
import com.garvalia.base.ReturnResult;
import com.garvalia.base.UitlBase;
import com.garvalia.homepage.HomePageActivity;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Full-screen flag hides the status bar for the splash layout.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.public_activity_welcome);
        } catch (Exception e) {
            showMsg(this, e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running the check in onStart rather than onCreate makes it run again whenever the screen
        // returns to the foreground, such as after the settings screen.
        dealOpr();
    }

    private void dealOpr() {
        try {
            SharedPreferences preferences = getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE);
            String verify_token = preferences.getString(getString(R.string.verify_token), null);
            String cellphone = preferences.getString(getString(R.string.cellphone), null);
            // A null or empty token means LoginActivity never saved a successful login.
            if (verify_token == null || "".equals(verify_token)) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            } else {
                if (UitlBase.isNetworkConnected(this)) {
                    // For example, token T and number N give
                    // type=login&dealkind=logintokenverify&verify_token=T&cellphone=N.
                    StringBuffer sb = new StringBuffer()
                            .append("type=login&dealkind=logintokenverify")
                            .append("&verify_token=" + verify_token)
                            .append("&cellphone=" + cellphone);
                    dialogShow(this, "服务器连接中，请耐心等待.....");
                    HttpManager httpManager = new HttpManager(TAG, new HttpManager.CallBack() {
                        @Override
                        public void CallBack(ReturnResult result) {
                            // The connecting dialog is dismissed before any routing or message.
                            dismiss();
                            if (result == null) {
                                showMsg(WelcomeActivity.this, "服务器繁忙，请稍后重试！");
                            } else {
                                if (result.getRetcode() == 0) {
                                    Intent intent = new Intent(WelcomeActivity.this, HomePageActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (1 == result.getRetcode()) {
                                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showMsg(WelcomeActivity.this, result.getRetmsg());
                                }
                            }
                        }
                    });
                    httpManager.execute(sb.toString());
                } else {
                    showMsg(this, "当前网络不可用，请检查网络设置！");
                    // This activity is not finished here, so the token check runs again in onStart
                    // when the user comes back.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        } catch (Exception e) {
            showMsg(this, e.getMessage());
        }
    }
}
