/*
 * A plain stand-in for Pure Piano's native library (libpurepiano.so), the game itself,
 * which this repository does not hold. It has each native method that the Java side
 * calls; each logs its call as "Class.Method" and its int and boolean arguments with
 * android.util.Log.i under the tag BNative, and answers no more than lets the Java side run.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define BVIEW_STYLE_FULLSCREEN  0x01
#define BVIEW_STYLE_PENEVENT    0x08
#define BWS_FOCUSABLE           0x20000000

static void BLog(JNIEnv *env, const char *fmt, ...)
{
    char line[256];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof(line), fmt, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "BNative"), (*env)->NewStringUTF(env, line));
}

static void BCallVoid(JNIEnv *env, jobject obj, const char *name)
{
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()V");
    (*env)->CallVoidMethod(env, obj, method);
}

#define BNATIVE(cls, name) JNIEXPORT void JNICALL Java_com_zalretro_bstdlib_##cls##_##name

/* void entry points that only log: by their int arguments, an object argument left out */
#define BLOG_I(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a) \
    { BLog(env, #cls "." #name " %d", a); }
#define BLOG_IO(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jobject o) \
    { BLog(env, #cls "." #name " %d", a); }
#define BLOG_IOO(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jobject o, jobject p) \
    { BLog(env, #cls "." #name " %d", a); }
#define BLOG_IZ(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jboolean z) \
    { BLog(env, #cls "." #name " %d %d", a, z ? 1 : 0); }
#define BLOG_II(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jint b) \
    { BLog(env, #cls "." #name " %d %d", a, b); }
#define BLOG_III(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jint b, jint c) \
    { BLog(env, #cls "." #name " %d %d %d", a, b, c); }
#define BLOG_IIII(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jint b, jint c, jint d) \
    { BLog(env, #cls "." #name " %d %d %d %d", a, b, c, d); }
#define BLOG_IIIII(cls, name) BNATIVE(cls, name)(JNIEnv *env, jobject thiz, jint a, jint b, jint c, jint d, jint e) \
    { BLog(env, #cls "." #name " %d %d %d %d %d", a, b, c, d, e); }

/* BActivity */
JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BActivity_BOnAppCreate(JNIEnv *env, jobject thiz)
{
    BLog(env, "BActivity.BOnAppCreate");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BActivity_BOnAppDestroy(JNIEnv *env, jobject thiz)
{
    BLog(env, "BActivity.BOnAppDestroy");
    return 1;
}

JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BActivity_BOnSetViewPtr(JNIEnv *env, jobject thiz, jint nViewID)
{
    BLog(env, "BActivity.BOnSetViewPtr %d", nViewID);
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "BSetViewPtr", "(II)V");
    (*env)->CallVoidMethod(env, thiz, method, nViewID, BVIEW_STYLE_FULLSCREEN | BVIEW_STYLE_PENEVENT);
    return nViewID;
}

JNIEXPORT void JNICALL Java_com_zalretro_bstdlib_BActivity_BOnCreate(JNIEnv *env, jobject thiz, jint nViewPtr, jobject pContentView)
{
    BLog(env, "BActivity.BOnCreate %d", nViewPtr);
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "BCreateContainerView", "(II)Landroid/view/View;");
    (*env)->CallObjectMethod(env, thiz, method, nViewPtr, BWS_FOCUSABLE);
}

JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BActivity_BOnBackKey(JNIEnv *env, jobject thiz, jint nViewPtr)
{
    BLog(env, "BActivity.BOnBackKey %d", nViewPtr);
    BCallVoid(env, thiz, "BFinish");
    return 1;
}

JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BActivity_BOnViewPenEvent(JNIEnv *env, jobject thiz, jint nViewPtr, jint nPenAction, jint nX, jint nY)
{
    BLog(env, "BActivity.BOnViewPenEvent %d %d %d %d", nViewPtr, nPenAction, nX, nY);
    return 0;
}

JNIEXPORT void JNICALL Java_com_zalretro_bstdlib_BActivity_BOnReceiveMessage(JNIEnv *env, jclass cls, jint nMsgID, jint nParam1, jint nParam2, jint nParam3)
{
    BLog(env, "BActivity.BOnReceiveMessage %d %d %d %d", nMsgID, nParam1, nParam2, nParam3);
}

BLOG_I(BActivity, BOnActivate)
BLOG_I(BActivity, BOnDeactivate)
BLOG_I(BActivity, BOnDestroy)
BLOG_II(BActivity, BOnResourceChange)
BLOG_II(BActivity, BOnMenuCommand)
BLOG_III(BActivity, BOnMediaEvent)

/* BViewGroup (BViewGroup.BOnMeasure is never called) */
BLOG_I(BViewGroup, BOnPointChange)
BLOG_I(BViewGroup, BOnSizeChange)
BLOG_IO(BViewGroup, BOnDraw)
BLOG_IOO(BViewGroup, BOnDrawScroll)
BLOG_IO(BViewGroup, BOnDrawScrollBkgnd)
BLOG_IIIII(BViewGroup, BOnPenEvent)
BLOG_IIII(BViewGroup, BOnKeyEvent)
BLOG_IZ(BViewGroup, BOnFocusChange)
BLOG_IIII(BViewGroup, BOnScrollEvent)

/* BViewCtrl */
BLOG_I(BViewCtrl, BOnPointChange)
BLOG_I(BViewCtrl, BOnSizeChange)
BLOG_IO(BViewCtrl, BOnDraw)
BLOG_IIIII(BViewCtrl, BOnPenEvent)
BLOG_IIII(BViewCtrl, BOnKeyEvent)
BLOG_IZ(BViewCtrl, BOnFocusChange)
BLOG_IIII(BViewCtrl, BOnScrollEvent)

/* BViewGles (BViewGles.BOnFocusChange is never called) */
BLOG_I(BViewGles, BOnPointChange)
BLOG_I(BViewGles, BOnSizeChange)
BLOG_IO(BViewGles, BOnDraw)
BLOG_I(BViewGles, BOnGLCreate)
BLOG_I(BViewGles, BOnGLDestroy)
BLOG_III(BViewGles, BOnGLSizeChange)
BLOG_IIIII(BViewGles, BOnPenEvent)
BLOG_IIII(BViewGles, BOnKeyEvent)

/* BEditText */
BLOG_IZ(BEditText, BOnFocusChange)
BLOG_I(BEditText, BOnSizeChange)
BLOG_I(BEditText, BOnPointChange)
BLOG_III(BEditText, BNotifyParent)

/* BDialog */
JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BDialog_BOnBackKey(JNIEnv *env, jobject thiz, jint nWndPtr)
{
    BLog(env, "BDialog.BOnBackKey %d", nWndPtr);
    BCallVoid(env, thiz, "BEndDialog");
    return 1;
}

BLOG_I(BDialog, BOnActivate)
BLOG_I(BDialog, BOnDeactivate)
BLOG_I(BDialog, BOnDestroy)
BLOG_IO(BDialog, BOnCreate)

/* BAudioTrack: the block stays silent */
JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BAudioTrack_BOnFillBuffer(JNIEnv *env, jobject thiz, jint nAudioPtr, jbyteArray pBuffer, jint nBufferSize)
{
    BLog(env, "BAudioTrack.BOnFillBuffer %d %d", nAudioPtr, nBufferSize);
    return nBufferSize;
}

BLOG_II(BAudioTrack, BOnPlayNotify)

/* BMediaPlayer */
BLOG_I(BMediaPlayer, BOnCompletion)

/* BThread */
JNIEXPORT jint JNICALL Java_com_zalretro_bstdlib_BThread_BOnRun(JNIEnv *env, jobject thiz, jint aThreadPtr)
{
    BLog(env, "BThread.BOnRun %d", aThreadPtr);
    return 0;
}
