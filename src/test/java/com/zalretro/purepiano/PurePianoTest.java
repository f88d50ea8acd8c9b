/*
 * Launches PurePiano through the base class setup and checks the window, the view tree and the
 * pointer each view carries, then runs the full teardown and compares the ordered native lifecycle
 * lines.
 */
package com.zalretro.purepiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.view.WindowManager;
import com.zalretro.bstdlib.LaunchedApp;
import java.util.List;
import org.junit.Test;

public class PurePianoTest extends LaunchedApp {

    @Test
    public void startRunsTheNativeLifecycleAroundTheContentView() {
        int nPtr = MenuCmdID.BVIEW_MUSIC_GAME;
        assertEquals(nPtr, mApp.mViewPtr);
        // Masking with FLAG_FULLSCREEN gives nonzero only when the window was made fullscreen.
        assertNotEquals(0, mApp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertSame(mApp.mContentView, ((ViewGroup) mApp.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(nPtr, mApp.mContentView.mWndPtr);
        assertSame(mApp.mGroupView, mApp.mContentView.getChildAt(0));
        assertEquals(0x20000000, mApp.mGroupView.mWndStyle);

        // Destroying here makes the base class close() see isDestroyed and skip its own teardown.
        mController.pause().stop().destroy();
        // Filtering on the "BActivity." prefix drops other BNative lines, so only lifecycle order
        // is compared.
        assertEquals(List.of("BActivity.BOnAppCreate", "BActivity.BOnSetViewPtr " + nPtr, "BActivity.BOnCreate " + nPtr,
                "BActivity.BOnActivate " + nPtr, "BActivity.BOnDeactivate " + nPtr, "BActivity.BOnDestroy " + nPtr,
                "BActivity.BOnAppDestroy"), natives("BActivity."));
        assertEquals(0, mApp.mViewPtr);
    }
}
