/*
 * Streams PCM audio through an Android AudioTrack whose sample data is pulled from native code.
 * BPlay starts the track and a BAudioThread worker, which repeatedly asks BOnFillBuffer to fill
 * mBlockBuffer and writes whatever byte count it returns. BPause, BStop and BSeekToFrames change
 * the track state, and the worker polls that state to decide whether to fill, wait or exit.
 * Progress flows the other way: once BPlay registers this object as its position listener, the
 * head position is passed to BOnPlayNotify every mNotifyPeriodInFrames frames. Control methods log
 * failures and return 0 for success or 1 for failure.
 */
package com.zalretro.bstdlib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class BAudioTrack extends AudioTrack implements AudioTrack.OnPlaybackPositionUpdateListener {
    
    public int          mAudioPtr           = 0;
    public int          mBlockSize          = 0;
    public byte[]       mBlockBuffer        = null;
    /**
     * Frames in one block, used as the notification period so that one callback fires per block's
     * worth of played frames.
     */
    public int          mNotifyPeriodInFrames = 0;
    /**
     * Worker started by BPlay and dropped by BStop; null while no worker is held.
     */
    public BAudioThread mFillBufferThread   = null;
    
    public BAudioTrack(int nChannels, int nBitsPerSample, int nSamplesPerSec, int bufferSizeInBytes, int nBlockSizeInBytes, int nAudioPtr) {
        // Only 2 channels map to stereo and only 16 bits map to 16-bit PCM; any other channel
        // count is treated as mono and any other depth as 8-bit.
        super(AudioManager.STREAM_MUSIC, nSamplesPerSec, 
                      ((nChannels == 2) ? AudioFormat.CHANNEL_OUT_STEREO :  (AudioFormat.CHANNEL_OUT_MONO)) , 
                      ((nBitsPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT), 
                      bufferSizeInBytes, AudioTrack.MODE_STREAM);
        mAudioPtr           = nAudioPtr;
        mBlockSize          = nBlockSizeInBytes;
        mBlockBuffer        = new byte[nBlockSizeInBytes];
        // Example: 16-bit stereo gives 16*2/8 = 4 bytes per frame, so a 4096-byte block gives a
        // period of 1024 frames; 8-bit mono gives 1 byte per frame.
        int nBytesPerFrame  = nBitsPerSample * nChannels / 8;
        mNotifyPeriodInFrames = nBlockSizeInBytes / nBytesPerFrame;
    }
    
    /**
     * Stops playback first unless already stopped, so the worker is told to exit before the track
     * is released.
     */
    public void BRelease() {
        if (getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            BStop();
        }
        release();
        mAudioPtr   = 0;
    }
    
    /**
     * Uses the same channel and encoding mapping as the constructor, so the reported size matches
     * a track built from the same arguments.
     */
    public static int BGetMinBufferSize(int nChannels, int nBitsPerSample, int nSamplesPerSec) {
        return getMinBufferSize(nSamplesPerSec, 
                                ((nChannels == 2) ? AudioFormat.CHANNEL_OUT_STEREO :  (AudioFormat.CHANNEL_OUT_MONO)), 
                                ((nBitsPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT :  (AudioFormat.ENCODING_PCM_8BIT)));
    }
    
    /**
     * The loop runs while mAudioTrack is set, so clearing that field is how the worker is asked to
     * stop.
     */
    public class BAudioThread extends Thread {
        
        public BAudioTrack    mAudioTrack  = null;
        
        public void BStart(BAudioTrack aAudioTrack) {
            try {
                mAudioTrack = aAudioTrack;
                start();
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
            }
        }
        
        public void BStop () {
            mAudioTrack = null;
        }
        
        public void run() {
            while (mAudioTrack != null) {
                try {
                    int nPlayState = mAudioTrack.getPlayState();
                    if (nPlayState == AudioTrack.PLAYSTATE_PLAYING) {
                        // Native code is given the shared block buffer and its size and returns
                        // how many bytes to write; zero or less means no data is ready yet, so the
                        // loop waits 5 ms.
                        int nFillSize   = mAudioTrack.BOnFillBuffer(mAudioTrack.mAudioPtr, mAudioTrack.mBlockBuffer, mAudioTrack.mBlockSize);
                        if (nFillSize > 0) {
                            // In stream mode this write can block until the track has room, which
                            // paces the loop to playback.
                            mAudioTrack.write(mAudioTrack.mBlockBuffer, 0, nFillSize);
                        } else {
                            sleep(5);
                        }
                    } else if (nPlayState == AudioTrack.PLAYSTATE_PAUSED) {
                        sleep(10);
                    } else {
                        break;
                    }
                } catch (Exception eErr) {
                    // Errors are only logged, and the loop keeps polling.
                    Log.e("BStdLib", eErr.toString());
                }
            }
            
            mAudioTrack = null;
        }
    }
    
    public int BPlay() {
        int nResult     = 0;
        int nPlayState  = getPlayState();
        if (nPlayState != AudioTrack.PLAYSTATE_PLAYING) {
            try {
                // Setup happens only from the stopped state; resuming from pause keeps the current
                // head position and listener.
                if (nPlayState == AudioTrack.PLAYSTATE_STOPPED) {
                    setPlaybackHeadPosition(0);
                    setPositionNotificationPeriod(mNotifyPeriodInFrames);
                    setPlaybackPositionUpdateListener(this);
                }
                play();
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
                nResult = 1;
            }
            
            // A worker is created only if none exists, so resuming from pause reuses the running
            // thread.
            if (mFillBufferThread == null) {
                try {
                    mFillBufferThread = new BAudioThread();
                    mFillBufferThread.BStart(this);
                } catch (Exception eErr) {
                    Log.e("BStdLib", eErr.toString());
                }
            }
        }
        return nResult;
    }
    
    /**
     * Returns 0 if already paused or if pause succeeds, and 1 if the track is stopped or pause
     * throws.
     */
    public int BPause() {
        int nResult     = 0;
        int nPlayState  = getPlayState();
        if (nPlayState == AudioTrack.PLAYSTATE_PAUSED) {
            nResult = 0;
        } else if (nPlayState != AudioTrack.PLAYSTATE_STOPPED) {
            try {
                pause();
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
                nResult = 1;
            }
        } else {
            nResult = 1;
        }
        return nResult;
    }
    
    public int BStop() {
        int nResult     = 0;
        int nPlayState  = getPlayState();
        if (nPlayState != AudioTrack.PLAYSTATE_STOPPED) {
            try {
                // Pausing and then flushing drops data still queued in the track, so stop does not
                // play it out.
                pause();
                flush();
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
                nResult = 1;
            }
            
            try {
                stop();
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
                nResult = 1;
            }
            
            // Clearing the worker's reference makes its loop exit at its next check; clearing the
            // field lets the next BPlay start a fresh thread.
            if (mFillBufferThread != null) {
                try {
                    mFillBufferThread.BStop();
                } catch (Exception eErr) {
                    Log.e("BStdLib", eErr.toString());
                }
                mFillBufferThread = null;
            }
        }
        return nResult;
    }
    
    public int BGetPlayFrames() {
        return getPlaybackHeadPosition();
    }
    
    /**
     * Paused first if playing, because AudioTrack accepts a new head position only while stopped
     * or paused; the flush discards queued audio from before the jump, and play resumes only if
     * the track was playing on entry.
     */
    public int BSeekToFrames(int nToFrames) {
        int nResult  = 0;
        int nPlayState  = getPlayState();
        try {
            if (nPlayState == AudioTrack.PLAYSTATE_PLAYING) {
                pause();
            }
            flush();
            setPlaybackHeadPosition(nToFrames);
            if (nPlayState == AudioTrack.PLAYSTATE_PLAYING) {
                play();
            }
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nResult  = 1;
        }
        return nResult;
    }
    
    @Override
    public void onMarkerReached(AudioTrack track) {
    }
    
    @Override
    public void onPeriodicNotification(AudioTrack track) {
        // Runs every mNotifyPeriodInFrames frames once BPlay has registered the listener.
        BOnPlayNotify(mAudioPtr, getPlaybackHeadPosition());
    }
    
    public          native void BOnPlayNotify(int nAudioPtr, int nPlayFrames);
    public native int  BOnFillBuffer(int nAudioPtr, byte[] pBuffer, int nBufferSize);
}
