/*
 * Runs posted messages on the given looper's thread and hands their values to the static
 * BActivity.BOnReceiveMessage.
 */
package com.zalretro.bstdlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class BMessageHandler extends Handler {
    public BMessageHandler(Looper looper) {
        super(looper);
    }
    
    @Override
    public void handleMessage(Message msg) {
        BMsgObj pObject     = (BMsgObj)msg.obj;
        try {
            // A BMsgObj payload supplies all four values; without one, what, arg1 and arg2 are
            // passed with a message procedure of 0.
            if (pObject != null) {
                BActivity.BOnReceiveMessage(pObject.mObject, pObject.mParam1, pObject.mParam2, pObject.mMsgProc);
            } else {
                BActivity.BOnReceiveMessage(msg.what, msg.arg1, msg.arg2, 0);
            }
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
        }
    }
}
