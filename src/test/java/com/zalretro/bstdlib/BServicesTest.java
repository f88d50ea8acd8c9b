/*
 * Robolectric tests for the activity's service-style calls: string resources, locale, message
 * posting and timers, phone and headset listeners, files and storage, display data, intents,
 * device services, proxy settings and toasts. Each test calls a B-prefixed method on the launched
 * activity or on BActivity and checks either its return value, the Android state a shadow records,
 * or the native callback lines read through natives(). Delays are driven with idle and real
 * sleeps, so tests that rely on timing check bounds and not exact counts.
 */
package com.zalretro.bstdlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.zalretro.purepiano.MenuCmdID;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Timer;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

public class BServicesTest extends LaunchedApp {

    /**
     * Counts exact matches of one log line, so repeated callbacks such as timer ticks can be
     * compared.
     */
    private static int count(String sLine) {
        return Collections.frequency(natives(), sLine);
    }

    @Test
    public void stringsOfEveryMenuCmdIdLocaleAndPackage() throws Exception {
        // Every public field of MenuCmdID is checked against the string that has the same resource
        // name, with IDS_APP_NAME looked up as app_name.
        for (Field pField : MenuCmdID.class.getFields()) {
            String sName = pField.getName().equals("IDS_APP_NAME") ? "app_name" : pField.getName();
            int nByName = mApp.getResources().getIdentifier(sName, "string", mApp.getPackageName());
            assertEquals(sName, mApp.getString(nByName), mApp.BLoadString(pField.getInt(null)));
        }
        assertEquals("Pure Piano", mApp.BLoadString(MenuCmdID.IDS_APP_NAME));
        // An id with no string resource gives null instead of throwing.
        assertNull(mApp.BLoadString(0x7f0300ff));
        assertEquals("en-US", mApp.BGetLocaleCode());
        assertEquals("com.zalretro.purepiano", mApp.BGetPackageName());
    }

    @Test
    @Config(qualifiers = "fr")
    public void localeWithoutCountryIsTheLanguageAlone() {
        assertEquals("fr", mApp.BGetLocaleCode());
    }

    @Test
    public void messagesReachNativeOnTheMainLooperWhileThereIsAHandler() {
        // Both sends return true while the message handler exists.
        assertTrue(BActivity.BSendMessage(5, 1, 2));
        assertTrue(BActivity.BSendMessageProc(7, 3, 4, 99, 100));
        idle(0);
        assertNative("BActivity.BOnReceiveMessage 5 1 2 0");
        // The proc message's last argument acts as a delay: the line is absent at idle(0) and
        // present after idle(100).
        assertEquals(0, count("BActivity.BOnReceiveMessage 7 3 4 99"));
        idle(100);
        assertNative("BActivity.BOnReceiveMessage 7 3 4 99");

        BActivity.BMsgHandlerDestroy();
        // After BMsgHandlerDestroy both sends report failure.
        assertFalse(BActivity.BSendMessage(5, 1, 2));
        assertFalse(BActivity.BSendMessageProc(7, 3, 4, 99, 0));
    }

    @Test
    public void timerRepeatsItsMessageUntilStopped() throws Exception {
        String sTick = "BActivity.BOnReceiveMessage 4095 3 4 0";
        // A 10 ms timer run for 100 ms must post at least two ticks, a bound that leaves room for
        // scheduling jitter.
        Timer pTimer = BActivity.BTimerStart(10, 3, 4);
        Thread.sleep(100);
        idle(0);
        assertTrue(count(sTick) >= 2);
        BActivity.BTimerStop(pTimer);
        // The 30 ms sleep and idle after stopping drain ticks already posted, so the count taken
        // next must stay fixed through the following 100 ms.
        Thread.sleep(30);
        idle(0);
        int nTicks = count(sTick);
        Thread.sleep(100);
        idle(0);
        assertEquals(nTicks, count(sTick));
    }

