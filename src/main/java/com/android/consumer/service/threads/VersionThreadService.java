/*
 * Downloads a new app version for VersionService and reports to its Handler through messages.
 * Their arg1 is DOWNLOAD_ERROR, DOWNLOAD_NEW_VERSION_PROGRESS_RATE_CHANGE (with the percent in
 * arg2) or DOWNLOAD_END (with the install File in obj). The path run is chosen by the runMethod
 * name given to the constructor. downloadNewVersionBreakpoints writes to a side file through
 * StringUtils.downloadFile, passing this object as the listener; downloadSuccess then renames that
 * file to the install path. downloadNewVersion instead streams one HTTP entity straight into the
 * install file.
 */
package com.android.consumer.service.threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.consumer.R;
import com.android.consumer.service.VersionService;
import com.android.consumer.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

public class VersionThreadService extends BaseDownloadStatusListener {
	/**
	 * sourceFile is the install file; downloadOutFile is the same path with
	 * DOWNLOAD_FILE_EXTENSION appended. Both are set by downloadNewVersionBreakpoints.
	 */
	protected File downloadOutFile, sourceFile;
	/**
	 * Last percent sent to the handler; a progress message goes out only when the percent has
	 * risen by at least one.
	 */
	int downloadPercent = 0;
	private VersionService versionService;

	public VersionThreadService(VersionService versionService, String runMethod) {
		super(runMethod, null);
		this.versionService = versionService;
	}

