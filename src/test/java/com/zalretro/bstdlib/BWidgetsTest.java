/*
 * Robolectric tests for the widget and media wrappers: edit text, dialog, bitmap helpers, audio
 * track, media player with a MediaStore query, and threads. Each test builds a wrapper with a
 * native pointer value and checks both its Android state and the callback lines it logs, read
 * through natives(). Asynchronous work such as the audio fill thread is awaited with bounded sleep
 * loops, and a small ContentProvider supplies MediaStore rows to the player's file queries.
 */
package com.zalretro.bstdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class BWidgetsTest extends LaunchedApp {

    /**
     * Every edit box gets pointer 11 and the same window style, differing only in nCtrlStyle, and
     * joins the group so it can take layout and focus.
     */
    private BEditText editText(int nCtrlStyle) {
        BEditText pEdit = new BEditText(mApp);
        pEdit.BSetWndPtr(11, 0x20000000, 0, nCtrlStyle);
        mApp.mGroupView.BAddSubView(pEdit);
        return pEdit;
    }

    @Test
    public void editTextNotifiesEveryChangeAndReportsLayoutAndFocus() {
        BEditText pEdit = editText(0);
        pEdit.BSetText("Bach");
        // Setting text already notifies the parent with 1025, and an append to the editable must
        // add more of those lines.
        int nNotified = natives("BEditText.BNotifyParent 11 1025 0").size();
        assertTrue(nNotified > 0);
        pEdit.getText().append(" Suite");
        assertEquals("Bach Suite", pEdit.BGetText());
        assertTrue(natives("BEditText.BNotifyParent 11 1025 0").size() > nNotified);
        pEdit.BSetFont(20f, null);
        assertEquals(20f, pEdit.getTextSize(), 0f);

        mApp.mGroupView.layout(0, 0, 200, 300);
        pEdit.layout(10, 20, 110, 60);
        pEdit.requestFocus();
        assertNative("BEditText.BOnPointChange 11");
        assertNative("BEditText.BOnSizeChange 11");
        assertNative("BEditText.BOnFocusChange 11 1");
    }

    @Test
    public void editStylesConvertCaseAndSetTheInputType() {
        // Style 2 upper-cases typed text and style 4 lower-cases it.
        BEditText pUpper = editText(2);
        pUpper.getText().append("abc");
        assertEquals("ABC", pUpper.BGetText());
        BEditText pLower = editText(4);
        pLower.getText().append("ABC");
        assertEquals("abc", pLower.BGetText());

        // Style 8 makes a text password and style 1 a signed decimal number; 9, the two combined,
        // makes a numeric password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, editText(8).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                editText(1).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD, editText(9).getInputType());
    }

    @Test
    public void dialogRunsItsLifecycleThroughNativeAndEndsOnBack() {
        BDialog pDialog = new BDialog(mApp);
        pDialog.BSetWndPtr(12);
        pDialog.BShowDialog();
        idle(0);
        // Once shown, the dialog's content view is the first child of android.R.id.content and
        // carries the pointer 12 given to the dialog.
        assertSame(pDialog.mContentView, ((android.view.ViewGroup) pDialog.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(12, pDialog.mContentView.mWndPtr);
        pDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(pDialog.isShowing());
        // A back press must dismiss the dialog and run the whole lifecycle through native in this
        // exact order.
        assertEquals(List.of("BDialog.BOnCreate 12", "BDialog.BOnActivate 12", "BDialog.BOnBackKey 12",
                "BDialog.BOnDeactivate 12", "BDialog.BOnDestroy 12"), natives("BDialog."));
    }

    @Test
    public void bitmapsZoomSaveAndLoadAsPngAndJpeg() throws Exception {
        Bitmap pBitmap = BGraphics.BCreateBitmap(4, 4);
        pBitmap.eraseColor(Color.RED);
        // The 2 by 2 region at the origin is scaled to 8 by 6, so the output size follows the last
        // two arguments and not the source.
        Bitmap pZoom = BGraphics.BZoomBitmap(pBitmap, 0, 0, 2, 2, 8, 6);
        assertEquals(List.of(8, 6), List.of(pZoom.getWidth(), pZoom.getHeight()));

        File pPng = new File(mApp.BGetApplicationPath(), "red.png");
        // Format 1 writes a PNG and the call returns 0; the reloaded pixel must still be pure red.
        assertEquals(0, BGraphics.BSaveBitmapToFile(pBitmap, pPng.getPath(), 1, 100));
        Bitmap pLoaded = BGraphics.BLoadBitmapFromFile(pPng.getPath());
        assertEquals(4, pLoaded.getWidth());
        assertEquals(Color.RED, pLoaded.getPixel(3, 3));

        ByteArrayOutputStream pJpeg = new ByteArrayOutputStream();
        assertEquals(0, BGraphics.BSaveBitmapToStream(pBitmap, pJpeg, 2, 90));
        byte[] pBytes = pJpeg.toByteArray();
        // Format 2 writes JPEG, which starts with the bytes FF D8.
        assertEquals(List.of((byte) 0xFF, (byte) 0xD8), List.of(pBytes[0], pBytes[1]));
        assertEquals(4, BGraphics.BLoadBitmapFromStream(new ByteArrayInputStream(pBytes)).getWidth());
    }

    @Test
    public void audioTrackFillsFromNativeAndStopsItsFillThread() throws Exception {
        AtomicInteger nWritten = new AtomicInteger();
        // The listener adds up every byte the track writes, showing the fill thread is feeding
        // data.
        ShadowAudioTrack.addAudioDataListener((pTrack, pData, pFormat) -> nWritten.addAndGet(pData.length));
        BAudioTrack pTrack = new BAudioTrack(2, 16, 44100, BAudioTrack.BGetMinBufferSize(2, 16, 44100), 1024, 21);
        assertEquals(0, pTrack.BPlay());
        // The fill thread runs on its own, so the test waits up to about a second for 2048 bytes.
        for (int i = 0; i < 100 && nWritten.get() < 2048; i++) Thread.sleep(10);
        assertTrue(nWritten.get() >= 2048);
        assertNative("BAudioTrack.BOnFillBuffer 21 1024");
        assertEquals(0, pTrack.BPause());
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, pTrack.getPlayState());
        assertEquals(0, pTrack.BSeekToFrames(100));
        // The periodic callback is called by hand and must report the track's current frame count.
        pTrack.onPeriodicNotification(pTrack);
        assertNative("BAudioTrack.BOnPlayNotify 21 " + pTrack.BGetPlayFrames());

        Thread pOld = pTrack.mFillBufferThread;
        assertEquals(0, pTrack.BPlay());
        // After a stop, pause returns 1, and a later play must start a new fill thread while the
        // old one ends within a second.
        assertEquals(0, pTrack.BStop());
        assertEquals(1, pTrack.BPause());
        assertEquals(0, pTrack.BPlay());
        pOld.join(1000);
        assertFalse(pOld.isAlive());
        assertNotSame(pOld, pTrack.mFillBufferThread);
        pTrack.BRelease();
        // Release clears the native pointer and the fill thread reference.
        assertEquals(0, pTrack.mAudioPtr);
        assertNull(pTrack.mFillBufferThread);
    }

    @Test
    public void audioTrackFormats() {
        BAudioTrack pMono = new BAudioTrack(1, 8, 8000, BAudioTrack.BGetMinBufferSize(1, 8, 8000), 512, 22);
        assertEquals(List.of(1, AudioFormat.ENCODING_PCM_8BIT, 512), List.of(pMono.getChannelCount(), pMono.getAudioFormat(), pMono.mNotifyPeriodInFrames));
        BAudioTrack pStereo = new BAudioTrack(2, 16, 44100, BAudioTrack.BGetMinBufferSize(2, 16, 44100), 512, 23);
        // The expected notify periods equal 512 divided by the bytes per frame: 1 for mono 8-bit,
        // giving 512, and 4 for stereo 16-bit, giving 128.
        assertEquals(List.of(2, AudioFormat.ENCODING_PCM_16BIT, 128), List.of(pStereo.getChannelCount(), pStereo.getAudioFormat(), pStereo.mNotifyPeriodInFrames));
        pMono.BRelease();
        pStereo.BRelease();
    }

    /**
     * Test provider for the MediaStore authority that returns one row only when the first
     * selection argument is song.mp3 and keeps the last cursor so the test can check that it was
     * closed.
     */
    public static class MediaProvider extends ContentProvider {
        static Cursor sLastCursor;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri pUri) { return null; }
        @Override public Uri insert(Uri pUri, ContentValues pValues) { return null; }
        @Override public int delete(Uri pUri, String sWhere, String[] pArgs) { return 0; }
        @Override public int update(Uri pUri, ContentValues pValues, String sWhere, String[] pArgs) { return 0; }

        @Override
        public Cursor query(Uri pUri, String[] pColumns, String sWhere, String[] pArgs, String sOrder) {
            MatrixCursor pCursor = new MatrixCursor(new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST });
            // Any other name gives an empty cursor with the same columns.
            if (pArgs[0].equals("song.mp3")) pCursor.addRow(new Object[] { "/sdcard/music/song.mp3", 5000, "Minuet", "Notebook", "Bach" });
            return sLastCursor = pCursor;
        }
    }

    @Test
    public void mediaPlayerPlaysToCompletionAndQueriesMediaStore() {
        String sSong = "/sdcard/music/song.mp3";
        // Registering 5000 ms of media with no preparation delay lets open and prepare succeed,
        // while a path without media info fails with 1.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sSong), new ShadowMediaPlayer.MediaInfo(5000, 0));
        BMediaPlayer pPlayer = new BMediaPlayer(mApp, 31);
        assertEquals(0, pPlayer.BOpen(sSong, false));
        assertEquals(0, pPlayer.BPrepare());
        assertEquals(5000, pPlayer.BGetDuration());
        assertEquals(0, pPlayer.BPlay());
        assertEquals(0, pPlayer.BSeek(1000));
        idle(0);
        assertEquals(1000, pPlayer.BGetCurrentPosition());
        assertEquals(0, pPlayer.BPause());
        assertEquals(0, pPlayer.BPlay());
        // After seeking to 1000 and playing, 4000 ms of idle reaches the 5000 ms end and fires
        // completion.
        idle(4000);
        assertNative("BMediaPlayer.BOnCompletion 31");
        assertEquals(0, pPlayer.BStop());
        assertEquals(0, pPlayer.BClose());
        assertEquals(1, pPlayer.BOpen("/sdcard/music/unknown.mp3", false));

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        assertEquals(0, pPlayer.BQueryFileInfo(sSong));
        assertEquals(List.of("Minuet", "Notebook", "Bach", 5000), List.of(pPlayer.BQueryFileTitle(), pPlayer.BQueryFileAlbum(),
                pPlayer.BQueryFileArtist(), pPlayer.BQueryFileDuration()));
        // The player must close the cursor it queried.
        assertTrue(MediaProvider.sLastCursor.isClosed());
        // A path in another folder with the same file name yields empty strings and duration 0,
        // and the call still returns 0.
        assertEquals(0, pPlayer.BQueryFileInfo("/sdcard/other/song.mp3"));
        assertEquals(List.of("", "", "", 0), List.of(pPlayer.BQueryFileTitle(), pPlayer.BQueryFileAlbum(),
                pPlayer.BQueryFileArtist(), pPlayer.BQueryFileDuration()));
        pPlayer.BRelease();
        assertEquals(0, pPlayer.mMediaPtr);
    }

    @Test
    public void threadRunsNativeOnItsOwnThreadAndTerminates() throws Exception {
        BThread pThread = new BThread(41);
        // Priority 3 is accepted and read back, and the thread id matches Thread.getId cast to
        // int.
        assertTrue(pThread.BSetPriority(3));
        assertEquals(3, pThread.BGetPriority());
        assertEquals((int) pThread.getId(), pThread.BGetThreadID());
        pThread.BStart();
        // The default run calls native BOnRun and returns, so the thread is done after the join.
        pThread.join(1000);
        assertFalse(pThread.BIsRunning());
        assertNative("BThread.BOnRun 41");

        // An overridden run that sleeps 10 s keeps the thread alive, so BTerminate must end it
        // within the one-second join.
        BThread pLong = new BThread(0) {
            @Override
            public void run() {
                BSleep(10000);
            }
        };
        pLong.BStart();
        assertTrue(pLong.BIsRunning());
        pLong.BTerminate(0);
        pLong.join(1000);
        assertFalse(pLong.BIsRunning());
        long nStart = System.nanoTime();
        BThread.BSleep(20);
        // BSleep must wait at least the full 20 ms, measured in nanoseconds.
        assertTrue(System.nanoTime() - nStart >= 20_000_000L);
    }
}
