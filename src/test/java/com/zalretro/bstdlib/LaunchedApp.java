package com.zalretro.bstdlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.zalretro.purepiano.PurePiano;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches PurePiano as the app starts, and reads what reached the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    protected ActivityController<PurePiano> mController;
    protected PurePiano mApp;
    protected int mPtr;

    @Before
    public void launch() {
        // setup() carries the activity through create, start and resume, so each test begins where
        // a launched app would.
        mController = Robolectric.buildActivity(PurePiano.class).setup();
        mApp = mController.get();
        // Kept apart from mViewPtr, which destroy resets to 0, so tests can still match lines
        // logged with the earlier pointer.
        mPtr = mApp.mViewPtr;
    }

    @After
    public void close() {
        mApp.mGlesView = null; // its onPause would wait for a frame that no renderer draws here
        // A test may already have destroyed the activity itself, and the controller is then left
        // alone.
        if (!mApp.isDestroyed()) mController.pause().stop().destroy();
    }

    /** Runs what is due on the main looper, after nMillis of its clock. */
    public static void idle(int nMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillis));
    }

    /** The BNative lines, in the order they were logged. */
    public static List<String> natives() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BNative")) lines.add(item.msg);
        return lines;
    }

    /** The BNative lines that start with sPrefix. */
    public static List<String> natives(String sPrefix) {
        List<String> lines = natives();
        // natives() builds a fresh list each call, so filtering it leaves the log untouched.
        lines.removeIf(sLine -> !sLine.startsWith(sPrefix));
        return lines;
    }

    public static void assertNative(String line) {
        assertTrue(line + " not in " + natives(), natives().contains(line));
    }
}
