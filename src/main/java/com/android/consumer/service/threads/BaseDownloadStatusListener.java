/*
 * Holds a download task's status and lets the downloading thread be paused and cancelled through
 * this object's monitor. A thread calling downloadStatusChange blocks while the status is
 * PAUSE_STATUS and gets false once it is CANCEL_STATUS. cancel and continueDownload wake that
 * thread. endDownload ends the task with either file deletion plus cancelAfterRun, or
 * downloadSuccess or downloadError.
 */
package com.android.consumer.service.threads;

import com.android.consumer.util.DownloadStatusListener;
import com.common.android.lib.base.BaseActivity;

import java.io.File;

public abstract class BaseDownloadStatusListener extends BaseThreadService implements DownloadStatusListener {
	public static final String DOWNLOAD_FILE_EXTENSION = ".download";
	String fileName;
	int taskStatus;
	
	public BaseDownloadStatusListener(String runMethod, BaseActivity baseActivity) {
		super(runMethod, baseActivity);
	}

	@Override
	public int getTaskStatus() {
		return taskStatus;
	}

	@Override
	public void setTaskStatus(int taskStatus) {
		this.taskStatus=taskStatus;
	}

	@Override
	public void pause() {
		this.taskStatus = PAUSE_STATUS;
	}

	@Override
	public synchronized void cancel() {
		// notify is sent only when the old status was paused, since only then can a thread be
		// waiting in downloadStatusChange.
		final int oldStatus=taskStatus;
		this.taskStatus = CANCEL_STATUS;
		if(oldStatus==PAUSE_STATUS){
			notify();
		}
	}

	@Override
	public synchronized void continueDownload() {
		final int oldStatus=taskStatus;
		this.taskStatus = DOWNLOAD_STATUS;
		if(oldStatus==PAUSE_STATUS){
			notify();
		}
	}

	@Override
	public void beginDownload(String fileName) {
		this.fileName=fileName;
	}

	@Override
	public void downloadSuccess(String fileName) {
		taskStatus=DOWNLOAD_SUCCESS;
	}

	@Override
	public void downloadError(Exception ex) {
		taskStatus=DOWNLOAD_ERROR;
	}

	@Override
	public void endDownload(Object returnData,boolean runSuccess) {
		// A cancelled task deletes the file named by beginDownload. Otherwise, on failure,
		// returnData must be an Exception because it is cast.
		if(taskStatus==CANCEL_STATUS){
			//删除文件
			File file=new File(fileName);
			if(file.exists()){
				file.delete();
			}
			cancelAfterRun();
		}else{
			if(runSuccess)downloadSuccess("" + returnData);
			else downloadError((Exception) returnData);
		}
	}
	
	public abstract void cancelAfterRun();

	@Override
	public synchronized boolean downloadStatusChange(double completionRate) {
		boolean status=true;
		// The paused thread waits here until cancel or continueDownload notifies it. This call
		// then still returns true, so a cancel is seen on the next call.
		if(taskStatus==PAUSE_STATUS){
			try {
				wait();		//到这里线程暂停
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new NullPointerException(e.toString());
			}
		}else if(taskStatus==CANCEL_STATUS){
			status=false;
		}
		return status;
	}


}
