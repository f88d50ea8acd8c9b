/*
 * Runs a native routine on its own Java thread. The integer given to the constructor or to
 * BSetThreadPtr is stored, and once BStart launches the thread, run passes it to native BOnRun; a
 * zero value makes the thread end at once. The other methods wrap the standard thread calls. Where
 * they catch exceptions, they log them under "BStdLib" instead of passing them to the caller.
 */
package com.zalretro.bstdlib;

import android.util.Log;

public class BThread extends java.lang.Thread
{
	public int mThreadPtr = 0;
	
	public BThread( int aThreadPtr )
	{
		mThreadPtr = aThreadPtr;
	}
	
	public void BSetThreadPtr( int aThreadPtr )
	{
		mThreadPtr = aThreadPtr;
	}
	
	//---------------------------------------
	public void BStart()
	{
		try
		{
			start();
		}
		catch( Exception e )
		{
			Log.e( "BStdLib", e.toString() ); 
		}
	}
	//---------------------------------------
	public int BGetThreadID()
	{
		// getId returns a long, and the cast keeps only its low 32 bits.
		return (int) getId();
	}
	//---------------------------------------
	public int BGetPriority()
	{
		return getPriority();
	}
	//---------------------------------------
	public boolean BSetPriority( int nPriority )
	{
		boolean bok = false;

		try
		{
			setPriority( nPriority );
			// Reached only if setPriority did not throw; an out-of-range priority such as 11
			// throws, is logged, and the method returns false.
			bok = true;
		}
		catch( Exception e )
		{
			Log.e( "BStdLib", e.toString() ); 
		}

		return bok;
	}
	//---------------------------------------
	public boolean BIsRunning()
	{
		return isAlive();
	}
	//---------------------------------------
	public void BTerminate( int nReason )
	{
		if( isAlive() )
		{
			try
			{
				// Interrupting only sets the thread's interrupt flag, so the thread ends only when
				// native BOnRun returns.
				interrupt();
			}
			catch( Exception e )
			{
				Log.e( "BStdLib", e.toString() ); 
			}
		}
	}
	//---------------------------------------
	public void run()
	{
		// Zero means no native handle was set, so the thread finishes without running anything.
		if( mThreadPtr != 0 )
		{
			try
			{
				BOnRun( mThreadPtr );
			}
			catch( Exception e )
			{
				Log.e( "BStdLib", e.toString() ); 
			}
		}
	}
	//---------------------------------------
	public static void BSleep( int nMilliseconds )
	{
		try
		{
			// An interrupt ends the sleep early; it is logged and the method returns without
			// rethrowing.
			Thread.sleep( nMilliseconds );
		}
		catch( Exception e )
		{
			Log.e( "BStdLib", e.toString() ); 
		}
	}
	//---------------------------------------
	//implemented in native code
	public native int BOnRun( int aThreadPtr );
	//---------------------------------------
}
