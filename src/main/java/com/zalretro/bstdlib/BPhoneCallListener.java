/*
 * Forwards every call state change to BActivity.BSendMessage as a phone-call message with the
 * state as its first parameter; the incoming number is not passed on.
 */
package com.zalretro.bstdlib;

import android.telephony.PhoneStateListener;
import android.util.Log;

class BPhoneCallListener extends PhoneStateListener {
    
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        try {
            BActivity.BSendMessage(BViewUtil.BMSG_PHONECALL_STATECHANGED, state, 0);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
