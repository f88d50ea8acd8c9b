/*
 * Shows a natively driven window in an untitled dialog that does not dim what is behind it and
 * uses toast animations. The caller sets a native pointer with BSetWndPtr and then calls
 * BShowDialog. onCreate builds a BDlgContent view, removes the decor's foreground, background and
 * padding, and passes the view to native BOnCreate. Start, stop and back-key events go to native
 * methods only while the pointer is nonzero.
 */
package com.zalretro.bstdlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BDialog extends Dialog {
    
    /**
     * Native handle passed to every native callback; while it is 0, onStart, onStop and
     * onBackPressed skip their native calls.
     */
    public int              mWndPtr     = 0;
    public BDlgContent      mContentView = null;
    public Drawable         mBkgnd          = null;
    public Drawable         mFrgnd          = null;
    
    public class BDlgContent extends BViewGroup {
        
        public BDlgContent(Context context) {
            super(context);
        }

        public BDlgContent(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BDlgContent(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Keeps the height size from the spec unchanged, and keeps the width size only if it is at
         * least the screen width in pixels; otherwise the MEASURED_STATE_TOO_SMALL constant
         * becomes the width.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int nWidth      = MeasureSpec.getSize(widthMeasureSpec);
            int nHeight     = MeasureSpec.getSize(heightMeasureSpec);
            DisplayMetrics  pMetrics    = this.getResources().getDisplayMetrics();
            int nScreenWidth    = pMetrics.widthPixels;
            if (nWidth < nScreenWidth) {
                nWidth      = View.MEASURED_STATE_TOO_SMALL;
            }
            setMeasuredDimension(nWidth, nHeight);
        }
    }
    
    public BDialog(Context context) {
        super(context);
        // Clearing FLAG_DIM_BEHIND leaves the content behind the dialog undimmed.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window  pWindow     = getWindow();
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        pWindow.requestFeature(Window.FEATURE_NO_TITLE);
        
        mContentView = new BDlgContent(this.getContext());
        mContentView.BSetWndPtr(mWndPtr, 0x70000000, 0);
        setContentView(mContentView);
    
        // The stripping is skipped if no decor view exists yet, and the casts assume the decor is
        // a FrameLayout.
        View    pTopView    = pWindow.peekDecorView();
        if (pTopView != null) {
            mFrgnd              = ((FrameLayout)pTopView).getForeground();
            if (mFrgnd != null) {
                ((FrameLayout)pTopView).setForeground(null);
            }

            mBkgnd              = pTopView.getBackground();
            if (mBkgnd != null) {
                pTopView.setBackgroundDrawable(null);
                // The padding is zeroed together with the background so the content fills the
                // window.
                pTopView.setPadding(0, 0, 0, 0);
            }
        }
        
        BOnCreate(mWndPtr, mContentView);
    }
    
    @Override
    protected void  onStart() {
        super.onStart();
        if (mWndPtr != 0) {
            BOnActivate(mWndPtr);
        }
    }
    
    @Override
    protected void  onStop() {
        // Deactivation is reported before destruction, and mWndPtr is left set.
        super.onStop();
        if (mWndPtr != 0) {
            BOnDeactivate(mWndPtr);
            BOnDestroy(mWndPtr);
        }
    }

    @Override
    public void onBackPressed() {
        // With a native pointer the back key goes only to BOnBackKey, whose result is ignored, so
        // the dialog is not dismissed by default.
        if (mWndPtr != 0) {
            BOnBackKey(mWndPtr);
        } else {
            super.onBackPressed();
        }
    }
    
    public void BSetWndPtr(int aWndPtr) {
        mWndPtr = aWndPtr;
    }
    
    public void BShowDialog() {
        show();
    }
    
    public void BEndDialog() {
        dismiss();
    }
    
    public native void BOnActivate(int nWndPtr);
    public native void BOnDeactivate(int nWndPtr);
    public native void BOnDestroy(int nWndPtr);
    public native int  BOnBackKey(int nWndPtr);
    public native void BOnCreate(int nWndPtr, View pContentView);
}
