/*
 * A plain Android view that forwards its events to native code through the handle in mWndPtr.
 * Layout changes, key presses, touches, focus, scrolling and drawing each call a native method,
 * and only while that handle is non-zero. BSetWndPtr attaches the handle, sets the view id and
 * sets focusability from the style bits.
 */
package com.zalretro.bstdlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class BViewCtrl extends View
{	
	public int	mWndID     = 0;
	public int	mWndPtr    = 0;
	public int	mWndStyle  = 0;
	/**
	 * The -1 starting values never match a real layout, so the first changed layout always fires
	 * both the position and the size callbacks.
	 */
	public int	mWndXPos   = -1;
	public int	mWndYPos   = -1;
	public int	mWndWidth  = -1;
	public int	mWndHeight = -1;
	
	public BViewCtrl( final Context context ) 
	{
		super( context );
	}
	
	public BViewCtrl( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
	}

	public BViewCtrl( final Context context, final AttributeSet attrs, final int defStyle )
	{
		super( context, attrs, defStyle );
	}
	
	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom )
	{  	
		super.onLayout( changed, left, top, right, bottom );
		
		// The fields are stored before each callback runs, and a callback fires only on a real
		// difference; for example, left 10, top 20, right 110, bottom 70 records width 100 and
		// height 50.
		if( changed && mWndPtr != 0 )
		{
			try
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
			catch( Exception e )
			{	
				Log.e( "BStdLib", e.toString() ); 
			}
		}
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// After the native side sees the key, super still runs, so default key handling stays in
		// effect.
		if( mWndPtr != 0 )
			BOnKeyEvent( mWndPtr, BViewUtil.BEVENT_KEY_DOWN, keyCode, event.getFlags() );
		return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		if( mWndPtr != 0 )
			BOnKeyEvent( mWndPtr, BViewUtil.BEVENT_KEY_UP, keyCode, event.getFlags() );
		return super.onKeyUp( keyCode, event );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( mWndPtr != 0 )
		{
			try
			{
				int nAction  = event.getAction();
				// The high byte of the action holds the pointer index; for example, action 0x0106
				// gives index (0x0106>>8)&0xFF = 1, and masked with ACTION_MASK gives 6, which is
				// ACTION_POINTER_UP.
				int nPtIndex = (nAction >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) & 0xFF;
				int nEventId = event.getPointerId( nPtIndex );
				
				if( nEventId >= 0 )
				{
					int nX = (int) event.getX( nPtIndex );
					int nY = (int) event.getY( nPtIndex );		
					switch( nAction & MotionEvent.ACTION_MASK )
					{
					case MotionEvent.ACTION_DOWN:
						BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_DOWN, nX, nY, nEventId );
						break;
					case MotionEvent.ACTION_MOVE:
						// One move event carries every active pointer, so each pointer is reported
						// with its own coordinates and pointer id.
						for( int i = 0; i < event.getPointerCount(); i++ )
							BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_MOVE, (int) event.getX( i ), (int) event.getY( i ), event.getPointerId( i ) );
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_UP, nX, nY, nEventId );
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_DOWN, nX, nY, nEventId );
						break;
					case MotionEvent.ACTION_CANCEL:
						BOnPenEvent( mWndPtr, BViewUtil.BEVENT_PEN_CANCEL, nX, nY, nEventId );
						break;
					}
				}	
			}
			catch( Exception e )
			{
				Log.e( "BStdLib", e.toString() ); 
			}
		}

		// The method always returns true, even with no handle, so the view keeps receiving the
		// rest of each gesture.
		return true;
	}

	@Override
	protected void onFocusChanged( boolean gainFocus, int direction, Rect previouslyFocusedRect ) 
	{
		super.onFocusChanged( gainFocus, direction, previouslyFocusedRect );
		
		// Focus is reported after super has updated the view's focus state.
		if( mWndPtr != 0 ) 
			BOnFocusChange( mWndPtr, gainFocus );
	}
	
	@Override
	protected void onScrollChanged( int l, int t, int oldl, int oldt ) 
	{
		super.onScrollChanged( l, t, oldl, oldt );
		// The scroll is reported with message id 0 and the new scroll offsets.
		if( mWndPtr != 0 )
			BOnScrollEvent( mWndPtr, 0, l, t );
	}
	
	@Override 
	protected void onDraw( Canvas canvas )
	{ 	
		// With no handle, nothing is drawn here.
		if( mWndPtr != 0 )
		{
			try
			{
				BOnDraw( mWndPtr, canvas );
			}
			catch( Exception e )
			{	
				Log.e( "BStdLib", e.toString() ); 
			}
		}
	}
	
	/**
	 * Passing a zero handle stops all native callbacks, because each callback checks mWndPtr, and
	 * it leaves the id and focus settings as they were.
	 */
	public void BSetWndPtr( int aWndPtr, int aWndStyle, int aWndID )
	{
		mWndID    = aWndID;
		mWndPtr   = aWndPtr;
		mWndStyle = aWndStyle;
		
		if( mWndPtr != 0 )
		{
			// The native window id becomes the view id, so the view can be found by that id.
			setId( mWndID );
			
			// Both focus modes follow the BWS_FOCUSABLE bit; focusable in touch mode keeps key
			// events arriving after the user touches the screen.
			if( (mWndStyle & BViewUtil.BWS_FOCUSABLE) != 0 )
			{
				setFocusable( true );
				setFocusableInTouchMode( true );
			}
			else
			{
				setFocusable( false );
				setFocusableInTouchMode( false );
			}
		}
	}
	
	// implemented in native code --------------------------	
	public native void BOnPointChange( int aWndPtr );
	public native void BOnSizeChange( int aWndPtr );
	public native void BOnDraw( int aWndPtr, Canvas aCanvas );
	public native void BOnPenEvent( int aWndPtr, int nMsgID, int nX, int nY, int nEventId );
	public native void BOnKeyEvent( int aWndPtr, int nMsgID, int nKeyCode, int nFlags );
	public native void BOnFocusChange( int aWndPtr, boolean bGainFocus );
	public native void BOnScrollEvent( int aWndPtr, int nMsgID, int nX, int nY );	
	//--------------------------------------------
}
