/*
 * Plays one media file through MediaPlayer for native code and reads track details from the
 * device's external audio MediaStore. The expected order is BOpen to reset and set the source,
 * then BPrepare to prepare synchronously and register for completion, then BPlay, BPause, BSeek
 * and BStop; BClose resets the player for reuse and BRelease frees it. End of playback is reported
 * to BOnCompletion with mMediaPtr. BQueryFileInfo fills the cached title, album, artist and
 * duration that the BQueryFile getters return. Control methods return 0 on success or 1 when the
 * player throws.
 */
package com.zalretro.bstdlib;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.util.Log;

public class BMediaPlayer extends MediaPlayer
                          implements MediaPlayer.OnCompletionListener {
    
    /**
     * Activity whose content resolver runs the MediaStore queries.
     */
    public Activity mContent    = null;
    public String   mFileName   = null;
    public int      mMediaPtr   = 0;
    public String   mFileTitle  = null;
    public String   mFileAlbum  = null;
    public String   mFileArtist = null;
    /**
     * Duration in milliseconds from the last BQueryFileInfo match, or 0 when no row matched.
     */
    public int      mFileDuration   = 0;
    
    public BMediaPlayer(Activity aContent, int aMediaPtr) {
        mContent            = aContent;
        mMediaPtr           = aMediaPtr;
    }

    public void BRelease() {
        release();
        mMediaPtr   = 0;
    }
    
    public int BOpen(String sFileName, boolean bLoop) {
        int nReturn = 0;
        mFileName   = sFileName;
        try {
            // Resetting returns the player to idle, so a new source can be set even if one was
            // already loaded.
            reset();
            setDataSource(mFileName);
            setLooping(bLoop);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BPrepare() {
        int nReturn = 0;
        try {
            prepare();
            // The completion listener is registered only after prepare succeeds.
            setOnCompletionListener(this);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BClose() {
        int nReturn = 0;
        try {
            reset();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BPlay() {
        int nReturn = 0;
        try {
            start();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BPause() {
        int nReturn = 0;
        try {
            pause();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BStop() {
        int nReturn = 0;
        try {
            stop();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BGetDuration() {
        // Errors yield 0, so a caller cannot tell a failure from a zero length.
        int nReturn = 0;
        try {
            nReturn = getDuration();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 0;
        }
        return nReturn;
    }
    
    public int BGetCurrentPosition() {
        int nReturn = 0;
        try {
            nReturn = getCurrentPosition();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 0;
        }
        return nReturn;
    }
    
    public int BSeek(int nMilliseconds) {
        int nReturn = 0;
        try {
            seekTo(nMilliseconds);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }
        return nReturn;
    }
    
    public int BQueryFileInfo(String sFileName) {
            
        int     nReturn         = 0;
        
        // The display name is the text after the last '/': '/sdcard/Music/a.mp3' gives 'a.mp3',
        // and a name with no '/' is used whole because lastIndexOf returns -1.
        String  strDisName      = sFileName.substring(sFileName.lastIndexOf('/') + 1);
        // Cached values are cleared first, so a failed or unmatched lookup never leaves data from
        // an earlier file.
        mFileDuration   = 0;
        mFileTitle      = "";
        mFileAlbum      = "";
        mFileArtist     = "";
        
        try {
            ContentResolver    pResolver    = mContent.getContentResolver();
            Cursor             pCursor      = pResolver.query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                                                        null, 
                                                        android.provider.MediaStore.Audio.Media.DISPLAY_NAME + "=?", 
                                                        new String[] { strDisName }, null);
            
            int     nCount      = pCursor.getCount();
            if (nCount > 0) {
                pCursor.moveToFirst();
                // Several files can share a display name, so each row's full path is compared with
                // the requested name; if more than one row matches, the last one wins.
                for (int nIndex = 0; nIndex < nCount; nIndex++ ) {
                    String   strPath = pCursor.getString(pCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                    if (strPath.compareTo(sFileName) == 0) {
                        mFileDuration   = pCursor.getInt(pCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DURATION));
                        mFileTitle      = pCursor.getString(pCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.TITLE));
                        mFileAlbum      = pCursor.getString(pCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.ALBUM));
                        mFileArtist     = pCursor.getString(pCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.ARTIST));
                    }
                    pCursor.moveToNext();
                }
            }
            pCursor.close();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = 1;
        }

        return nReturn;
    }
    
    public String BQueryFileTitle() {
        return mFileTitle;
    }
    
    public String BQueryFileAlbum() {
        return mFileAlbum;
    }
    
    public String BQueryFileArtist() {
        return mFileArtist;
    }
    
    public int BQueryFileDuration() {
        return mFileDuration;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Forwards the end of playback to native code, identified by mMediaPtr.
        BOnCompletion(mMediaPtr);
    }
    
    public native void BOnCompletion(int nMediaPtr);
}
