/*
 * Checks the server for a newer app build, offers to download it, shows download progress in the
 * status bar and offers to install the file once it passes a package-name and signature check.
 * Each start sends the current versionCode to the server. The response callbacks only build
 * Messages and post them to handler, whose arg1 picks the action on the main thread. Choosing
 * update builds the progress notification and then starts a VersionThreadService thread; progress,
 * end and error messages go to the same handler, which getHandler exposes. The notification fields
 * are shared by these steps, and onDestroy tears down the dialogs, the receiver and both
 * notifications.
 */
package com.android.consumer.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.entity.VersionCode;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.service.threads.VersionThreadService;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.StringUtils;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 服务类 用于 版本更新提醒。跟服务器版本对比
 * 
 */
public class VersionService extends Service {
    /** 检查到新版本 */
    public static final int DETECT_NEW_VERSION = 1;
    /** 暂无新版本 */
    public static final int CURR_VERSION_IS_LATEST = 2;
    /** 下载更新包进度发生改变 */
    public static final int DOWNLOAD_NEW_VERSION_PROGRESS_RATE_CHANGE = 3;
    /** 下载新版本完成 */
    public static final int DOWNLOAD_END = 4;
    /** 无痕模式 */
    public static final int UNSEEN_RUN_MODE = 5;
    /** 普通模式 */
    public static final int PUBCLI_RUN_MODE = 6;
    /** 下载新版本错误 */
    public static final int DOWNLOAD_ERROR = 7;
    /**检测新版本错误 */
    public static final int DETECT_NEW_VERSION_ERROR = 8;
    /** 下载好的新版本文件 */
    private File file;
    /** 通知管理器 */
    private NotificationManager notificationMrg;
    /** 通知栏中的下载显示状态 */
    private Notification notification;
    /** 通知栏是否下载的id */
    private int notificationId = 12366;
    /**
     * A separate id lets the install notification and the download progress notification be shown
     * and cancelled independently.
     */
    private int installNotificationId = 123566;
    /** 安装新窗口 */
    private AlertDialog installNewVersionDialog;
    /** 最新本的下载地址 */
    private String downloadUrl;
    /** 弹窗提醒 */
    private AlertDialog newVersionDialog;
    /** 在通知栏显示的下载进度视图 */
    private RemoteViews views;
    /**
     * Kept because the server callbacks run later and read the "isAlert" extra from it; a newer
     * start replaces it, so earlier pending callbacks read the newest intent's flag.
     */
    private Intent lastIntent;
    // 版本号
    private int versionCode;

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the lookup fails the error is ignored and versionCode stays 0, which is still
            // sent to the server.
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        IntentFilter intentFilter = new IntentFilter("com.action.installationCurrAppBroadcast");
        // Unregistered in onDestroy; the broadcast comes from tapping the install notification.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only closes the install dialog; the "filePath" extra in the broadcast is not read here.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (installNewVersionDialog != null) {
                installNewVersionDialog.cancel();
            }
        }
    };

    @Override
    public void onDestroy() {
        if (newVersionDialog != null) {
            newVersionDialog.cancel();
        }
        if (installNewVersionDialog != null) {
            installNewVersionDialog.cancel();
        }
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
        }
        if (notificationMrg != null) {
            notificationMrg.cancel(this.notificationId);
            notificationMrg.cancel(installNotificationId);
        }
        file = null;
        lastIntent = null;
        super.onDestroy();
    }

    /**
     * Created with the no-argument constructor while the service is built on the main thread, so
     * messages are handled there and it can safely show dialogs, toasts and notifications. arg1
     * values with no branch, such as the run modes, are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DETECT_NEW_VERSION == msg.arg1) {
                showNewVersionDialog(msg.getData().getString("downloadUrl"));
            } else if (CURR_VERSION_IS_LATEST == msg.arg1) {
                // A check started without "isAlert" stays silent when there is no update or the
                // request fails.
                boolean isAlert = msg.getData().getBoolean("isAlert", false);
                if (isAlert) {
                    String alertMessageStr = msg.getData().getString("alertMessageStr");
                    if (alertMessageStr != null)
                        Toast.makeText(VersionService.this, alertMessageStr, Toast.LENGTH_LONG).show();
                }
            } else if (DOWNLOAD_NEW_VERSION_PROGRESS_RATE_CHANGE == msg.arg1) {
                downloadNewVersionProgressRateChange(msg);
            } else if (DOWNLOAD_END == msg.arg1) {
                downloadEnd(msg);
            } else if (DOWNLOAD_ERROR == msg.arg1) {
                downloadError(msg);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastIntent = intent;
        // The current versionCode is sent as a string; the two leading arguments are fixed values.
        ConsumerHttpClientUtil.updateVersion("2", "1", versionCode+"", new BaseHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                    Object errorResponse) {
                // A failed request is reported as "no new version" with a fixed connection
                // message, so the user sees it only if isAlert was set.
                boolean isAlert = lastIntent.getBooleanExtra("isAlert", false);
                Message msg = handler.obtainMessage();
                msg.arg1 = CURR_VERSION_IS_LATEST;
                msg.getData().putBoolean("isAlert", isAlert);
                Log.i("123", "获取服务器失败");
                msg.getData().putString("alertMessageStr", "服务器连接异常，请稍后重试。");
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    Message msg = handler.obtainMessage();
                    boolean isAlert = lastIntent.getBooleanExtra("isAlert", false);
                    msg.getData().putBoolean("isAlert", isAlert);
                    // A new-version message is sent only when both checks pass; if the first
                    // passes and the second does not, no message is sent at all.
                    if (JSONUtil.resultCode(rawJsonResponse)) {
                        if (JSONUtil.code(rawJsonResponse)) {
                            VersionCode model = JSONUtil.parseObject(VersionCode.class, rawJsonResponse, null);
                            msg.arg1 = DETECT_NEW_VERSION;
                            msg.getData().putString("downloadUrl", model.getAd());
                            handler.sendMessage(msg);
                        }
                    } else {
                        // The server's error text becomes the toast text, shown only when isAlert
                        // is set.
                        String strErr = JSONUtil.getErrorCode(rawJsonResponse);
                        msg.arg1 = CURR_VERSION_IS_LATEST;
                        msg.getData().putString("alertMessageStr", strErr);
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // The system will not restart this service by itself after killing it; a new check needs a
        // new start.
        return Service.START_NOT_STICKY;
    }

    /**
     * 提醒用户是否下载新版本
     * 
     * @param downloadUrl
     */
    public void showNewVersionDialog(String downloadUrl) {
        // Stored on every call, so getNewVersionDownloadUrl returns the newest URL even when the
        // existing dialog is reused.
        this.downloadUrl = StringUtils.getHttpUrl(downloadUrl);
        // The dialog is built once and only shown again on later calls.
        if (newVersionDialog == null) {
            newVersionDialog = new AlertDialog.Builder(VersionService.this).setTitle("发现新的版本，是否更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            // Runs before the thread starts so the notification, views and manager
                            // exist before any progress message arrives.
                            beginDownloadNewVersion();
                            new Thread(new VersionThreadService(VersionService.this, "downloadNewVersionBreakpoints"))
                                    .start();
                        }
                    }).setNegativeButton("取消", null).create();
            // A Service has no activity window, so the dialog needs a system alert window type to
            // be shown at all.
            newVersionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            newVersionDialog.show();
        } else {
            newVersionDialog.show();
        }
    }

    public String getNewVersionDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * 下载最新本进度发生改变
     * 
     * @param msg
     */
    public void downloadNewVersionProgressRateChange(Message msg) {
        // arg2 is a percentage from 0 to 100; for example arg2 = 42 shows "已下载42%" and fills the
        // bar to 42 of 100.
        views.setTextViewText(R.id.tvProcess, "已下载" + msg.arg2 + "%");// 设置进度文本
        views.setProgressBar(R.id.pbDownload, 100, msg.arg2, false);// 进度条
        notification.contentView = views;
        // Notifying again with the same id updates the existing notification in place instead of
        // adding a new one.
        notificationMrg.notify(notificationId, notification);
    }

    /**
     * 开始下载新版本
     */
    public void beginDownloadNewVersion() {
        // These fields are read by the progress, end and error handlers, which will fail with
        // NullPointerException if this method has not run.
        notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;// 设置图标
        notification.tickerText = getString(R.string.tickerTextStr);// 设置状态栏显示的信息
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        views = new RemoteViews(getPackageName(), R.layout.version_download);// 自定义通知栏中的View,自定义为显示进度
        notification.contentView = views;

        notificationMrg.notify(notificationId, notification);
    }

    /**
     * 下载完成
     * 
     * @param msg
     */
    public void downloadEnd(Message msg) {
        // The progress notification is removed whether or not the downloaded file passes the
        // check.
        notificationMrg.cancel(notificationId);
        File downloaded = (File) msg.obj;
        // A missing file, or one whose package name or signatures differ from this app's, is
        // deleted and treated as a download error, and no install is offered.
        if (downloaded == null || !isSignedAsCurrentApp(downloaded)) {
            if (downloaded != null) {
                downloaded.delete();
            }
            downloadError(msg);
            return;
        }
        // file is set only after the check passes, and the install notification and dialog both
        // read it.
        file = downloaded;
        showInstallNotification();
        showInstallNewVersionDialog();
    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean isSignedAsCurrentApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // If the archive cannot be read or either side has no signatures, the check fails
            // instead of comparing.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || current.signatures == null) {
                return false;
            }
            // Arrays.equals compares the signature arrays element by element and in order, so both
            // lists must match completely. Any exception during the lookup also counts as a
            // failure.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, current.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取应用数据
     * 
     * @return
     */
    public SharedPreferences getCurrAppDataSharedPreferences() {
        return getSharedPreferences("appData", Context.MODE_PRIVATE);
    }

    /**
     * 弹出新版现在安装的对话框
     */
    public void showInstallNewVersionDialog() {
        // Built once; later successful downloads show the same dialog, whose button reads the
        // current file field.
        if (installNewVersionDialog == null) {
            installNewVersionDialog = new AlertDialog.Builder(this).setTitle("新版本下载成功是否安装？")
                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Needed because the activity is started from a service context, which
                            // has no task of its own.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            startActivity(intent);
                            // Removes the install notification once the user has chosen to install
                            // from the dialog.
                            notificationMrg.cancel(installNotificationId);
                        }
                    }).setNegativeButton("取消", null).create();
            installNewVersionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            installNewVersionDialog.show();
        } else {
            installNewVersionDialog.show();
        }
    }

    /**
     * 下载错误
     * 
     * @param msg
     */
    public void downloadError(Message msg) {
        // Only removes the progress notification; the user is not told that the download failed.
        notificationMrg.cancel(notificationId);
    }

    /**
     * Must run after file is set, since the broadcast carries the file's path.
     */
    private void showInstallNotification() {
        Notification installNotification = new Notification();
        installNotification.icon = R.drawable.app_launcher;// 小图标
        installNotification.tickerText = "下载成功,点击即可安装";// 当下时间栏文字
        installNotification.defaults = Notification.DEFAULT_SOUND;// 铃声
        installNotification.flags = Notification.FLAG_AUTO_CANCEL;// 显示完自动消失
        
            Intent notificationIntent = new Intent("com.action.installationCurrAppBroadcast");
            notificationIntent.putExtra("filePath", file.getAbsolutePath());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras, so the newest file path wins.
            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping sends the broadcast that closes the install dialog, and FLAG_AUTO_CANCEL
            // removes the notification at the same time.
            installNotification.setLatestEventInfo(this, "示例商城", "下载成功,点击即可安装", contentIntent);
        notificationMrg.notify(installNotificationId, installNotification);
    }
}
