/*
 * Hosts a view driven by native code. Lifecycle, configuration, menu, key and touch callbacks are
 * forwarded to native methods, keyed by the integer handle mViewPtr, and a set of B-prefixed
 * helpers lets native code query device facts and start platform actions. onCreate creates the
 * shared message handler and calls BOnAppCreate and then BOnSetViewPtr. It builds the content view
 * and calls BOnCreate only if mViewPtr is nonzero at that point. Container views are made lazily
 * by BCreateContainerView and added under the content view. The static handler, phone listener,
 * headset receiver and media handle are shared by all instances and are released in onDestroy only
 * when BOnAppDestroy returns nonzero.
 */
package com.zalretro.bstdlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;

public class BActivity extends Activity {

    /**
     * Identifier passed to BOnSetViewPtr and to every BSetWndPtr call made here.
     */
    public int mViewID = 0;
    /**
     * Bit flags tested against BViewUtil.BVIEW_STYLE_* to choose fullscreen, pen-event forwarding
     * and the OpenGL ES container; also ORed into the content view's style.
     */
    public int mViewStyle = 0;
    /**
     * Native view handle; zero means no native view, and every forwarding callback checks it
     * first. Set through BSetViewPtr and cleared in onDestroy.
     */
    public int mViewPtr = 0;
    /**
     * Screen position of the content view, -1 until the first forwarded touch measures it; it is
     * subtracted from each touch coordinate sent to native code.
     */
    public int mContentViewPosX = (-1), mContentViewPosY = (-1);
    /**
     * PenDrop marks a gesture claimed by native code; PenCancel marks that the normal view
     * hierarchy no longer needs an ACTION_CANCEL for it.
     */
    public boolean mMenuListPenDrop = false, mMenuListPenCancel = false;

    public BViewGroup mContentView = null;
    public BViewGroup mGroupView = null;
    public BViewScroll mScrollView = null;
    public BViewGles mGlesView = null;

    /**
     * Static, so one handler serves the whole process; it is bound to the looper of the thread
     * that first runs onCreate.
     */
    public static BMessageHandler mMsgHandler = null;
    public static BPhoneCallListener mPhoneCallListener = null;
    public static BroadcastReceiver mHeadsetReceiver = null;
    /**
     * Native media handle sent with every media event; set by BRegisterHeadsetMessage and reset to
     * 0 by BUnregisterHeadsetMessage.
     */
    public static int mMediaPtr = 0;

    public native int BOnAppCreate();
    public native int BOnAppDestroy();
    public native int BOnSetViewPtr(int nViewID);
    public native void BOnCreate(int nViewPtr, View pContentView);
    public native void BOnActivate(int nViewPtr);
    public native void BOnDeactivate(int nViewPtr);
    public native void BOnDestroy(int nViewPtr);
    public native void BOnResourceChange(int nViewPtr, int nChangeType);
    public native int BOnBackKey(int nViewPtr);
    public native int BOnViewPenEvent(int nViewPtr, int nPenAction, int nX, int nY);
    public native void BOnMenuCommand(int nViewPtr, int nCommand);
    public native void BOnMediaEvent(int nMediaPtr, int nEventID, int nParam);
    public static native void BOnReceiveMessage(int nMsgID, int nParam1, int nParam2, int nParam3);


    public BActivity() {
        super();
    }


    // Lifecycle Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request Borderless Window
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The handler is created before any native call, so BSendMessage and BSendMessageProc have
		// a target as soon as native code runs.
		BMsgHandlerCreate();

		BOnAppCreate();