    @Test
    public void phoneAndHeadsetEventsReachNativeUntilUnregistered() {
        // The phone listener needs READ_PHONE_STATE, which is granted before it registers.
        shadowOf(mApp.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager pPhone = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        mApp.BRegisterPhoneCallListener();
        mApp.BRegisterHeadsetMessage(7);
        shadowOf(pPhone).setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        assertNative("BActivity.BOnReceiveMessage 4097 1 0 0");
        assertNative("BActivity.BOnMediaEvent 7 512 1");
        assertNative("BActivity.BOnMediaEvent 7 512 0");

        mApp.BUnregisterPhoneCallListener();
        mApp.BUnregisterHeadsetMessage();
        // With both listeners removed and the log cleared, a new call state and plug broadcast
        // must add no lines at all.
        ShadowLog.clear();
        shadowOf(pPhone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(0);
        assertEquals(Collections.emptyList(), natives());
    }

    @Test
    public void filesDirectoriesAssetsAndStorage() throws Exception {
        String sPath = mApp.BGetApplicationPath();
        assertEquals(mApp.getFilesDir().getAbsolutePath(), sPath);
        File pDir = new File(sPath, "songs");
        // The directory is created, checked, removed and checked again, so a leftover from a
        // failed run cannot make the last check pass.
        assertTrue(mApp.BMakeDir(pDir.getPath()));
        assertTrue(pDir.isDirectory());
        assertTrue(mApp.BRemoveDir(pDir.getPath()));
        assertFalse(pDir.exists());

        assertEquals("Pure Piano asset\n", new String(mApp.BOpenResourceFile("song.txt").readAllBytes()));
        // A missing asset gives null instead of throwing.
        assertNull(mApp.BOpenResourceFile("missing.txt"));

        File pCard = new File("/storage/sdcard1");
        // A mounted volume added through the storage shadow must be the only SD-card path
        // returned.
        shadowOf(mApp.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sdcard1", pCard, "SD card", Process.myUserHandle(), "mounted").build());
        assertArrayEquals(new String[] { pCard.getPath() }, mApp.BGetSDCardPaths());
    }

    @Test
    public void displayScreenShotTitleAndFinish() {
        Rect pInfo = new Rect();
        DisplayMetrics pMetrics = mApp.getResources().getDisplayMetrics();
        // The call returns 0 and packs the display into the Rect: width in left, x dpi in right,
        // height in top, and a positive value in bottom.
        assertEquals(0, mApp.BGetDisplayMetrics(pInfo));
        assertEquals(pMetrics.widthPixels, pInfo.left);
        assertEquals((int) pMetrics.xdpi, pInfo.right);
        assertEquals(pMetrics.heightPixels, pInfo.top);
        assertTrue(pInfo.bottom > 0);

        // With a null argument the screenshot matches the content view's size.
        Bitmap pShot = mApp.BScreenShot(null);
        assertEquals(mApp.mContentView.getWidth(), pShot.getWidth());
        assertEquals(mApp.mContentView.getHeight(), pShot.getHeight());
        mApp.BSetTitle("Pure Piano");
        assertEquals("Pure Piano", mApp.getTitle());
        mApp.BFinish();
        assertTrue(mApp.isFinishing());
    }

    @Test
    public void startActivityOpenUrlAndSendMail() {
        assertTrue(mApp.BStartActivity("com.zalretro.purepiano.PurePiano"));
        assertEquals("com.zalretro.purepiano.PurePiano", shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // An unknown class name returns false and starts nothing.
        assertFalse(mApp.BStartActivity("com.zalretro.purepiano.Missing"));
        assertNull(shadowOf(mApp).getNextStartedActivity());

        assertTrue(mApp.BOpenURL("http://localhost/songs"));
        Intent pIntent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pIntent.getAction());
        assertEquals("http://localhost/songs", pIntent.getDataString());

        assertTrue(mApp.BSendMail("player@localhost", "Score", "100"));
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // fields are read from that inner intent.
        Intent pMail = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "player@localhost" }, pMail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Score", pMail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("100", pMail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceServices() {
        mApp.BVibrator(100);
        assertEquals(100, shadowOf(mApp.getSystemService(Vibrator.class)).getMilliseconds());

        shadowOf(mApp.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        assertEquals("358240051111110", mApp.BGetDeviceID());

        // Showing the keyboard with 1 returns 1 and makes the soft input visible.
        assertEquals(1, mApp.BShowHideKeyboard(mApp.mContentView, 1));
        assertTrue(shadowOf(mApp.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        mApp.BKeepScreenOn(1);
        assertNotEquals(0, mApp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mApp.BKeepScreenOn(0);
        assertEquals(0, mApp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        assertEquals(1, mApp.BGetNetworkIsAvailable());
        // With no active network the availability call reports 0.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, mApp.BGetNetworkIsAvailable());
    }

    @Test
    public void networkProxyFromTheSystemSettings() {
        // With no proxy properties set the result is null.
        assertNull(mApp.BGetNetworkProxy());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8080");
        try {
            assertEquals("localhost:8080", mApp.BGetNetworkProxy());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void toastShowsAtItsPlace() {
        // Place 0, 1 and 2 map to bottom-centre, centre and top-centre gravity in turn.
        int[] pGravity = { Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.CENTER, Gravity.TOP | Gravity.CENTER_HORIZONTAL };
        for (int nPlace = 0; nPlace < 3; nPlace++) {
            mApp.BShowToast("Perfect", nPlace, nPlace);
            assertEquals("Perfect", ShadowToast.getTextOfLatestToast());
            assertEquals(pGravity[nPlace], ShadowToast.getLatestToast().getGravity());
        }
    }
}
