/*
 * Wraps an EditText so that native code can track it and react to it. BSetWndPtr binds the view to
 * a nonzero mWndPtr and turns the style bits in mWndStyle and mCtlStyle into input type, border,
 * line count and focusability; until the view is bound, every native callback is skipped. Once
 * bound, layout passes report moves and resizes, focus changes are reported, and each text change
 * may be case-converted in place before BNotifyParent sends an edit-change notice.
 */
package com.zalretro.bstdlib;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class BEditText extends EditText {
    
    public int          mWndID          = 0;
    public int          mWndPtr         = 0;
    public int          mWndStyle       = 0;
    public int          mCtlStyle       = 0;
    /**
     * Re-entry guard for onTextChanged; it is nonzero while this view is rewriting its own text.
     */
    public int          mInChange       = 0;
    
    /**
     * Last position and size reported to native code; each layout compares against them so
     * callbacks fire only on real changes.
     */
    public int          mWndXPos        = 0;
    public int          mWndYPos        = 0;
    public int          mWndWidth       = 0;
    public int          mWndHeight      = 0;
    
    public BEditText(Context context) {
        super(context);
    }
    
    public BEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void layout  (int l, int t, int r, int b) {
        if ((mCtlStyle & BViewUtil.BEDS_BORDER) != 0) {    //shift the bottom by the difference between bottom and top padding
            final int   nPadTop = getPaddingTop();
            final int   nPadBtm = getPaddingBottom();
            // Example: top padding 10 and bottom padding 14 move the bottom edge down by 4 pixels;
            // equal padding leaves it unchanged.
            b   += (nPadBtm - nPadTop);
        }
        super.layout(l, t, r, b);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mWndPtr != 0) {
            try {
                // Fields are updated before each callback, so they already hold the new values
                // when it runs; a pure move triggers only BOnPointChange.
                if ( (mWndXPos != left) || (mWndYPos != top) ) {
                    mWndXPos = left;
                    mWndYPos = top;
                    BOnPointChange(mWndPtr);
                }
                
                // Size is the span between edges, for example left 10 and right 110 give a width
                // of 100.
                if ( (mWndWidth != (right - left)) || (mWndHeight != (bottom - top)) ) {
                    mWndWidth   = (right - left);
                    mWndHeight  = (bottom - top);
                    BOnSizeChange(mWndPtr);
                }
                
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
            }
        }
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mWndPtr != 0) {
            BOnFocusChange(mWndPtr, focused);
        }
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Replacing the text below fires onTextChanged again; mInChange makes that nested call
        // skip both conversion and notification, so one edit yields one notification.
        if ((mWndPtr != 0) && (mInChange == 0)) {
            mInChange = 1;
            try {
                // after counts inserted characters, so pure deletions skip conversion but still
                // notify the parent.
                if (after > 0) {
                    // Upper case wins when both case bits are set. Example: typing 'a' at index 3
                    // gives start 3 and after 1, so the range 3 to 4 is replaced with 'A'.
                    if ((mCtlStyle & BViewUtil.BEDS_UPPERCASE) != 0) {
                        String sText    = text.subSequence(start, start + after).toString();
                        String sUpper   = sText.toUpperCase();
                        Editable   pEdit    = getEditableText();
                        pEdit.replace(start, start + after, sUpper, 0, after);
                    } else if ((mCtlStyle & BViewUtil.BEDS_LOWERCASE) != 0) {
                        String sText    = text.subSequence(start, start + after).toString();
                        String sLower   = sText.toLowerCase();
                        Editable   pEdit    = getEditableText();
                        pEdit.replace(start, start + after, sLower, 0, after);
                    }
                }
                BNotifyParent(mWndPtr, BViewUtil.BEDN_EDITCHANGE, 0);
            } catch (Exception eErr) {
                Log.e("BStdLib", eErr.toString());
            }
            // Reached even after an exception, because the catch above does not leave the method.
            mInChange = 0;
        }
    }
    
    /**
     * Fields are always stored, but the view is configured only when aWndPtr is nonzero.
     */
    public void BSetWndPtr(int aWndPtr, int aWndStyle, int aWndID, int aCtrlStyle) {
        mWndID      = aWndID;
        mWndPtr     = aWndPtr;
        mWndStyle   = aWndStyle;
        mCtlStyle   = aCtrlStyle;
        if (mWndPtr != 0) {
            setId(mWndID);
            int nInputType = 0;
            
            // Number fields accept a sign and a decimal point; the password bit picks the matching
            // password variation for the numeric or the text class.
            if ((mCtlStyle & BViewUtil.BEDS_NUMBER) != 0) {
                nInputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                if ((mCtlStyle & BViewUtil.BEDS_PASSWORD) != 0) {
                    nInputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                }
            } else {
                nInputType |= InputType.TYPE_CLASS_TEXT;
                if ((mCtlStyle & BViewUtil.BEDS_PASSWORD) != 0) {
                    nInputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            }
            
            // Added in either class, so an upper-case number field also carries these text flags.
            if ((mCtlStyle & BViewUtil.BEDS_UPPERCASE) != 0) {
                nInputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
            
            if ((mCtlStyle & BViewUtil.BEDS_MULTILINE) != 0) {
                nInputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                // Multi-line fields are sized to two lines of text.
                setLines(2);
            }
            setInputType(nInputType);
            
            // Without the border style, the default background is replaced by plain white with
            // 2-pixel padding.
            if ((mCtlStyle & BViewUtil.BEDS_BORDER) == 0) {
                setBackgroundColor(android.graphics.Color.WHITE);
                setPadding(2, 2, 2, 2);
            }
            
            if ((mWndStyle & BViewUtil.BWS_FOCUSABLE) != 0) {
                setFocusable(true);
                setFocusableInTouchMode(true);
            } else {
                setFocusable(false);
                setFocusableInTouchMode(false);
            }
        }
    }
    
    public String BGetText() {
        return getText().toString();
    }
    
    public void BSetText(String aText) {
        setText(aText);
    }
    
    public void BSetFont(float nSize, Typeface pTypeface) {
        // Size is given in raw pixels rather than scaled units.
        this.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, nSize);
    }
    
    public native void BOnFocusChange(int nWndPtr, boolean bGainFocus);
    public native void BOnSizeChange(int nWndPtr);
    public native void BOnPointChange(int nWndPtr);
    public native void BNotifyParent(int nWndPtr, int nNotifyCode, int nParam);
}
