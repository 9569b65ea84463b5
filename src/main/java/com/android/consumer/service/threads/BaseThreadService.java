/*
 * Runs, on whichever thread executes it, the public no-argument method named by runMethod, looked
 * up by reflection on the runtime class. A missing method or any exception it throws goes to
 * error, which does nothing here.
 */
package com.android.consumer.service.threads;

import com.common.android.lib.base.BaseActivity;

import java.lang.reflect.Method;

public class BaseThreadService implements Runnable {
	private String runMethod;
	protected BaseActivity baseActivity;
	
	public void setRunMethod(String runMethod) {
		this.runMethod = runMethod;
	}




	public BaseThreadService(String runMethod, BaseActivity baseActivity) {
		super();
		this.runMethod = runMethod;
		this.baseActivity = baseActivity;
	}




	public void run() {
		try {
			Method method = getClass().getMethod(runMethod, null);
			method.invoke(this, null);
		} catch (Exception e) {
			e.printStackTrace();
			error(e);
		}
	}




	public void error(Exception e) {}
}
