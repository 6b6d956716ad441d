package com.raldeno.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.raldeno.base.utility.MD5;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.bean.SysUser;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: one stand-in server for the whole run, on the port surefire reserves. */
public abstract class AppTest {
    protected static StubServer server;
    private static long phones = System.currentTimeMillis() % 100000000L;

    @Before
    public void startServer() {
        synchronized (AppTest.class) {
            if (server == null) {
                server = StubServer.start(Integer.getInteger("stubserver.port", 0));
            }
        }
    }

    /** The waiting dialog is kept in a static field: one left by a test's unanswered request must not reach the next test. */
    @After
    public void forgetWaitingDialog() throws Exception {
        java.lang.reflect.Field f = com.raldeno.base.network.WaitingDialogControll.class.getDeclaredField("waitingDialog");
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A new phone number no other test uses. */
    protected static synchronized String newPhone() {
        return "139" + String.format("%08d", ++phones % 100000000L);
    }

    /** A user registered in the server with password "123456", logged in on the app as after USER_LOGIN. */
    protected static Account loggedInUser() {
        Account a;
        String token;
        synchronized (server.state()) {
            a = server.state().addAccount(newPhone(), MD5.GetMD5Code("123456"));
            token = server.state().login(a);
        }
        SysUser user = com.alibaba.fastjson.JSON.parseObject(a.toJson().toJSONString(), SysUser.class);
        UserSingleton.getInstance().saveUser(app(), user, token);
        return a;
    }
}
