/*
 * Runs a one-shot timeout counted in seconds and reports its end to ITimeOutCallBack with the
 * stored param. enabledTime(true) builds a fresh Timer and task and schedules them. When the timer
 * expires, the task tears them down and reports type 1. enabledTime(false) on a running timer
 * cancels it and reports type 0.
 */
package com.selvetor.sz.common.andBle.utils;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class QTimer
{
	private int mTimeOutNumber = 1;
	private ITimeOutCallBack mTimerOutCB;	
	private Object mParam;
	
	
	private Timer mTimer = null;
	private TimerTask mTask = null;
	
	public interface ITimeOutCallBack
	{		
		public void onTimeOut(int type,Object param);		
	}	
	
	public QTimer()
	{
		this(1,null);
	}
	
	public QTimer(int timeOutNumber)
	{
		this(timeOutNumber,null);
	}
	
	public QTimer(int timeOutNumber ,ITimeOutCallBack cb)
	{
		this.mTimeOutNumber = timeOutNumber;
		this.mTimerOutCB = cb;
	}
	
	public QTimer setTime(int timeout)
	{
		this.mTimeOutNumber = timeout;
		return this;
	}
	
	public QTimer setTimeOutCallBack(ITimeOutCallBack cb)
	{
		this.mTimerOutCB = cb;
		return this;
	}
	
	public QTimer setParam(Object param)
	{
		this.mParam = param;
		return this;
	}
	
	private void createTimer()
	{
		if (null != mTimer)
		{
			 mTimer.cancel();
			 mTimer = null;
		}
		
		mTimer = new Timer();
		mTask = new TimerTask()
		{
			
			@Override
			public void run()
			{
				// Released before the callback, so a callback that re-arms through
				// enabledTime(true) keeps its new timer rather than having it cancelled here.
				releaseTimer();			
				if(null!=mTimerOutCB)
				{
					mTimerOutCB.onTimeOut(1,mParam);
				}				
			}
		};
		
	}	
	
	private void releaseTimer()
	{
		if(null != mTimer)
		{
			mTimer.cancel();
			mTimer = null;
		}
		
		if(null != mTask)
		{
			mTask.cancel();
			mTask = null;
		}
	}

	
	public boolean enabledTime(boolean f)
	{
		try
		{
			// A timeout of zero or less falls to the cancel branch even when f is true.
			if(f && mTimeOutNumber > 0 )
			{
				createTimer();
				if(null != mTimer )
				{
					// Converts seconds to milliseconds, so a timeout of 5 fires after 5000 ms.
					mTimer.schedule(mTask, mTimeOutNumber * 1000 );
				}				
			}
			else
			{
				if(null != mTimer)
				{
					mTimer.purge();
					releaseTimer();
					if(null != mTimerOutCB)
					{
						mTimerOutCB.onTimeOut(0,mParam);
					}					
				}
			}
		} 
		catch (IllegalStateException e)
		{
			Log.i("hou", e.toString());
		}
		
		
		return f;
	}
}
