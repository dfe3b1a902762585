/*
 * Base class for these fragments. In onCreate it builds a Handler through setMsg, stores it, and
 * then calls the InitUI hook. Subclasses obtain the Handler through getBaseHander and pass it to
 * DataProvider calls. Its handleMessage switches on arg1 but has only a default branch, so every
 * message is accepted and ignored.
 */
package com.telsavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.TextView;

public class BaseFragment extends Fragment{
	private TextView tv_toast;
	private Handler mNetHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before InitUI, so an InitUI override can already use getBaseHander.
		getNetState();
		InitUI();
		
	}
	

	protected void InitUI(){
		
	};
	
	protected void getNetState(){
		mNetHandler = setMsg(getActivity());
	};
	
	
	/**
	 * The mContext argument is not used. The returned Handler uses the no-argument constructor, so
	 * it binds to the looper of the calling thread, which is the main thread during onCreate.
	 */
	public Handler setMsg(Context mContext)
	{
		Handler msgHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.arg1)
				{
					default:
						break;
				}
			}
		};

		return msgHandler;
	};
	
	protected Handler getBaseHander(){
		return mNetHandler;
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	
	
	 
}
