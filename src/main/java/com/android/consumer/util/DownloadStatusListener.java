/*
 * Contract between a download routine and its controller. It defines the status constants, the
 * pause, cancel and continue controls, the begin, success, error and end callbacks, and
 * downloadStatusChange, whose result says whether to keep downloading.
 */
package com.android.consumer.util;

public interface DownloadStatusListener extends Runnable{
	public int DOWNLOAD_STATUS=0, PAUSE_STATUS=1, CANCEL_STATUS=2, DOWNLOAD_SUCCESS=3, DOWNLOAD_ERROR=4;
	public void pause();
	
	public void cancel();
	
	public void continueDownload();
	
	public void beginDownload(String fileName);
	
	public void downloadSuccess(String fileName);
	
	public void downloadError(Exception ex);
	
	public void endDownload(Object returnData,boolean runSuccess);
	
	/**
	 * @return 继续下载状态
	 */
	public boolean downloadStatusChange(double completionRate);

	public int getTaskStatus();

	public void setTaskStatus(int downloadStatus);
}