		// Get your View object pointer
		BOnSetViewPtr(mViewID);
		// The return value of BOnSetViewPtr is ignored; only mViewPtr, which BSetViewPtr sets,
		// decides whether any UI is built.
		if(mViewPtr!=0) {
			// Hide status bar for fullscreen style
			try{
				if((mViewStyle & BViewUtil.BVIEW_STYLE_FULLSCREEN)!=0) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			} catch(Exception e) { }

			// Create content view
			mContentView = new BViewGroup(this);
			// BWS_FOCUSABLE is always added to the style given to the content view.
			mContentView.BSetWndPtr(mViewPtr, BViewUtil.BWS_FOCUSABLE|mViewStyle, mViewID);
			// Comes after requestWindowFeature and the fullscreen flag, since Android requires
			// window features to be requested before content is set.
			setContentView(mContentView);
			// Makes long-press menus on the content view reach onContextItemSelected.
			registerForContextMenu(mContentView);

			// Create UI Resource
			BOnCreate(mViewPtr, mContentView);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Active View
        if(mViewPtr!=0) {
            BOnActivate(mViewPtr);
            // The native view is activated before the GL view resumes; onPause deactivates native
            // first and then pauses the GL view.
            if(mGlesView!=null) mGlesView.onResume();
        }
	}


	@Override
	protected void onPause() {
		super.onPause();

		// Deactive View
        if(mViewPtr!=0) {
            BOnDeactivate(mViewPtr);
            if(mGlesView!=null) mGlesView.onPause();
        }
	}


	@Override
	protected void onDestroy() {
     	// destroy main View
        if(mViewPtr!=0) {
       		// Destroy
            BOnDestroy(mViewPtr);

        	// clear content view
        	if(mContentView!=null) {
                // Detaches the handle from the content view once the native side has destroyed the
                // view.
                mContentView.BSetWndPtr(0, 0, 0);
                mContentView = null;
        	}

	        mViewPtr = 0;
	        mViewStyle = 0;
			mGroupView = null;
			mScrollView = null;
			mGlesView = null;
        }
		// Static resources go only when BOnAppDestroy returns nonzero; otherwise the handler,
		// listener and receiver stay for another instance.
		if(BOnAppDestroy()!=0) {
			BUnregisterHeadsetMessage();
			BUnregisterPhoneCallListener();
			BMsgHandlerDestroy();
		}
		super.onDestroy();
	}



