package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;
import portal.Route;

import static org.robolectric.Shadows.shadowOf;

/** Shared base: the portal stand-in up and back at its seed, the route installed, the device id set. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    protected Portal portal;
    protected Application app;

    @Before
    public void setUpHost() {
        portal = Portal.start();
        portal.reset();
        Route.install();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d486");
        AppUtils.bannerlist.clear();
    }

    /** Lets the test's own background work finish, so that none of it reaches the next test. */
    @After
    public void settleBackgroundWork() {
        settle();
    }

    /** Writes the prefs that LoginActivity writes for this seed user. */
    protected void loginAs(String mobile) {
        Portal.User u = portal.user(mobile);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", u.mobile).putString("pin", u.pin)
                .putString("ut_type", u.type).putString("un_name", u.name()).putBoolean("rememberme", true).commit();
    }

    /** Holds every portal answer (the portal answers under its own lock) until the latch is counted down, 5 s at most. */
    protected CountDownLatch holdPortal() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1), held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (portal) {
                held.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "portal-hold").start();
        held.await();
        return release;
    }

    /** Lets background work (threads, AsyncTasks, portal calls) run and idles the main looper until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no AsyncTask or app thread (new Thread(): "Thread-n") runs and the main looper has stayed idle for about 200 ms. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = { 0 };
        waitFor(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-"));
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 10;
        });
    }

    /** Clicks the view and returns the toast that the click itself showed (null if none). */
    protected static String toastAfter(View v) {
        ShadowToast.reset();
        v.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view, lets the work it starts finish and returns the last toast shown since the click (null if none). */
    protected static String toastAfterWork(View v) {
        ShadowToast.reset();
        v.performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
