package com.telsavex.app.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class BaseAsynctask<T> extends AsyncTask<Object, T, T>{
	
	T result;
	
	/**
	 * From Honeycomb on, tasks run on the shared pool. This needs TelsaVexApplication.onCreate to
	 * have set LIMITED_TASK_EXECUTOR first.
	 */
	@SuppressLint("NewApi")
	public void excute(String... args){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
			executeOnExecutor(TelsaVexApplication.LIMITED_TASK_EXECUTOR, args);
		} else{
			execute(args);
		}
	}
	
	@SuppressLint("NewApi")
	public void excute(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
			executeOnExecutor(TelsaVexApplication.LIMITED_TASK_EXECUTOR);
		} else{
			execute();
		}
	}

	/**
	 * Returns result as it stands, which is null unless it was set before the task ran.
	 */
	@Override
	protected T doInBackground(Object... params) {
		return result;
	}
	
	

}
