/*
 * Covers the account flows: login checks and saving, the login dialog, SMS-code registration,
 * resetting a forgotten password, changing the password after the app restarts, logout, and a
 * login from another device. Every test starts logged out through the @Before method. The helper
 * code types a phone, taps a code button and waits until the server has recorded a code for that
 * phone. assertLoggedIn checks that the saved ucode and token, the chat login and the push alias
 * all match the account.
 */
package com.raldeno.bainian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.raldeno.bainian.R;
import com.raldeno.bainian.RaldenoApplication;
import com.raldeno.bainian.chat.HXLoginConflictActivity;
import com.raldeno.bainian.main.HomeActivity;
import com.raldeno.bainian.main.WebViewActivity;
import com.raldeno.bainian.my.ChangePwdActivity;
import com.raldeno.bainian.my.MyActivity;
import com.raldeno.bainian.my.SettingActivity;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.MD5;
import com.raldeno.base.utility.ObjUtil;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.bean.SysUser;
import com.raldeno.stubserver.Account;
import com.raldeno.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Before
    public void loggedOut() {
        // Each test starts without a saved user, so state left by an earlier test does not carry
        // over.
        UserSingleton.getInstance().clearUser(app());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String code(Activity a, int button, String phone) {
        type(a, R.id.et_phone, phone);
        a.findViewById(button).performClick();
        // The code is read from the server's record, so the helper waits until the request has
        // reached it and then returns the last code for that phone.
        waitFor(() -> server.state().lastCode(phone) != null);
        return server.state().lastCode(phone);
    }

    private static void assertLoggedIn(Account a) {
        // All four must hold: the saved ucode and token, and the chat user and push alias, which
        // are both set to the client id.
        assertEquals(a.clientId, SharedPreferencesUtil.get(app(), "ucode"));
        assertEquals(a.token, SharedPreferencesUtil.get(app(), "token"));
        assertEquals(a.clientId, EMChatManager.getInstance().getCurrentUser());
        assertEquals(a.clientId, JPushInterface.getAlias(app()));
    }

    @Test
    public void loginChecksTheFieldsThenSavesTheUser() {
        Account a = account("abc123");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        l.findViewById(R.id.tv_login).performClick();
        // Validation runs in a fixed order, one message at a time: empty phone, a seven-digit
        // phone, empty password, a password under six characters, and then the server's rejection.
        assertEquals("请输入手机号码", error(l, R.id.et_phone));
        type(l, R.id.et_phone, "1234567");
        l.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号码不正确", error(l, R.id.et_phone));
        type(l, R.id.et_phone, a.phone);
        l.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", error(l, R.id.et_pwd));
        type(l, R.id.et_pwd, "abc12");
        l.findViewById(R.id.tv_login).performClick();
        assertEquals("字符太少，字符数不少于6个", error(l, R.id.et_pwd));
        type(l, R.id.et_pwd, "abc124");
        l.findViewById(R.id.tv_login).performClick();
        toast("用户名或密码错误");
        // A rejected login keeps the screen open for another try.
        assertFalse(l.isFinishing());

        type(l, R.id.et_pwd, "abc123");
        l.findViewById(R.id.tv_login).performClick();
        waitFor(l::isFinishing);
        assertLoggedIn(a);
        assertEquals(a.nickname, SharedPreferencesUtil.get(app(), "userName"));
        // the password is kept nowhere on the phone: the token stands for it
        assertEquals("", SharedPreferencesUtil.get(app(), "userPwd"));
        // The serialized user object read back must hold no password either.
        assertNull(((SysUser) ObjUtil.readObject(app(), "user")).getPassword());
    }

    @Test
    public void theLoginDialogLogsInAndTheCallerReloads() {
        Account a = account("abc123");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.tv_integral).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Tapping the integral field while logged out opens the login dialog; its right button
        // logs in, and first it complains about the empty phone.
        d.findViewById(R.id.right).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edt_phone)).setText(a.phone);
        ((EditText) d.findViewById(R.id.edt_pw)).setText("abc123");
        d.findViewById(R.id.right).performClick();
        waitFor(() -> !d.isShowing());
        assertLoggedIn(a);
        // After the dialog closes, the calling screen reloads, so the user's nickname appears
        // without reopening it.
        assertEquals(a.nickname, text(my, R.id.tv_name));
    }

    @Test
    public void registerWithTheSmsCodeThenLogsInAndOpensHome() {
        String phone = newPhone();
        BeforeRegisterActivity b = Robolectric.buildActivity(BeforeRegisterActivity.class).setup().get();
        String code = code(b, R.id.tv_get_code, phone);
        TextView getCode = b.findViewById(R.id.tv_get_code);
        // The get-code button counts down and can't be tapped meanwhile.
        waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());

        b.findViewById(R.id.tv_register_desc).performClick();
        Intent terms = next(b);
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms link opens the web view with the REGISTER_INFO method string as its url.
        assertEquals(ServerUrlEnum.REGISTER_INFO.getMethod(), terms.getStringExtra("url"));

        android.widget.CheckBox agree = b.findViewById(R.id.cb_agree);
        agree.setChecked(false);
        // The next button is clickable only while the terms checkbox is ticked.
        assertFalse(b.findViewById(R.id.tv_next).isClickable());
        agree.setChecked(true);
        assertTrue(b.findViewById(R.id.tv_next).isClickable());
        type(b, R.id.et_code, "12345");
        b.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码为六位数字", error(b, R.id.et_code));
        // A wrong code of the right form: if the real code is 000000 use 111111, otherwise 000000,
        // so it always differs from the real one.
        type(b, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        b.findViewById(R.id.tv_next).performClick();
        toast("验证码错误");
        type(b, R.id.et_code, code);
        b.findViewById(R.id.tv_next).performClick();
        Intent reg = next(b);
        assertEquals(phone, reg.getStringExtra("phone"));

        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        type(r, R.id.et_pwd, "pass123");
        type(r, R.id.et_repwd, "pass124");
        r.findViewById(R.id.tv_ok).performClick();
        assertEquals("两次输入密码不一致", error(r, R.id.et_repwd));
        type(r, R.id.et_repwd, "pass123");
        r.findViewById(R.id.tv_ok).performClick();
        assertEquals(HomeActivity.class.getName(), next(r).getComponent().getClassName());
        Account a = server.state().byPhone.get(phone);
        // The server stores the MD5 hash of the new password, and registration ends logged in on
        // the home screen.
        assertEquals(MD5.GetMD5Code("pass123"), a.password);
        assertLoggedIn(a);

        // the phone is taken now
        BeforeRegisterActivity again = Robolectric.buildActivity(BeforeRegisterActivity.class).setup().get();
        type(again, R.id.et_phone, phone);
        again.findViewById(R.id.tv_get_code).performClick();
        // Asking for a code again with a phone that is now registered is refused.
        toast("该手机号已注册");
    }

    @Test
    public void resetAForgottenPasswordThenTheOldOneFails() {
        BeforeForgetPwdActivity b = Robolectric.buildActivity(BeforeForgetPwdActivity.class).setup().get();
        type(b, R.id.et_phone, newPhone());
        b.findViewById(R.id.tv_get_code).performClick();
        // The forgotten-password flow refuses a phone that has no account.
        toast("该手机号未注册");

        Account a = account("old123");
        String code = code(b, R.id.tv_get_code, a.phone);
        type(b, R.id.et_code, code);
        b.findViewById(R.id.tv_next).performClick();
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class, next(b)).setup().get();
        type(f, R.id.et_pwd, "new123");
        f.findViewById(R.id.tv_next).performClick();
        // For the missing repeat password only the presence of an error is checked, not its text.
        assertNotNull(error(f, R.id.et_repwd));
        type(f, R.id.et_repwd, "new123");
        f.findViewById(R.id.tv_next).performClick();
        assertEquals(MyActivity.class.getName(), next(f).getComponent().getClassName());
        // The account object now carries the new password's MD5, and logging in with the old
        // password is refused below.
        assertEquals(MD5.GetMD5Code("new123"), a.password);
        assertLoggedIn(a);

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.et_phone, a.phone);
        type(l, R.id.et_pwd, "old123");
        l.findViewById(R.id.tv_login).performClick();
        toast("用户名或密码错误");
    }

    @Test
    public void changeThePasswordAfterARestart() {
        Account a = loggedInUser();
        // the app restarts: the saved user is restored
        UserSingleton.getInstance().setSysUser(null);
        UserSingleton.getInstance().setToken(null);
        ((RaldenoApplication) app()).onCreate();
        assertEquals(a.phone, UserSingleton.getInstance().getSysUser().getPhone());

        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.tv_change_pwd).performClick();
        ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class, next(s)).setup().get();
        type(c, R.id.et_pwd, "654321");
        type(c, R.id.et_repwd, "abcdef");
        c.findViewById(R.id.tv_next).performClick();
        toast("原密码错误");
        // 123456 is accepted as the old password, so this test needs loggedInUser's account to use
        // it; the new password becomes abcdef.
        type(c, R.id.et_pwd, "123456");
        c.findViewById(R.id.tv_next).performClick();
        assertEquals(MyActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals(MD5.GetMD5Code("abcdef"), a.password);
        // Changing the password leaves the saved token as it was.
        assertEquals(a.token, SharedPreferencesUtil.get(app(), "token"));
    }

    @Test
    public void logoutShowsTheLoggedOutIconAtHome() {
        SharedPreferencesUtil.save(app(), "city", "济南市");
        SharedPreferencesUtil.save(app(), "cityId", "370100");
        loggedInUser();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ImageButton icon = home.get().findViewById(R.id.ib_comm_head_right);
        // The header icon is checked by the resource it was created from: nav_new while logged in.
        assertEquals(R.mipmap.nav_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
        home.pause();

        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.tv_login_out).performClick();
        assertTrue(s.isFinishing());
        assertEquals("", SharedPreferencesUtil.get(app(), "ucode"));
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertTrue(JPushInterface.isPushStopped(app()));
        // Home was paused during logout; on resume it must switch the icon to icon_user.
        home.resume();
        assertEquals(R.mipmap.icon_user, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLoginElsewhereClearsTheUserAndAsksToLogInAgain() {
        Account a = account("abc123");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.et_phone, a.phone);
        type(l, R.id.et_pwd, "abc123");
        l.findViewById(R.id.tv_login).performClick();
        waitFor(l::isFinishing);

        // A login of the same client id elsewhere makes the app start the conflict screen from the
        // application; with no activity to start it from, the intent needs FLAG_ACTIVITY_NEW_TASK.
        EMChatManager.loginElsewhere(a.clientId);
        Intent conflict = shadowOf((android.app.Application) app()).getNextStartedActivity();
        assertEquals(HXLoginConflictActivity.class.getName(), conflict.getComponent().getClassName());
        assertTrue((conflict.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        HXLoginConflictActivity c = Robolectric.buildActivity(HXLoginConflictActivity.class, conflict).setup().get();
        // By the time the conflict screen exists, the saved ucode is empty and the in-memory user
        // is gone.
        assertEquals("", SharedPreferencesUtil.get(app(), "ucode"));
        assertNull(UserSingleton.getInstance().getSysUser());
        c.findViewById(R.id.tv_ok).performClick();
        assertEquals(LoginActivity.class.getName(), next(c).getComponent().getClassName());
        // Its OK button leads to login and closes the conflict screen.
        assertTrue(c.isFinishing());
    }
}
