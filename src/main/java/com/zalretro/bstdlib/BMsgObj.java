/*
 * Carries a handle, two parameters and a message-procedure value in Message.obj to
 * BMessageHandler.
 */
package com.zalretro.bstdlib;

class BMsgObj {
    public int      mObject;
    public int      mParam1;
    public int      mParam2;
    public int      mMsgProc;
    public BMsgObj(int hObject, int nParam1, int nParam2, int pMsgProc) {
        mObject   = hObject;
        mParam1   = nParam1;
        mParam2   = nParam2;
        mMsgProc  = pMsgProc;
    }
}
