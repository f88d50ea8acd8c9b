/*
 * Activity that loads the purepiano native library and sets the music game view ID.
 */
package com.zalretro.purepiano;

import com.zalretro.bstdlib.BActivity;

public class PurePiano extends BActivity {

    static {
        // Runs once at class load, before any instance is constructed.
        System.loadLibrary("purepiano");
    }

    public PurePiano() {
        super();
        mViewID = MenuCmdID.BVIEW_MUSIC_GAME;
    }
}
