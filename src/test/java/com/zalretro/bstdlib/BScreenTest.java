/*
 * Robolectric tests that drive the app's screen views (the activity, the group, scroll, control
 * and OpenGL ES containers) with touches, keys, draws and scroll calls, and check the lines each
 * native callback leaves in the log. Each test works on the launched activity mApp from
 * LaunchedApp and compares natives() or assertNative against expected callback lines. Helpers
 * build single- and multi-finger MotionEvents and create scroll and GLES containers through
 * BCreateContainerView. Where a callback arrives from another thread, the test polls natives() in
 * a bounded sleep loop before asserting.
 */
package com.zalretro.bstdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Proxy;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

public class BScreenTest extends LaunchedApp {

    /**
     * Builds a one-finger event whose down and event times are the same current uptime, at
     * metaState 0.
     */
    private static MotionEvent touch(int nAction, int nX, int nY) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, nAction, nX, nY, 0);
    }

    /** A touch of several fingers, each given as its pointer id, x and y. */
    private static MotionEvent touches(int nAction, int... pIdXY) {
        // pIdXY is read in groups of three (id, x, y), so any trailing one or two values are
        // ignored; for example, (0, 10, 20, 1, 30, 40) gives two pointers.
        int nCount = pIdXY.length / 3;
        MotionEvent.PointerProperties[] pProps = new MotionEvent.PointerProperties[nCount];
        MotionEvent.PointerCoords[] pCoords = new MotionEvent.PointerCoords[nCount];
        for (int i = 0; i < nCount; i++) {
            pProps[i] = new MotionEvent.PointerProperties();
            pProps[i].id = pIdXY[3 * i];
            pCoords[i] = new MotionEvent.PointerCoords();
            pCoords[i].x = pIdXY[3 * i + 1];
            pCoords[i].y = pIdXY[3 * i + 2];
        }
        // Both times are 0, and pressure and size are 1 for every pointer, so only the action, ids
        // and coordinates vary between calls.
        return MotionEvent.obtain(0, 0, nAction, nCount, pProps, pCoords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchReachesTheViewLessTheContentPositionAndTheContainerWithItsPointer() {
        // Shifting the content view down by 50 makes the expected view-relative y smaller than the
        // raw y; for example, a touch at (30, 90) is reported to the group as 30 40.
        mApp.mContentView.offsetTopAndBottom(50);
        mApp.mGroupView.layout(0, 0, 200, 300);
        // Clearing the log here keeps lines from the launch out of the exact list comparison
        // below.
        ShadowLog.clear();
        mApp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 90));
        mApp.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 35, 95));
        mApp.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 36, 96));
        mApp.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 37, 97));
        String p = " " + mPtr + " ";
        // The expected codes are 33, 34, 35 and 37 for down, move, up and cancel in turn; the
        // cancel reaches only the activity callback and not the group's, and the group lines end
        // with pointer 0.
        assertEquals(List.of("BActivity.BOnViewPenEvent" + p + "33 30 40", "BViewGroup.BOnPenEvent" + p + "33 30 40 0",
                "BActivity.BOnViewPenEvent" + p + "34 35 45", "BViewGroup.BOnPenEvent" + p + "34 35 45 0",
                "BActivity.BOnViewPenEvent" + p + "35 36 46", "BViewGroup.BOnPenEvent" + p + "35 36 46 0",
                "BActivity.BOnViewPenEvent" + p + "37 37 47"), natives());
    }

    @Test
    public void backKeyIsAlwaysConsumedAndKeysReachTheFocusedView() {
        // The back press is consumed at once, but BOnBackKey must not appear until the key comes
        // up.
        assertTrue(mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(natives().contains("BActivity.BOnBackKey " + mPtr));
        assertTrue(mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNative("BActivity.BOnBackKey " + mPtr);
        assertTrue(mApp.isFinishing());

        mApp.mGroupView.layout(0, 0, 200, 300);
        // The group needs a size and focus before dispatched keys reach it; the expected lines
        // carry 18 for the down and 17 for the up, each with key code 29, which is KEYCODE_A.
        mApp.mGroupView.requestFocus();
        mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertNative("BViewGroup.BOnKeyEvent " + mPtr + " 18 29 0");
        assertNative("BViewGroup.BOnKeyEvent " + mPtr + " 17 29 0");
    }

    @Test
    public void mediaKeysReachNativeOnlyWithTheHeadsetReceiver() {
        // Before BRegisterHeadsetMessage, a headset hook key produces no media line at all.
        mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 79));
        assertEquals(List.of(), natives("BActivity.BOnMediaEvent"));
        mApp.BRegisterHeadsetMessage(7);
        // After registering with 7, each of the three keys must give its own BOnMediaEvent line
        // tagged 7.
        for (int nKey : new int[] { 79, 87, 88 }) {
            mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, nKey));
            mApp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, nKey));
        }
        assertNative("BActivity.BOnMediaEvent 7 515 0");
        assertNative("BActivity.BOnMediaEvent 7 517 0");
        assertNative("BActivity.BOnMediaEvent 7 516 0");
    }

    @Test
    public void contextMenuAndOrientationReachNative() {
        assertTrue(mApp.onContextItemSelected(new RoboMenuItem(42)));
        assertNative("BActivity.BOnMenuCommand " + mPtr + " 42");

        // Switching to landscape and running the configuration change must keep the same activity
        // instance, so the change is handled in place and reported as BOnResourceChange.
        RuntimeEnvironment.setQualifiers("+land");
        mController.configurationChange();
        assertSame(mApp, mController.get());
        assertNative("BActivity.BOnResourceChange " + mPtr + " 3");
    }

    @Test
    public void containerViewsAreMadeOncePerKind() {
        // Style 0 returns the existing group view, while 0x01000000 and 0x02000000 share a single
        // scroll view, which is added to the content view only once as its second child.
        assertSame(mApp.mGroupView, mApp.BCreateContainerView(9, 0));
        View pScroll = mApp.BCreateContainerView(9, 0x01000000);
        assertTrue(pScroll instanceof BViewScroll);
        assertNotSame(mApp.mGroupView, pScroll);
        assertSame(pScroll, mApp.BCreateContainerView(9, 0x02000000));
        assertEquals(2, mApp.mContentView.getChildCount());
        assertSame(pScroll, mApp.mContentView.getChildAt(1));
    }

    /**
     * Lays the scroll view out at 100 by 100 before setting the content size, so the clamping and
     * cache-size checks below work against that viewport.
     */
    private BViewScroll scrollView(int nStyle, int nContentX, int nContentY) {
        BViewScroll pView = (BViewScroll) mApp.BCreateContainerView(5, nStyle);
        pView.layout(0, 0, 100, 100);
        pView.BSetScrollContent(nContentX, nContentY);
        return pView;
    }

    @Test
    public void scrollViewDrawsAndScrollsThroughNative() {
        BViewScroll pView = scrollView(0x22000000, 100, 400);
        // Setting the content size already makes a scroll draw, so the log is cleared before the
        // explicit draw.
        assertNative("BViewGroup.BOnDrawScroll 5");
        ShadowLog.clear();
        pView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        pView.BInvalidate(0, 0, 10, 10);
        // A draw followed by BInvalidate must give exactly the background and the scroll draw
        // lines, in that order.
        assertEquals(List.of("BViewGroup.BOnDrawScrollBkgnd 5", "BViewGroup.BOnDrawScroll 5"), natives());

        // Moving the finger up from y 300 to 250 and then to 200 over 20 ms drags the content and
        // then flings it.
        pView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 250, 0));
        pView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 200, 0));
        assertNative("BViewGroup.BOnScrollEvent 5 51 0 0");
        assertNative("BViewGroup.BOnScrollEvent 5 0 0 50");
        // A fling goes on over time, so idle and computeScroll are run until a line starting 5 52
        // appears, up to 30 rounds.
        for (int i = 0; i < 30 && natives("BViewGroup.BOnScrollEvent 5 52 ").isEmpty(); i++) {
            idle(100);
            pView.computeScroll();
        }
        assertNative("BViewGroup.BOnScrollEvent 5 52 0 " + pView.getScrollY());
        // The final position must pass the 50 reached by the drag, which shows the fling carried
        // on after the finger lifted.
        assertTrue(pView.getScrollY() > 50);
    }

    @Test
    public void scrollPositionIsClampedToTheContent() {
        // Content 100 by 400 in a 100 by 100 view allows y in 0 to 300 and no horizontal scroll,
        // so (30, 1000) clamps to (0, 300).
        BViewScroll pView = scrollView(0x02000000, 100, 400);
        pView.BSetScrollPosition(30, 1000, false);
        assertEquals(0, pView.getScrollX());
        assertEquals(300, pView.getScrollY());
        pView.BSetScrollPosition(0, -5, false);
        assertEquals(0, pView.getScrollY());
        // The animated move only lands after time passes and computeScroll runs.
        pView.BSetScrollPosition(0, 50, true);
        idle(400);
        pView.computeScroll();
        assertEquals(50, pView.getScrollY());

        // With style 0x01000000, content width 250 allows x in 0 to 150, and the -1 height leaves
        // y at 0, so (500, 50) ends at (150, 0).
        pView.BSetWndPtr(5, 0x01000000, 0);
        pView.BSetScrollContent(250, -1);
        pView.BSetScrollPosition(500, 50, false);
        assertEquals(150, pView.getScrollX());
        assertEquals(0, pView.getScrollY());
    }

    @Test
    public void cacheBitmapCoversTheContentInTheScrolledDirections() {
        BViewScroll pView = scrollView(0x02000000, 300, 400);
        // The expected cache sizes follow the style: 0x02000000 gives the view width by the
        // content height, 0x01000000 the content width by the view height, and 0x03000000 the
        // whole content.
        assertEquals(List.of(100, 400), List.of(pView.mCacheWidth, pView.mCacheHeight));
        pView.BSetWndPtr(5, 0x01000000, 0);
        pView.BSetScrollContent(300, 400);
        assertEquals(List.of(300, 100), List.of(pView.mCacheWidth, pView.mCacheHeight));
        pView.BSetWndPtr(5, 0x03000000, 0);
        pView.BSetScrollContent(300, 400);
        assertEquals(List.of(300, 400), List.of(pView.mCacheWidth, pView.mCacheHeight));
    }

    @Test
    public void dragBecomesAScrollAndCancelsTheChildsTouch() {
        BViewScroll pView = scrollView(0x02000000, 100, 400);
        BViewCtrl pCtrl = new BViewCtrl(mApp);
        pCtrl.BSetWndPtr(8, 0, 0);
        pView.BAddSubView(pCtrl);
        pCtrl.layout(0, 0, 100, 400);
        pView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 90));
        // A 3-pixel move does not start a scroll, so the child still gets it as a move.
        pView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 87));
        assertEquals(0, pView.getScrollY());
        // The 30-pixel move from y 90 to 60 scrolls by 30, and the child's last line is a cancel
        // (37) at the new point instead of a move.
        pView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 60));
        assertEquals(30, pView.getScrollY());
        assertEquals(List.of("BViewCtrl.BOnPenEvent 8 33 50 90 0", "BViewCtrl.BOnPenEvent 8 34 50 87 0",
                "BViewCtrl.BOnPenEvent 8 37 50 60 0"), natives("BViewCtrl.BOnPenEvent"));

        // Index 1 in the action bits (1 << 8) adds finger id 1; the pointer-up without index bits
        // lifts finger 0, and the scroll then follows finger 1 from y 80 to 40, giving 30 + 40 =
        // 70.
        pView.dispatchTouchEvent(touches(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 50, 60, 1, 50, 80));
        pView.dispatchTouchEvent(touches(MotionEvent.ACTION_POINTER_UP, 0, 50, 60, 1, 50, 80));
        pView.dispatchTouchEvent(touches(MotionEvent.ACTION_MOVE, 1, 50, 40));
        assertEquals(70, pView.getScrollY());
    }

    /** The OpenGL ES container, as the native side asks for it with view style 2. */
    private BViewGles glesView() {
        // Adding 2 to the view style before BCreateContainerView makes it return a BViewGles,
        // which is cast without a check.
        mApp.BSetViewPtr(mPtr, mApp.mViewStyle | 2);
        return (BViewGles) mApp.BCreateContainerView(6, 0);
    }

    @Test
    public void aMoveReachesEachPenViewForEveryFinger() throws Exception {
        mApp.mGroupView.layout(0, 0, 200, 300);
        // Two fingers are put down first so that the later two-pointer move is taken as part of a
        // gesture.
        mApp.dispatchTouchEvent(touches(MotionEvent.ACTION_DOWN, 0, 10, 20));
        mApp.dispatchTouchEvent(touches(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 10, 20, 1, 30, 40));
        BViewCtrl pCtrl = new BViewCtrl(mApp);
        pCtrl.BSetWndPtr(8, 0, 0);
        BViewGles pGles = glesView();
        MotionEvent pMove = touches(MotionEvent.ACTION_MOVE, 0, 11, 21, 1, 31, 41);
        mApp.dispatchTouchEvent(pMove);
        pCtrl.dispatchTouchEvent(pMove);
        pGles.dispatchTouchEvent(pMove);
        // The GLES view's pen lines arrive from another thread, so the test waits up to about a
        // second for both of them.
        for (int i = 0; i < 100 && natives("BViewGles.BOnPenEvent").size() < 2; i++) Thread.sleep(10);
        for (String sView : new String[] { "BViewGroup.BOnPenEvent " + mPtr, "BViewCtrl.BOnPenEvent 8", "BViewGles.BOnPenEvent 6" }) {
            // Each view must log one move line per finger, ending with that finger's index 0 or 1.
            assertEquals(List.of(sView + " 34 11 21 0", sView + " 34 31 41 1"), natives(sView + " 34"));
        }
    }

    @Test
    public void scrollBarsAndFadingEdgesFollowTheStyle() {
        // The style gives a left vertical scroll bar, no horizontal one and vertical fading edges
        // that follow the position: at y 0 only the bottom edge shows, and at the 300 limit only
        // the top edge shows.
        BViewScroll pView = scrollView(0x02020000, 100, 400);
        pView.setVerticalFadingEdgeEnabled(true);
        assertTrue(pView.isVerticalScrollBarEnabled());
        assertFalse(pView.isHorizontalScrollBarEnabled());
        assertEquals(View.SCROLLBAR_POSITION_LEFT, pView.getVerticalScrollbarPosition());
        assertEquals(0f, pView.getTopFadingEdgeStrength(), 0f);
        assertEquals(1f, pView.getBottomFadingEdgeStrength(), 0f);
        pView.BSetScrollPosition(0, 300, false);
        assertEquals(1f, pView.getTopFadingEdgeStrength(), 0f);
        assertEquals(0f, pView.getBottomFadingEdgeStrength(), 0f);
        // Style 0x0A800000 turns off the vertical scroll bar and the top fading edge.
        pView.BSetWndPtr(5, 0x0A800000, 0);
        assertFalse(pView.isVerticalScrollBarEnabled());
        assertEquals(0f, pView.getTopFadingEdgeStrength(), 0f);
    }

    @Test
    public void glesViewRunsTheRendererAndQueuedEventsThroughNative() throws Exception {
        BViewGles pView = glesView();
        assertSame(pView, mApp.mGlesView);
        // A proxy GL10 that returns null from every call lets the renderer callbacks run with no
        // real GL context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> null);
        pView.mRenderer.onSurfaceCreated(gl, null);
        pView.mRenderer.onSurfaceChanged(gl, 100, 80);
        pView.mRenderer.onDrawFrame(gl);
        pView.requestFocus();
        pView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30));
        pView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // Touch and key lines reach native from another thread, so the test waits for the key line
        // before comparing the whole GLES sequence.
        for (int i = 0; i < 100 && natives("BViewGles.BOnKeyEvent 6").isEmpty(); i++) Thread.sleep(10);
        assertEquals(List.of("BViewGles.BOnGLCreate 6", "BViewGles.BOnGLSizeChange 6 100 80", "BViewGles.BOnDraw 6",
                "BViewGles.BOnPenEvent 6 33 50 30 0", "BViewGles.BOnKeyEvent 6 17 29 0"), natives("BViewGles."));

        // This thread spins until the renderer's mGLStatus becomes 2 during the pause, then draws
        // one frame, and the log must then end with BOnDeactivate followed by BOnGLDestroy.
        Thread pGLThread = new Thread(() -> {
            while (pView.mRenderer.mGLStatus != 2) Thread.yield();
            pView.mRenderer.onDrawFrame(gl);
        });
        pGLThread.start();
        mController.pause();
        pGLThread.join(1000);
        assertEquals(List.of("BActivity.BOnDeactivate " + mPtr, "BViewGles.BOnGLDestroy 6"), natives().subList(natives().size() - 2, natives().size()));
        mController.stop().destroy();
    }

    @Test
    public void glesViewPausesAtOnceWhenItsSurfaceWasNeverCreated() throws Exception {
        BViewGles pView = glesView();
        // The pause must return within the one-second join, so a renderer that never got a surface
        // does not block it.
        Thread pPause = new Thread(pView::onPause); // BActivity.onPause's call, on its own thread so that a wait can't hang the run
        pPause.setDaemon(true);
        pPause.start();
        pPause.join(1000);
        assertFalse(pPause.isAlive());
    }

    @Test
    public void controlViewReportsLayoutDrawFocusScrollAndTouch() {
        BViewCtrl pCtrl = new BViewCtrl(mApp);
        // The control is added to the group before layout, so the touch at (30, 40) lands inside
        // it at (10, 20) and is reported relative to it as 20 20.
        pCtrl.BSetWndPtr(8, 0x20000000, 0);
        mApp.mGroupView.BAddSubView(pCtrl);
        mApp.mGroupView.layout(0, 0, 200, 300);
        pCtrl.layout(10, 20, 110, 70);
        pCtrl.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        pCtrl.requestFocus();
        // scrollTo(5, 6) must be reported as BOnScrollEvent with x 5 and y 6.
        pCtrl.scrollTo(5, 6);
        mApp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 40));
        for (String sLine : new String[] { "BOnPointChange 8", "BOnSizeChange 8", "BOnDraw 8", "BOnFocusChange 8 1",
                "BOnScrollEvent 8 0 5 6", "BOnPenEvent 8 33 20 20 0" }) {
            assertNative("BViewCtrl." + sLine);
        }
    }
}