    // Callback Methods
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change with a defined orientation, including changes that are not
		// rotations, is reported as a screen-orientation resource change.
		if((mViewPtr!=0) && (newConfig.orientation!=Configuration.ORIENTATION_UNDEFINED)) {
			BOnResourceChange(mViewPtr, BViewUtil.BRESTYPE_SCREEN_ORIENTATION);
		}
    }



    // Overrides For Menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	    super.onContextItemSelected(item);
        // Items that open a submenu are not forwarded; the method always returns true, so every
        // selection counts as consumed.
        if((mViewPtr!=0) && (!item.hasSubMenu())) BOnMenuCommand(mViewPtr, item.getItemId());
        return true;
    }



    //Overrides for Key Event
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean bHandled = false;
		// While a native view exists, both down and up of Back are consumed but only ACTION_UP
		// reaches native code, so there is one call per press and the default Back handling never
		// runs.
		if((mViewPtr!=0) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
    	    switch (event.getAction()) {
				case KeyEvent.ACTION_UP:
					BOnBackKey(mViewPtr); break;
	   		}
			bHandled = true;
		}
		if(!bHandled) bHandled = super.dispatchKeyEvent(event);
        return bHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean bHandled = false;
    	// Media keys are handled only while the headset receiver is registered; other keys fall
    	// through to the default.
    	if(mHeadsetReceiver!=null) {
    		switch(keyCode) {
    			case KeyEvent.KEYCODE_HEADSETHOOK:	// Play/Pause
    				BOnMediaEvent(mMediaPtr, BViewUtil.BMEDIA_EVENT_PLAY_PAUSE, 0); bHandled = true; break;
    			case KeyEvent.KEYCODE_MEDIA_NEXT:
    				BOnMediaEvent(mMediaPtr, BViewUtil.BMEDIA_EVENT_NEXT, 0); bHandled = true; break;
    			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
    				BOnMediaEvent(mMediaPtr, BViewUtil.BMEDIA_EVENT_PREV, 0); bHandled = true; break;
    		}
    	}
    	if(!bHandled) bHandled = super.onKeyUp(keyCode, event);
        return bHandled;
    }



    //Overrides for Touch Event
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
    	boolean bHandled = false;

    	// Touches go to native code only when the style includes BVIEW_STYLE_PENEVENT.
    	if((mViewPtr!=0) && ((mViewStyle & BViewUtil.BVIEW_STYLE_PENEVENT)!=0)) {
        	int nAction = ev.getAction();
			// Extracts the pointer index from the action bits; a second finger going down gives
			// action 0x0105, and (0x0105 & 0xff00) >> 8 = 1.
			int nPtIndex = (nAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int nEventId = ev.getPointerId(nPtIndex);

        	// Only pointer id 0 is forwarded; other fingers go straight to normal dispatch.
        	if(nEventId==0) {
        		switch(nAction & MotionEvent.ACTION_MASK) {
        			case MotionEvent.ACTION_DOWN:
        			case MotionEvent.ACTION_POINTER_DOWN: {
	    				int x = (int)ev.getX(nPtIndex), y = (int)ev.getY(nPtIndex);
	    				// The view position is measured lazily on the first forwarded touch and
	    				// then reused.
	    				if(mContentViewPosX<0) {
	    					int[] pts = { 0, 0 };
	    					mContentView.getLocationOnScreen(pts);
	    					mContentViewPosX = pts[0]; mContentViewPosY = pts[1];
	    				}
	    				// With the view at (0, 48), an event at (100, 300) reaches native code as
	    				// (100, 252).
	    				x -= mContentViewPosX; y -= mContentViewPosY;

	    				// Down resets both flags and is still passed to the views; a nonzero
	    				// native return claims the gesture and sets PenCancel, so no cancel is
	    				// injected later.
	    				mMenuListPenDrop = false; mMenuListPenCancel = false;
	    				if(BOnViewPenEvent(mViewPtr, BViewUtil.BEVENT_PEN_DOWN, x, y)!=0) {
	    					mMenuListPenDrop = true; mMenuListPenCancel = true;
	    				}
        			} break;
	    		    case MotionEvent.ACTION_MOVE: {
	    				int x = (int)ev.getX(nPtIndex), y = (int)ev.getY(nPtIndex);
	    				if(mContentViewPosX<0) {
	    					int[] pts = { 0, 0 };
	    					mContentView.getLocationOnScreen(pts);
	    					mContentViewPosX = pts[0]; mContentViewPosY = pts[1];
	    				}
	    				x -= mContentViewPosX; y -= mContentViewPosY;

	    				// A nonzero return on move claims the gesture and consumes this and later
	    				// moves; if the gesture was not claimed on down, one ACTION_CANCEL is
	    				// first sent to the views that saw the down.
	    				if(BOnViewPenEvent(mViewPtr, BViewUtil.BEVENT_PEN_MOVE, x, y)!=0) {
	    					mMenuListPenDrop = true;
	    					if(!mMenuListPenCancel) {
	    						mMenuListPenCancel = true;
	    						// The event object is changed in place; it is marked handled
	    						// afterwards, so it is not dispatched again as a move.
	    						ev.setAction(MotionEvent.ACTION_CANCEL);
	    						super.dispatchTouchEvent(ev);
	    					}
	    					bHandled = true;
	    				}
	    		    } break;
	    			case MotionEvent.ACTION_UP:
		    		case MotionEvent.ACTION_POINTER_UP: {
	    				int x = (int)ev.getX(nPtIndex), y = (int)ev.getY(nPtIndex);
	    				if(mContentViewPosX<0) {
	    					int[] pts = { 0, 0 };
	    					mContentView.getLocationOnScreen(pts);
	    					mContentViewPosX = pts[0]; mContentViewPosY = pts[1];
	    				}
	    				x -= mContentViewPosX; y -= mContentViewPosY;

	    				// Native code always sees up; the event is consumed only if the gesture
	    				// was claimed, and the flags are cleared for the next gesture.
	    				BOnViewPenEvent(mViewPtr, BViewUtil.BEVENT_PEN_UP, x, y);
	    				if(mMenuListPenDrop) {
	    					mMenuListPenDrop = false; mMenuListPenCancel = false;
    						bHandled = true;
	    				}
		    		} break;
	    			case MotionEvent.ACTION_CANCEL: {
	    				int x = (int)ev.getX(nPtIndex), y = (int)ev.getY(nPtIndex);
	    				if(mContentViewPosX<0) {
	    					int[] pts = { 0, 0 };
	    					mContentView.getLocationOnScreen(pts);
	    					mContentViewPosX = pts[0]; mContentViewPosY = pts[1];
	    				}
	    				x -= mContentViewPosX; y -= mContentViewPosY;

	    				// Same rule as up: always reported, consumed only for a claimed gesture.
	    				BOnViewPenEvent(mViewPtr, BViewUtil.BEVENT_PEN_CANCEL, x, y);
	    				if(mMenuListPenDrop) {
	    					mMenuListPenDrop = false; mMenuListPenCancel = false;
    						bHandled = true;
	    				}
	    			} break;
        		}
        	}
    	}

    	// Anything not consumed above goes through normal dispatch.
    	if(!bHandled) bHandled = super.dispatchTouchEvent(ev);
    	return bHandled;
    }



	// BStd Methods
	public String BGetPackageName() {
		return getPackageName();
	}

	/**
	 * Creates the app's private files directory if it is absent and returns its absolute path.
	 */
	public String BGetApplicationPath() {
		File hAppFile = getApplicationContext().getFilesDir();
		if(!hAppFile.exists()) hAppFile.mkdir();
		return hAppFile.getAbsolutePath();
	}

	/**
	 * mkdir creates only the last path component; the result is false if the directory already
	 * exists, its parent is missing, or an exception is caught.
	 */
	public boolean BMakeDir(String sDirName) {
		boolean bReturn = false;
		try {
            File pFile = new File(sDirName);
            pFile.setExecutable(true);
            pFile.setReadable(true);
            pFile.setWritable(true);
            bReturn = pFile.mkdir();
		} catch(Exception e){ }
		return bReturn;
	}

	public boolean BRemoveDir(String sDirName) {
		boolean bReturn = false;
		try {
            File pFile = new File(sDirName);
            // File.delete removes a file or only an empty directory; otherwise it returns false.
            bReturn = pFile.delete();
		} catch(Exception e) {	}
		return bReturn;
	}

	public Resources BGetResources() {
		return getResources();
	}

    /**
     * Returns null and logs the error if the resource id cannot be resolved.
     */
    public String BLoadString(int nResID) {
    	String sRes = null;
		try {
			sRes = getResources().getString(nResID);
		} catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}
    	return sRes;
    }

    /**
     * Uses the Rect as an output record: left is width in pixels, top is height in pixels, right
     * is the x dpi and bottom is the system-area height. Returns the display rotation.
     */
    public int BGetDisplayMetrics(Rect pInfo) {
    	Point realSize = new Point();
    	Display defDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defDisplay.getMetrics(metrics);

		pInfo.left = metrics.widthPixels;
		pInfo.top = metrics.heightPixels;
		pInfo.right = (int)(metrics.xdpi);
		pInfo.bottom = 0;	// System areas height

		// Use getRealSize() if the platform provides it
		Method funcGetSize = null;
		try {
			// getRealSize is looked up by reflection; if it is not found, width and height stay at
			// the DisplayMetrics values.
			funcGetSize = defDisplay.getClass().getMethod("getRealSize", realSize.getClass());
		} catch(Exception e) { }
		if(funcGetSize!=null) {
			try {					
				funcGetSize.invoke(defDisplay, realSize);
				// Real size replaces the metrics size; for example, a real height of 1920 against
				// a metrics height of 1776 gives bottom 144.
				pInfo.left = realSize.x;
				pInfo.top = realSize.y;
				
				// Check statusbar height
				if(realSize.y!=metrics.heightPixels) pInfo.bottom = realSize.y - metrics.heightPixels;
			} catch(Exception e) { }			
		}

		// Use getWindowVisibleDisplayFrame() for metrics
		if(pInfo.bottom==0) {
			try {
		   		Rect rcFrame = new Rect();
               	getWindow().getDecorView().getWindowVisibleDisplayFrame(rcFrame);
               	// Second estimate: metrics height 1776 with a visible frame from 0 to 1704 gives
               	// bottom 72.
               	int nTmpHeight = rcFrame.bottom - rcFrame.top;
				if(metrics.heightPixels != nTmpHeight) pInfo.bottom = metrics.heightPixels - nTmpHeight;			
			} catch(Exception e) { }
		}

		// statusbar_height resource value
		if(pInfo.bottom==0) {
			try {
				// Third estimate reads the platform's internal status_bar_height dimension by
				// reflection; any failure leaves bottom at 0.
				Class<?> clsDimen = Class.forName("com.android.internal.R$dimen");
				Object objDimen = clsDimen.newInstance();
				Field field = clsDimen.getField("status_bar_height");
				int nResID = Integer.parseInt(field.get(objDimen).toString());
				pInfo.bottom = getResources().getDimensionPixelSize(nResID);
			} catch(Exception e) { }
		}

		// Fall back to a 25dp statusbar height
		if(pInfo.bottom==0) {
			// Last resort: 25dp, so a density of 3.0 gives 75 pixels.
			pInfo.bottom = (int)Math.round(25.0 * metrics.density);
		}

		// Check again if in landscape mode
		int nOrientation = defDisplay.getOrientation();
		// Rotations 0 and 180 are treated as portrait; if the metrics disagree with that, the
		// bottom height is moved into top and zeroed, e.g. top 1080 and bottom 72 become top 1008
		// and bottom 0.
		if(nOrientation==Surface.ROTATION_180 || nOrientation==Surface.ROTATION_0) {
			if(metrics.widthPixels>metrics.heightPixels) {
				// Width greater than height in portrait: no system area to subtract
				pInfo.top -= pInfo.bottom;
				pInfo.bottom = 0;
			}
		} else {
			if(metrics.widthPixels<metrics.heightPixels) {
				// Width less than height in landscape: no system area to subtract
				pInfo.top -= pInfo.bottom;
				pInfo.bottom = 0;
			}
		}

		return nOrientation;
    }

    public Bitmap BScreenShot(View pView) {
    	// A null argument captures the content view.
    	if(pView==null) pView = mContentView;

    	Bitmap pBmpCache = null, pNewBmp = null;
		try{
			pView.setDrawingCacheEnabled(true);
			pView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
  			pBmpCache = pView.getDrawingCache();
  			// The bitmap is built from the drawing cache before the cache is destroyed; any
  			// exception, including a null cache, leaves the result null.
  			pNewBmp = Bitmap.createBitmap(pBmpCache);
  			pView.destroyDrawingCache();
    	} catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}

        return pNewBmp;
    }

    public void BSetTitle(String title) {
        try {
            setTitle(title);
        } catch(Exception e) {
            Log.e("BStdLib", e.toString());
        }
    }

    public void BFinish() {
        finish();
    }

    /**
     * At most one container of each kind exists per activity, created on the first call; later
     * calls ignore nWndPtr and nWndStyle. The OpenGL ES style wins over BWS_SCROLL. If
     * construction throws, the error is logged and null can be returned.
     */
    public View BCreateContainerView(int nWndPtr, int nWndStyle) {
        View pContainerView = null;

		if((mViewStyle & BViewUtil.BVIEW_STYLE_OPENGLES)!=0) {
			if(mGlesView==null) {
				try{
					mGlesView = new BViewGles(this);
					mGlesView.BSetWndPtr(nWndPtr, nWndStyle, mViewID);
					mContentView.BAddSubView(mGlesView);
				} catch(Exception e) {
					Log.e("BStdLib", e.toString());
				}
			}
			pContainerView = mGlesView;
		} else if((nWndStyle & BViewUtil.BWS_SCROLL)!=0) {
			if(mScrollView==null) {
				try{
					mScrollView = new BViewScroll(this);
					mScrollView.BSetWndPtr(nWndPtr, nWndStyle, mViewID);
					mContentView.BAddSubView(mScrollView);
				} catch(Exception e) {
					Log.e("BStdLib", e.toString());
				}
			}
			pContainerView = mScrollView;
		} else {
			if(mGroupView==null) {
				try{
					mGroupView = new BViewGroup(this);
					mGroupView.BSetWndPtr(nWndPtr, nWndStyle, mViewID);
					mContentView.BAddSubView(mGroupView);
				} catch(Exception e) {
					Log.e("BStdLib", e.toString());
				}
			}
			pContainerView = mGroupView;
		}

        return pContainerView;
    }

	/**
	 * Sets the handle and style that onCreate checks after BOnSetViewPtr; they must be set before
	 * that check for the content view to be built.
	 */
	public void BSetViewPtr(int aViewPtr, int aViewStyle) {
	    mViewPtr = aViewPtr;
	    mViewStyle = aViewStyle;
	}

    /**
     * Returns true once the class name resolves; a ClassNotFoundException is logged and gives
     * false.
     */
    public boolean BStartActivity(String sClassName) {
        Class<?> pClass = null;
        try {
            pClass = Class.forName(sClassName);
            startActivity(new Intent(this, pClass));
        } catch(ClassNotFoundException e) {
            Log.e("BStdLib", e.toString());
        }
        return (pClass!=null);
    }

	/**
	 * Any exception, such as no app handling the URI, makes the result false.
	 */
	public boolean BOpenURL(String sURL) {
		boolean bRet = true;
		try{
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
			startActivity(it);
		} catch(Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Subject and body extras are added only when non-null; the intent goes through a chooser, and
	 * any exception gives false.
	 */
	public boolean BSendMail(String sEmailAddr, String sSubject, String sBody) {
		boolean bRet = true;

		try{
			Intent email = new Intent(Intent.ACTION_SEND);
			String[] to = { sEmailAddr };
			email.putExtra(Intent.EXTRA_EMAIL, to);
			if(sSubject!=null) email.putExtra(Intent.EXTRA_SUBJECT, sSubject);
			if(sBody!=null) email.putExtra(Intent.EXTRA_TEXT, sBody);

			startActivity(Intent.createChooser(email, "Plase select a program to send email"));
		} catch(Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Errors, such as a missing vibrator service, are logged and otherwise ignored.
	 */
	public void BVibrator(int nMilliseconds) {
		try{
			Vibrator myVibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
			myVibrator.vibrate(nMilliseconds);
		} catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}
	}

	/**
	 * Returns null and logs the error if the telephony service or the call fails.
	 */
	public String BGetDeviceID() {
		String sDeviceID = null;

		try{
			TelephonyManager myTelMgr = (TelephonyManager)getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			sDeviceID = myTelMgr.getDeviceId();
		 } catch(Exception e) {
			 Log.e("BStdLib", e.toString());
		 }
		return sDeviceID;
	}

	/**
	 * Gives "en-US" when a country is set and "en" when it is not; null on error.
	 */
	public String BGetLocaleCode() {
		String sLocaleCode = null;
		try {
			Locale pLocale = getResources().getConfiguration().locale;
			String sLanguage = pLocale.getLanguage();
			String sCountry = pLocale.getCountry();
			if(sCountry.length()>0) {
				StringBuilder values = new StringBuilder();
				values.append(sLanguage).append("-").append(sCountry);
				sLocaleCode = values.toString();
			} else {
				sLocaleCode = sLanguage;
			}
		} catch(Exception e) {
			 Log.e("BStdLib", e.toString());
		}
		return sLocaleCode;
	}

	/**
	 * Opens a file from the app assets; null if the asset manager is missing or the file cannot be
	 * opened.
	 */
	public InputStream BOpenResourceFile(String sFileName) {
		InputStream stream = null;
		AssetManager pAssetMgr = getAssets();
		if(pAssetMgr!=null) {
			try {
				stream = pAssetMgr.open(sFileName);
			} catch(Exception e) { }
		}
        return stream;
    }

	@SuppressWarnings("unchecked")
	public String[] BGetSDCardPaths() {
		String[] pSDCardPath = null;

		try {
			StorageManager sm = (StorageManager)getSystemService(STORAGE_SERVICE);
			if(sm!=null) {
			    // Hidden API, looked up by reflection
			    Class cls = sm.getClass();
			    Method pGetVolumePaths = cls.getMethod("getVolumePaths", new Class[]{});
			    if(pGetVolumePaths!=null) {
			    	pSDCardPath = (String[])pGetVolumePaths.invoke(sm);
			    	return pSDCardPath;
			    }
			}
		} catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}

		try {
			String state = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(state)) {
				File pFile = Environment.getExternalStorageDirectory();
				if(pFile!=null) {
					pSDCardPath = new String[1];
					pSDCardPath[0] = pFile.getAbsolutePath();
					return pSDCardPath;
				}
			}
		} catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}

    	return null;
    }

    /**
     * bShow 0 hides the keyboard from pView's window, or from the focused window if pView is not
     * the active input target; any other value shows it for pView. Always returns 1.
     */
    public int BShowHideKeyboard(View pView, int bShow) {
    	try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null) {
				if(bShow==0) {
					if(imm.isActive(pView)) imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
					else if(imm.isActive()) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} else {
					imm.showSoftInput(pView, 0);
				}
			}
		} catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}
		return 1;
    }

    public void BKeepScreenOn(int nOn) {
    	try {
    		// setFlags with the keep-on mask sets the flag for a nonzero argument and clears it
    		// for 0.
    		getWindow().setFlags((nOn==0) ? 0 : WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}  catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}
    }

    public void BShowToast(String sText, int nDuration, int nPlace) {
    	try {
    		// Duration 0 is short and anything else long; place 1 is center, 2 is top, and any
    		// other value is bottom center.
    		Toast pToast = Toast.makeText(this, sText, (nDuration==0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

    		int nGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    		switch(nPlace) {
    			case 1: nGravity = Gravity.CENTER; break;
    			case 2: nGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; break;
    		}
    		pToast.setGravity(nGravity, 0, 0);

			pToast.show();
		}  catch(Exception e) {
			Log.e("BStdLib", e.toString());
		}
    }

    /**
     * 1 when an active network exists and reports itself available, otherwise 0.
     */
    public int BGetNetworkIsAvailable() {
    	int nAvailable = 0;

        ConnectivityManager pConnMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if(pConnMgr!=null) {
            NetworkInfo pNetInfo = pConnMgr.getActiveNetworkInfo();
            if((pNetInfo!=null) && pNetInfo.isAvailable()) nAvailable = 1;
        }

    	return nAvailable;
    }

    public String BGetNetworkProxy() {
		String sProxy = null;

		String sHostName = Proxy.getDefaultHost();
		if(sHostName!=null) {
			int nHostPort = Proxy.getDefaultPort();
			// A port of 0 becomes 80, so host "h" gives "h:80"; no default host gives null.
			if(nHostPort==0) nHostPort = 80;

		    StringBuilder values = new StringBuilder();
		    values.append(sHostName).append(":").append(nHostPort);
		    sProxy = values.toString();
		}

    	return sProxy;
    }


    // BMessageHandler
	public static void BMsgHandlerCreate() {
	    // Creating the handler again is a no-op while one exists; it binds to the calling thread's
	    // looper.
	    if(mMsgHandler==null) {
	    	mMsgHandler = new BMessageHandler(Looper.myLooper());
	    }
	}

	public static void BMsgHandlerDestroy() {
	    if(mMsgHandler!=null) {
	    	mMsgHandler = null;
	    }
	}

    /**
     * Returns false when no handler exists, such as after BMsgHandlerDestroy.
     */
    public static boolean BSendMessage(int nMsgID, int nParam1, int nParam2) {
    	boolean bSent = false;

	    if(mMsgHandler!=null) {
	    	Message msg = mMsgHandler.obtainMessage(nMsgID, nParam1, nParam2);
	    	bSent = mMsgHandler.sendMessage(msg);
	    }

	    return bSent;
    }

    public static boolean BSendMessageProc(int hObject, int nParam1, int nParam2, int pMsgProc, int nDelayMillis) {
    	boolean bSent = false;

	    if(mMsgHandler!=null) {
	    	// Wraps the target and parameters in a BMsgObj, sent as a BMSG_START message after
	    	// nDelayMillis milliseconds.
	    	BMsgObj obj = new BMsgObj(hObject, nParam1, nParam2, pMsgProc);

	    	Message msg = mMsgHandler.obtainMessage(BViewUtil.BMSG_START, 0, 0, obj);
	    	bSent = mMsgHandler.sendMessageDelayed(msg, nDelayMillis);
	    }

	    return bSent;
    }

    /**
     * A daemon timer runs the task first after nElapse ms and then every nElapse ms; nElapse must
     * be positive, since Timer.schedule rejects a non-positive period.
     */
    public static Timer BTimerStart(int nElapse, int nFunc, int nParam) {
    	BTimerTask pTask = new BTimerTask(nFunc, nParam);
    	Timer pTimer = new Timer(true);
    	pTimer.schedule(pTask, nElapse, nElapse);
        return pTimer;
    }

    public static void BTimerStop(Timer pTimer) {
    	// Cancels all tasks scheduled on this timer; the timer cannot be reused afterwards.
    	pTimer.cancel();
    }

    /**
     * Reports a plug event with parameter 1 when the "state" extra is 1, and 0 for any other
     * value, using the shared media handle.
     */
    class BHeadsetReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
    			try{
    				int nState = intent.getIntExtra("state", 0);
    				if(nState==1)
    					BOnMediaEvent(mMediaPtr, BViewUtil.BMEDIA_HEADSET_PLUGIN, 1);
    				else
    					BOnMediaEvent(mMediaPtr, BViewUtil.BMEDIA_HEADSET_PLUGIN, 0);
        		} catch(Exception e) {
        			Log.e("BStdLib", e.toString());
        		}
        	}
        }
    };


    // Phone Call Listener
    public void BRegisterPhoneCallListener() {
    	// One listener serves the whole process; further calls do nothing until it is
    	// unregistered.
    	if(mPhoneCallListener==null) {
    		mPhoneCallListener = new BPhoneCallListener();
    		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    		tm.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    	}
    }

    public void BUnregisterPhoneCallListener() {
    	if(mPhoneCallListener!=null) {
    		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    		tm.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
    		mPhoneCallListener = null;
    	}
    }

    /**
     * The media handle is updated on every call, even when the receiver is already registered.
     */
    public void BRegisterHeadsetMessage(int aMediaPtr) {
		mMediaPtr = aMediaPtr;
		if(mHeadsetReceiver==null) {
			mHeadsetReceiver = new BHeadsetReceiver();
			registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    	}
    }

    public void BUnregisterHeadsetMessage() {
    	if(mHeadsetReceiver!=null) {
    		unregisterReceiver(mHeadsetReceiver);
    		mHeadsetReceiver = null;
    	}
		// The media handle is cleared even if no receiver was registered.
		mMediaPtr = 0;
    }

}
