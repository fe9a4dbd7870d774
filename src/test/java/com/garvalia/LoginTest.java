/*
 * Drives LoginActivity against the test server. The first test presses the code button with an
 * empty phone, then with the test account, which is told to type its code and sends nothing, then
 * with another number, which disables the button, starts a countdown and leaves a sent code at the
 * server. The second test requests a code through call, then checks the empty-code message and the
 * rejection of a wrong code. With the code the server sent, the login must store phone, name,
 * token and token validity time in pubinfo, give a token the server accepts, finish the screen and
 * open home.
 */
package com.garvalia;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvalia.homepage.HomePageActivity;
import com.garvalia.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void getCodeChecksPhoneThenCountsDown() throws Exception {
        // A controller is kept, rather than just the activity, so the activity can be destroyed at
        // the end of the test.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        EditText phone = c.get().findViewById(R.id.tv_acccode);
        Button send = c.get().findViewById(R.id.btn__verification);
        send.performClick();
        // With the phone field empty, only a message is shown and no request is made.
        assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
        phone.setText(TEST_PHONE);
        send.performClick();
        assertEquals("测试账号，请直接输入验证码！", ShadowToast.getTextOfLatestToast());
        // The button stays enabled for the test account, so no countdown starts.
        assertTrue(send.isEnabled());
        phone.setText("13900000009");
        send.performClick();
        assertFalse(send.isEnabled());
        // The countdown reaching 59 shows that the button disabled itself and began ticking after
        // the request.
        waitFor(() -> "59".equals(send.getText().toString()));
        // sentCode must hold a code for this number, so the request reached the server.
        assertNotNull(SERVER.sentCode("13900000009"));
        // The request log must never contain a code request for the test account's number.
        assertFalse(SERVER.requests.toString().contains("getsmscode&cellphone=" + TEST_PHONE));
        c.destroy();
    }

    @Test
    public void loginWithSentCodeStoresAccountAndOpensHome() throws Exception {
        String phone = "13900000002";
        // The code is requested directly from the server, so the screen only has to log in.
        call("type=login&dealkind=getsmscode&cellphone=" + phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.tv_acccode)).setText(phone);
        EditText code = login.findViewById(R.id.tv_password);
        View button = login.findViewById(R.id.btn_login);
        button.performClick();
        // With the code field empty, the screen stops at a message before any request.
        assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
        code.setText("x");
        button.performClick();
        // A wrong code reaches the server, and the server's refusal shows up as this toast.
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // sentCode reads back the code the server issued for this phone.
        code.setText(SERVER.sentCode(phone));
        button.performClick();
        // Finishing is the sign that the login answer was handled, so the stored values are
        // checked only after it.
        waitFor(login::isFinishing);
        SharedPreferences prefs = login.getSharedPreferences("pubinfo", 0);
        assertEquals(phone, prefs.getString("cellphone", null));
        assertEquals("李四", prefs.getString("personname", null));
        // Only its presence is checked, because the validity time comes from the server.
        assertNotNull(prefs.getString("token_valid_time", null));
        // A retcode of 0 from logintokenverify shows the stored token is one the server accepts.
        assertEquals(0, call("type=login&dealkind=logintokenverify&cellphone=" + phone + "&verify_token="
                + prefs.getString("verify_token", null)).get("retcode").getAsInt());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
