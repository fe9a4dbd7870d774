/*
 * Drives phone-number login by SMS code. The user first requests a code, which starts a one-second
 * countdown on the request button. The user then submits the code, and on return code 0 the
 * reply's token, token valid time and person name are written to shared preferences along with the
 * phone number, and the home page opens. The phone number saved by an earlier login is read from
 * the same preferences to prefill the number field. Both requests go through HttpManager with a
 * callback, and the countdown's timer, task and counter are shared fields that stopTimer resets
 * together.
 */
package com.garvalia.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;
import com.garvalia.base.HttpManager;
import com.garvalia.base.ReturnResult;
import com.garvalia.base.UitlBase;
import com.garvalia.homepage.HomePageActivity;
import com.garvalia.login.bean.User;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private EditText tv_password;
    private EditText tv_acccode;
    private Button btn__verification;
    private Button btn_login;
    /**
     * Holds the phone number loaded at start plus the fields copied from server replies;
     * save_LoginInfo persists its login fields.
     */
    private User user = new User();
    private Timer timer;
    private TimerTask task;
    private Runnable runnable;
    /**
     * Seconds left on the resend countdown; each tick decrements it and stopTimer puts it back to
     * 60, so a fresh countdown shows 59 after the first second and re-enables the button at 0.
     */
    private int recLen = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Pan mode shifts the window instead of resizing it when the soft keyboard opens.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_login);
            //初始化ToolBar
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((TextView) this.findViewById(R.id.toolbar_tv)).setText("登    录");
            tv_password = findViewById(R.id.tv_password);
            tv_acccode = findViewById(R.id.tv_acccode);
            btn__verification = this.findViewById(R.id.btn__verification);
            btn_login = this.findViewById(R.id.btn_login);

            // Must come after the view lookups and before setText: getData puts the stored phone
            // number, or an empty string, into user, which then prefills the number field.
            getData();
            tv_acccode.setText(user.getCellphone());
        } catch (Exception e) {
            showMsg(this, e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity, so
            // the login screen is never popped to reveal a previous one.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels any running countdown so its ticks stop posting button updates after the
        // activity is gone.
        this.stopTimer();
        super.onDestroy();
    }

    //获取短信验证码
    public void send_verificationcodeView(View view) {
        try {
            // check shows its own toast and returns false for an empty number or the hard-coded
            // test number, so no request is sent in those cases.
            if (check("verify_send")) {
                String data = setData("getsmscode");
                // Disabled before the request so repeated taps cannot ask for more codes; it is
                // enabled again on a null result, a non-zero return code, or when the countdown
                // reaches 0.
                btn__verification.setEnabled(false);
                HttpManager httpManager = new HttpManager(TAG, new HttpManager.CallBack() {
                    @Override
                    public void CallBack(ReturnResult result) {
                        if (result == null) {
                            btn__verification.setEnabled(true);
                            showMsg(LoginActivity.this, "服务器繁忙，请稍后重试！");
                        } else {
                            if (result.getRetcode() == 0) {
                                // Timer and task are created lazily and nulled by stopTimer, so a
                                // send after a finished countdown gets fresh ones.
                                if (timer == null) {
                                    timer = new Timer();
                                }
                                if (task == null) {
                                    task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {      // UI thread[线程]
                                                @Override
                                                public void run() {
                                                    // This block runs through runOnUiThread, so recLen
                                                    // and the button are changed on one thread only.
                                                    recLen--;
                                                    btn__verification.setText(recLen + "");
                                                    if (recLen == 0) {
                                                        stopTimer();
                                                        btn__verification.setText("再次获取");
                                                        btn__verification.setEnabled(true);
                                                    }
                                                }
                                            });
                                        }
                                    };
                                }
                                // First tick after one second, then every second; starting from 60
                                // the button shows 59 down to 0, about one minute in total.
                                timer.schedule(task, 1000, 1000);
                                // A failure to read the send and valid times is only logged; the
                                // countdown has already started by this point.
                                try {
                                    User userC = UitlBase.ObjectToObject(result.getData(), User.class);
                                    user.setSend_time(userC.getSend_time());
                                    user.setValid_time(userC.getValid_time());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                btn__verification.setEnabled(true);
                                showMsg(LoginActivity.this, result.getRetmsg());
                            }
                        }
                    }
                });
                httpManager.execute(data);
            }
        } catch (Exception e) {
            showMsg(this, e.getMessage());
        }
    }


    /**
     * Cancels and clears both timer and task so the next successful send creates new ones, then
     * resets the counter to 60; null fields are skipped when no countdown is active.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        recLen = 60;
    }

    //登录验证
    public void loginView(View view) {
        try {
            // check toasts each missing field; the request is sent only when both the number and
            // the code are filled.
            if (check("login")) {
                String data = setData("logincodeverify");
                dialogShow(this, "登录中，请耐心等待.....");
                HttpManager httpManager = new HttpManager(TAG, new HttpManager.CallBack() {
                    @Override
                    public void CallBack(ReturnResult result) {
                        // The progress dialog shown before the request is dismissed first,
                        // whatever the result.
                        dismiss();
                        if (result == null) {
                            showMsg(LoginActivity.this, "服务器繁忙，请稍后重试！");
                        } else {
                            if (result.getRetcode() == 0) {
                                try {
                                    // Only the token, its valid time and the person name come from
                                    // the reply; the phone number was put into user by setData, so
                                    // the number actually used to log in is the one saved.
                                    User userC = UitlBase.ObjectToObject(result.getData(), User.class);
                                    user.setVerify_token(userC.getVerify_token());
                                    user.setToken_valid_time(userC.getToken_valid_time());
                                    user.setPersonname(userC.getPersonname());
                                    save_LoginInfo();
                                    Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen, so back from the home
                                    // page does not return here.
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMsg(LoginActivity.this, result.getRetmsg());
                            }
                        }
                    }
                });
                httpManager.execute(data);
            }
        } catch (Exception e) {
            showMsg(this, e.getMessage());
        }
    }


    private void getData() throws Exception {
        try {
            SharedPreferences preferences = getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE);
            // A missing stored number becomes an empty string, so on a first run the field is set
            // to empty rather than null.
            String cellphone = preferences.getString(getString(R.string.cellphone), null) == null ? "" : preferences
                    .getString(getString(R.string.cellphone), null);
            user.setCellphone(cellphone);
        } catch (Exception e) {
            // Rewraps with only the message, which onCreate passes to showMsg.
            throw new Exception(e.getMessage());
        }
    }

    //组装登陆数据
    private String setData(String dealkind) throws Exception {
        // Builds a form-style query for HttpManager. For example, dealkind getsmscode with number
        // 123 gives type=login&dealkind=getsmscode&cellphone=123. Any other dealkind yields an
        // empty string.
        try {
            StringBuffer sb = new StringBuffer();
            if ("getsmscode".equals(dealkind)) {
                sb.append("type=login&dealkind=getsmscode");
                sb.append("&cellphone=" + tv_acccode.getText().toString());
            } else if ("logincodeverify".equals(dealkind)) {
                // Only the login path records the typed number in user, so save_LoginInfo stores
                // the number that was verified.
                user.setCellphone(tv_acccode.getText().toString());
                sb.append("type=login&dealkind=logincodeverify");
                sb.append("&verify_code=" + tv_password.getText().toString());
                sb.append("&cellphone=" + tv_acccode.getText().toString());
            }
            return sb.toString();
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }


    private int save_LoginInfo() throws Exception {
        try {
            // Keys come from string resources; WelcomeActivity reads the token and phone number
            // back under the same keys and file.
            SharedPreferences preferences = getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString(getString(R.string.cellphone), user.getCellphone());
            editor.putString(getString(R.string.verify_token), user.getVerify_token());
            editor.putString(getString(R.string.token_valid_time), user.getToken_valid_time());
            editor.putString(getString(R.string.personname), user.getPersonname());
            // commit writes synchronously, so the values are stored before the home page is
            // started.
            editor.commit();
            return 0;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }


    //检验输入框信息
    private boolean check(String dealkind) throws Exception {
        try {
            if ("verify_send".equals(dealkind)) {
                if (tv_acccode.getText().toString() == null || "".equals(tv_acccode.getText().toString())) {
                    Toast.makeText(this, "请填写手机号！", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // 测试账号不发送短信
                if ("13688888888".equals(tv_acccode.getText().toString())) {
                    Toast.makeText(this, "测试账号，请直接输入验证码！", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if ("login".equals(dealkind)) {
                // Both fields are checked so each empty one gets its own toast; an empty code
                // returns false at once, otherwise the number's result is returned.
                boolean valid = true;
                if (tv_acccode.getText().toString() == null || "".equals(tv_acccode.getText().toString())) {
                    Toast.makeText(this, "请填写登录手机号！", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (tv_password.getText().toString() == null || "".equals(tv_password.getText().toString())) {
                    Toast.makeText(this, "请填写验证码！", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return valid;
            }
            // Any dealkind other than the two handled ones passes without checks.
            return true;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }


    }
}