	public void downloadNewVersionBreakpoints() {
		try {
			String downloadUrl = versionService.getNewVersionDownloadUrl();
			// With no URL, nothing is downloaded and no message is sent.
			if (downloadUrl == null || "".equals(downloadUrl)) {
				return;
			}
			// Uses external storage when it is mounted, and the app's files directory otherwise.
			// For example, an install name a.apk gives a.apk and a.apk.download side by side.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				sourceFile = new File(sdcardDir, versionService.getString(R.string.installFileNameStr));
				downloadOutFile = new File(sourceFile.getAbsolutePath() + DOWNLOAD_FILE_EXTENSION);

			} else {
				sourceFile = new File(versionService.getFilesDir(), versionService.getString(R.string.installFileNameStr));
				downloadOutFile = new File(sourceFile.getAbsolutePath() + DOWNLOAD_FILE_EXTENSION);
			}
			SharedPreferences sharedPreferences = versionService.getCurrAppDataSharedPreferences();
			String lastDownloadUrl = sharedPreferences.getString("lastDownloadUrl", null);
			// The side file is kept only while the URL equals the one saved in preferences. A
			// first or different URL deletes it and stores the new URL.
			if (lastDownloadUrl == null || !downloadUrl.equals(lastDownloadUrl)) {
				if (this.downloadOutFile.exists()) {
					this.downloadOutFile.delete();
				}
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("lastDownloadUrl", downloadUrl);
				edit.commit();
			}
			// An earlier install file is removed first, so the install file exists afterwards only
			// once downloadSuccess has renamed the side file into it.
			if (this.sourceFile.exists()) {
				sourceFile.delete();
			}
			StringUtils.downloadFile(this, downloadUrl, downloadOutFile);
		} catch (Exception e) {
			e.printStackTrace();
			Handler handler = versionService.getHandler();
			Message message = handler.obtainMessage();
			message.arg1 = VersionService.DOWNLOAD_ERROR;
			handler.sendMessage(message);
		}
	}

	/**
	 * The inherited pause/cancel check runs first, and progress is sent only when the download is
	 * to continue. Example: with downloadPercent at 12, a rate of 0.129 gives 12 and sends
	 * nothing, while 0.135 gives 13 and sends 13.
	 */
	public synchronized boolean downloadStatusChange(double completionRate) {
		boolean status = super.downloadStatusChange(completionRate);
		if (status) {
			int intRate = (int) (completionRate * 100);
			if (intRate - downloadPercent >= 1) {
				downloadPercent = intRate;
				Handler handler = versionService.getHandler();
				Message message = handler.obtainMessage();
				message.arg1 = VersionService.DOWNLOAD_NEW_VERSION_PROGRESS_RATE_CHANGE;
				System.out.println("------------------------" + intRate);
				message.arg2 = intRate;
				handler.sendMessage(message);
			}
		}
		return status;
	}

	@Override
	public void cancelAfterRun() {

	}

	@Override
	public void downloadError(Exception ex) {
		super.downloadError(ex);
		if (ex instanceof ClientProtocolException) {
			// A ClientProtocolException whose message is 416 deletes the side file and starts the
			// whole download again on this thread. No error message is sent in that case.
			if ("416".equals(ex.getMessage())) {
				if (this.downloadOutFile.exists()) {
					this.downloadOutFile.delete();
				}
				downloadNewVersionBreakpoints();
				return;
			}
		}
		Handler handler = versionService.getHandler();
		Message message = handler.obtainMessage();
		message.arg1 = VersionService.DOWNLOAD_ERROR;
		handler.sendMessage(message);
	}

	@Override
	public void downloadSuccess(String fileName) {
		// Moves the finished side file onto the install path and reports that path.
		downloadOutFile.renameTo(sourceFile);
		downloadEnd(sourceFile);
	}

	/**
	 * 下载最新版本文件
	 */
	public void downloadNewVersion() {
		// If the request or the write throws an IOException, DOWNLOAD_ERROR is sent; other
		// exceptions propagate to the caller.
		Handler handler = versionService.getHandler();
		String downloadUrl = versionService.getNewVersionDownloadUrl();
		HttpEntity entity;
		try {
			entity = StringUtils.executionRequest(downloadUrl);
			processDownloadNewVersionResponse(entity);

		} catch (IOException e) {
			e.printStackTrace();
			Message message = handler.obtainMessage();
			message.arg1 = VersionService.DOWNLOAD_ERROR;
			handler.sendMessage(message);
		}
	}

	public void processDownloadNewVersionResponse(HttpEntity entity) throws IOException {
		InputStream is = null;
		OutputStream outputStream = null;
		Handler handler = versionService.getHandler();
		long totalLength;
		long downloadFileLength;
		// The percent is measured against the entity's content length. downloadPercent is reset so
		// that a repeated download reports again from zero.
		totalLength = entity.getContentLength();
		downloadFileLength = 0;
		downloadPercent = 0;
		try {
			File sourceFile = null;
			String fileName = versionService.getString(R.string.installFileNameStr);
			// 判断SD卡是否存在
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				sourceFile = new File(sdcardDir, fileName);
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
				System.out.println(sourceFile.getAbsolutePath());
				sourceFile.createNewFile();
				outputStream = new FileOutputStream(sourceFile);
			} else {
				sourceFile = new File(versionService.getFilesDir(), fileName);
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
				// Without external storage, the app context's openFileOutput writes into its files
				// directory. That is where sourceFile points, so the File reported at the end is
				// the one written.
				outputStream = versionService.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			}

			int length = -1;
			byte bytes[] = new byte[StringUtils.FILE_STREAM_BUFFER_SIZE];
			is = entity.getContent();
			while ((length = is.read(bytes, 0, bytes.length)) != -1) {
				downloadFileLength += length;
				outputStream.write(bytes, 0, length);
				// Example: 512000 bytes read out of 2048000 gives 25.
				int intRate = (int) ((((double) downloadFileLength) / totalLength) * 100);
				if (intRate - downloadPercent >= 1) {
					downloadPercent = intRate;
					Message message = handler.obtainMessage();
					message.arg1 = VersionService.DOWNLOAD_NEW_VERSION_PROGRESS_RATE_CHANGE;
					message.arg2 = intRate;
					handler.sendMessage(message);
				}
			}
			downloadEnd(sourceFile);
		} catch (FileNotFoundException e) {
			// These catches rethrow unchanged; the finally block still flushes and closes the
			// output, then closes the input.
			throw e;
		} catch (IllegalStateException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Both download paths share this method to send DOWNLOAD_END with the file in obj.
	 */
	public void downloadEnd(File sourceFile) {
		Handler handler = versionService.getHandler();
		Message message = handler.obtainMessage();
		message.obj = sourceFile;
		message.arg1 = VersionService.DOWNLOAD_END;
		handler.sendMessage(message);
	}

}
