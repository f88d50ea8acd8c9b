/*
 * An OpenGL ES surface view that drives native rendering and moves input onto the GL thread. Its
 * BRenderer runs on the GLSurfaceView render thread and uses mGLStatus as a small state machine:
 * BOnGLCreate moves it from 0 to 1, frames draw while it is 1, and onPause sets 2 and waits until
 * the render thread calls BOnGLDestroy and resets it to 0. Key and touch events are wrapped in
 * BGLRunnable and queued with queueEvent, so the native handlers run on the same thread as
 * drawing. Layout changes instead call native code directly on the UI thread.
 */
package com.zalretro.bstdlib;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BViewGles extends GLSurfaceView
{
	public int	     mWndID     = 0;
	public int	     mWndPtr    = 0;
	public int	     mWndStyle  = 0;
	public int	     mWndXPos   = -1;
	public int	     mWndYPos   = -1;
	public int	     mWndWidth  = -1;
	public int	     mWndHeight = -1;	
	public BRenderer mRenderer  = null;
	
	/**
	 * Called by GLSurfaceView on its render thread, never on the UI thread.
	 */
	public class BRenderer implements GLSurfaceView.Renderer 
	{
		public  BViewGles  mGLView      = null; //BViewGles
		public  int        mWndPtr      = 0;    //BWnd
		/**
		 * Volatile because the UI thread writes 2 in onPause while the render thread reads it and
		 * writes 0 and 1.
		 */
		public  volatile int mGLStatus  = 0;    //0: none, 1: created, 2: destroy requested
		            
		public BRenderer( BViewGles aGLView )
		{
			mGLView = aGLView;
		}
		
		public void onDrawFrame( GL10 gl ) 
		{
			if( mWndPtr != 0 )
			{
				try
				{
					// GL drawing uses the current GL context rather than a Canvas, so null is
					// passed.
					if( mGLStatus == 1 )
						mGLView.BOnDraw( mWndPtr, null );
					else if( mGLStatus == 2 )
					{
						// Writing 0 releases the wait loop in onPause.
						mGLStatus = 0;
						mGLView.BOnGLDestroy( mWndPtr );
					}
				}
				catch( Exception e )
				{	
					Log.e( "BStdLib", e.toString() ); 
				}
			}
		}

		public void onSurfaceChanged( GL10 gl, int width, int height ) 
		{
			if( mWndPtr != 0 )
			{
				try
				{
					mGLView.BOnGLSizeChange( mWndPtr, width, height );
				}
				catch( Exception e )
				{	
					Log.e( "BStdLib", e.toString() ); 
				}
			}
		}

		public void onSurfaceCreated( GL10 gl, EGLConfig config ) 
		{
			// Black opaque clear colour and smooth shading are set before BOnGLCreate, so native
			// code can still change them.
			gl.glClearColor( 0, 0, 0, 1 );
			gl.glShadeModel( GL10.GL_SMOOTH );
			
			if( mWndPtr != 0 ) 
			{
				try
				{
					mGLView.BOnGLCreate( mWndPtr );
					// Status becomes 1 only if BOnGLCreate returned without throwing; otherwise
					// frames draw nothing and onPause does not wait.
					mGLStatus = 1;
				}
				catch( Exception e )
				{	
					Log.e( "BStdLib", e.toString() ); 
				}
			}
		}
	}
	
	/**
	 * The event is carried to the GL thread. mWndPtr in run is the outer view's field, read when
	 * the event runs, not when it was queued.
	 */
	public class BGLRunnable implements Runnable
	{
		public int mMsgID   = 0;
		public int mParam1  = 0;
		public int mParam2  = 0;
		public int mParam3  = 0;
		
		public BGLRunnable( int nMsgID, int nParam1, int nParam2, int nParam3 )
		{
			mMsgID   = nMsgID;
			mParam1  = nParam1;
			mParam2  = nParam2;
			mParam3  = nParam3;
		}
		
		public void run()
		{
			try
			{
				// Key messages use param1 as the key code and param2 as the flags; pen messages
				// use x, y and the pointer id. Any other id is dropped.
				switch( mMsgID )
				{
				case BViewUtil.BEVENT_KEY_DOWN:
				case BViewUtil.BEVENT_KEY_UP:
					BOnKeyEvent( mWndPtr, mMsgID, mParam1, mParam2 );
					break;
				case BViewUtil.BEVENT_PEN_DOWN:
					BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_DOWN, mParam1, mParam2, mParam3 );
					break;
				case BViewUtil.BEVENT_PEN_MOVE:
					BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_MOVE, mParam1, mParam2, mParam3 );			
					break;
				case BViewUtil.BEVENT_PEN_UP:
					BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_UP, mParam1, mParam2, mParam3 );
					break;
				case BViewUtil.BEVENT_PEN_DBLCLICK:
					BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_DBLCLICK, mParam1, mParam2, mParam3 );
					break;
				case BViewUtil.BEVENT_PEN_CANCEL:
					BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_CANCEL, mParam1, mParam2, mParam3 );
					break;
				default:
					break;
				}
			}
			catch( Exception e )
			{
				Log.e( "BStdLib", e.toString() ); 
			}
		}
	}
	
	public BViewGles( Context context ) 
	{
		this( context, null );
	}	
	
	public BViewGles( Context context, AttributeSet attrs ) 
	{
		super( context, attrs );
    
	    setFocusable( true );
	    setFocusableInTouchMode( true );
	    // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
	    setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );
	    
	    // GLSurfaceView accepts one renderer per view, set here before the view is attached.
	    mRenderer = new BRenderer( this );
	    setRenderer( mRenderer );
	}
	
	public void onResume()
	{
		super.onResume();
	}
	
	public void onPause()
	{
		// The wait happens only when a native GL context was created; otherwise pausing proceeds
		// at once.
		if( mWndPtr != 0 && mRenderer.mGLStatus == 1 )
		{
			try
			{
				mRenderer.mGLStatus = 2; //to destroy
				// Polls every millisecond until the render thread's next onDrawFrame sees status
				// 2. An interrupt throws out of the sleep, is swallowed, and ends the wait.
				while( mRenderer.mGLStatus == 2 )
				{
					Thread.sleep( 1 );
				}
			}
			catch( Exception e )
			{ }
		}		
		// super.onPause runs only after the wait, so the GL context still exists while the native
		// destroy step runs.
		super.onPause();
	}
	
	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom )
	{  	
		// Runs on the UI thread and calls native code directly instead of queueing it; the
		// recorded fields work as in the other views, with -1 forcing the first report.
		if( changed && mWndPtr != 0 )
		{
			if( mWndXPos != left || mWndYPos != top )
			{
				mWndXPos  = left;
				mWndYPos  = top;
				BOnPointChange( mWndPtr );
			}
			
			if( mWndWidth != (right - left) || mWndHeight != (bottom - top) )
			{
				mWndWidth  = right - left;
				mWndHeight = bottom - top;
				BOnSizeChange( mWndPtr );
			}
		}
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( mWndPtr != 0 )
		{
			// The key is handled natively later on the GL thread, while super handles it at once.
			queueEvent( new BGLRunnable( BViewUtil.BEVENT_KEY_DOWN, keyCode, event.getFlags(), 0 ) );
		}		
		return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		if( mWndPtr != 0 )
		{
			queueEvent( new BGLRunnable( BViewUtil.BEVENT_KEY_UP, keyCode, event.getFlags(), 0 ) );
		}		
		return super.onKeyUp( keyCode, event );
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( mWndPtr != 0 )
		{
			int nAction  = event.getAction();
			// Same decoding as the other views, for example action 0x0106 gives pointer index 1
			// and ACTION_POINTER_UP; only the dispatch is queued.
			int nPtIndex = (nAction >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) & 0xFF;
			int nEventId = event.getPointerId( nPtIndex );
				
			if( nEventId >= 0 )
			{
				int nX = (int) event.getX( nPtIndex );
				int nY = (int) event.getY( nPtIndex );		
				switch( nAction & MotionEvent.ACTION_MASK )
				{
				case MotionEvent.ACTION_DOWN:
					queueEvent( new BGLRunnable( BViewUtil.BEVENT_PEN_DOWN, nX, nY, nEventId ) );
					break;
				case MotionEvent.ACTION_MOVE:
					// One queued event per active pointer, each with its own coordinates and id.
					for( int i = 0; i < event.getPointerCount(); i++ )
						queueEvent( new BGLRunnable( BViewUtil.BEVENT_PEN_MOVE, (int) event.getX( i ), (int) event.getY( i ), event.getPointerId( i ) ) );
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					queueEvent( new BGLRunnable( BViewUtil.BEVENT_PEN_UP, nX, nY, nEventId ) );
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					queueEvent( new BGLRunnable( BViewUtil.BEVENT_PEN_DOWN, nX, nY, nEventId ) );
					break;
				case MotionEvent.ACTION_CANCEL:
					queueEvent( new BGLRunnable( BViewUtil.BEVENT_PEN_CANCEL, nX, nY, nEventId ) );
					break;
				}
			}	
		}
		// Always consumed, so the whole gesture keeps arriving here.
		return true;
	}
	
	public void BSetWndPtr( int aWndPtr, int aWndStyle, int aWndID )
	{
		mWndID           = aWndID;
		mWndPtr          = aWndPtr;
		mWndStyle        = aWndStyle;
		// The renderer keeps its own copy of the handle; until this runs, it sees 0 and its
		// callbacks do nothing.
		mRenderer.mWndPtr = aWndPtr;
		
		if( mWndPtr != 0 )
		{
			// Focus is left as the constructor set it, always focusable, whatever the style bits
			// say.
			setId( mWndID );
		}
	}
	
	// implemented in native code --------------------------	
	public native void BOnPointChange( int aWndPtr );
	public native void BOnSizeChange( int aWndPtr );
	public native void BOnDraw( int aWndPtr, Canvas aCanvas );
	public native void BOnGLCreate( int aWndPtr );
	public native void BOnGLDestroy( int aWndPtr );
	public native void BOnGLSizeChange( int aWndPtr, int nWidth, int nHeight );
	public native void BOnPenEvent( int aWndPtr, int nMsgID, int nX, int nY, int nEventId );
	public native void BOnKeyEvent( int aWndPtr, int nMsgID, int nKeyCode, int nFlags );
	public native void BOnFocusChange( int aWndPtr, boolean bGainFocus );
	//--------------------------------------------
}
