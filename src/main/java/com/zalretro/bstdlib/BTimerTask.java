/*
 * Each time it fires, this timer task posts a BMSG_TIMER message through BActivity.BSendMessage,
 * carrying the stored native function value and user parameter, and logs any exception.
 */
package com.zalretro.bstdlib;

import android.util.Log;

import java.util.TimerTask;

class BTimerTask extends TimerTask
{
	public  int  mTimerFunc  = 0; //native func ptr
	public  int  mTimerParam = 0; //user param

	BTimerTask( int nFunc, int nParam )
	{
		mTimerFunc = nFunc;
		mTimerParam = nParam;
	}

	public void run()
	{
		try
		{
			BActivity.BSendMessage( BViewUtil.BMSG_TIMER, mTimerFunc, mTimerParam );
		}
		catch( Exception e )
		{
			Log.e( "BStdLib", e.toString() );
		}
	}
}
