/*
 * Builds the settings page and also holds a version-check path. initComponents wires the title bar
 * and nine rows to onClick, which shows an alert, opens an activity through IntentUtil, or starts
 * VersionService for the version row. CheckVersionTask downloads an XML update description from
 * the serverurl string resource and parses it with getUpdataInfo into the info field. It then
 * compares that version with the installed versionName and posts a message code to handler. The
 * handler's thread turns those codes into the upgrade dialog or a failure toast.
 */
package com.android.consumer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.entity.UpdataInfo;
import com.android.consumer.service.VersionService;
import com.android.consumer.util.IntentUtil;
import com.common.android.lib.base.BaseFragment;
import com.landatro.android.util.DialogUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 更多设置模块
 *
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_more;
    }

    protected void setTitleControlsInfo(View v) {
        // 初始化标题栏
        TextViewUtil.setText(v, R.id.title_bar_title_txt, "更多设置");
        ViewUtil.setViewVisibility(v, R.id.title_bar_left_layout, View.GONE);
    }

    @Override
    protected void initComponents(View v) {
        setTitleControlsInfo(v);
        ViewUtil.setViewOnClickListener(v, R.id.ll_clear, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_message, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_about, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_help, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_operate, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_version, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_service, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_suggest, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_decrip, this);


    }

    @Override
    public void onClick(View view) {
        FragmentActivity fragmentActivity = getFragmentActivity();
        switch (view.getId()) {
            case R.id.ll_message:
                // This row and the clear row only show an alert through caution.
                caution("该功能暂未开放，敬请期待！");
                break;
            case R.id.ll_clear:
                caution("清理缓存成功！");
                break;
            case R.id.ll_about:
                IntentUtil.goTextActivity(fragmentActivity, "关于我们");
                break;
            case R.id.ll_help:
                IntentUtil.goHelpActivity(fragmentActivity);
                break;
            case R.id.ll_operate: {
                IntentUtil.goOperatingManualActivity(fragmentActivity);
            }
            break;
            case R.id.ll_version:
                // Version checking from this row goes to VersionService, which receives isAlert
                // set to true as an Intent extra.
                Intent intent = new Intent(getActivity(), VersionService.class);
                intent.putExtra("isAlert", true);
                getActivity().startService(intent);
                break;
            case R.id.ll_service:
                IntentUtil.goSeviceActivity(fragmentActivity, "服务协议");
                break;
            case R.id.ll_suggest:
                IntentUtil.goSuggestActivity(fragmentActivity);
                break;
            case R.id.ll_decrip:
                IntentUtil.goDescripActivity(fragmentActivity, "特别说明");
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * The alert has an empty negative label and one confirm button whose listener does nothing, so
     * pressing it just closes the dialog.
     */
    private void caution(String content) {
        DialogUtil.showAlert(getFragmentActivity(), "提示", content,
                "", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
    }

    /**
     * Values for Message.what read by handler: 0 shows the upgrade dialog, 1 reports a failure to
     * fetch or parse the update description, and 2 reports a failed download.
     */
    private static final int UPDATA_CLIENT = 0;
    private static final int GET_UNDATAINFO_ERROR = 1;
    private static final int DOWN_ERROR = 2;
    private UpdataInfo info;
    /**
     * Exceptions propagate to the caller; inside CheckVersionTask they become a
     * GET_UNDATAINFO_ERROR message.
     */
    private String getVersionName() throws Exception {
        // 按应用包名读取包信息，0 表示不附加额外标志
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        return packInfo.versionName;
    }

    private PackageManager getPackageManager() {
        return null;
    }


    /**
     * Does blocking network I/O, so it has to run off the main thread; it hands its results to the
     * UI only through handler messages.
     */
    private class CheckVersionTask implements Runnable {
        public void run() {
            try {
                //从资源文件获取服务器 地址
                String path = getResources().getString(R.string.serverurl);
                //包装成url的对象
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The 5000 ms limit covers only establishing the connection, not reading the
                // response.
                conn.setConnectTimeout(5000);
                InputStream is = conn.getInputStream();
                info = getUpdataInfo(is);
                // Compares the strings exactly, so "1.2" against "1.2.0" counts as different and
                // posts UPDATA_CLIENT. Any exception on the way, from network, parsing or a null
                // version, posts GET_UNDATAINFO_ERROR instead.
                if (info.getVersion().equals(getVersionName())) {
                    Log.i("123", "版本号相同无需升级");
                } else {
                    Log.i("123", "版本号不同 ,提示用户升级 ");
                    Message msg = new Message();
                    msg.what = UPDATA_CLIENT;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the pull events until END_DOCUMENT and, on start tags named version, url or
     * description, stores that element's text. For example,
     * <update><version>2.1</version><url>u</url></update> sets version "2.1" and url "u" and
     * leaves description untouched. A repeated tag overwrites the earlier value, and the stream is
     * read as UTF-8.
     */
    public UpdataInfo getUpdataInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        UpdataInfo info = new UpdataInfo();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("version".equals(parser.getName())) {
                        info.setVersion(parser.nextText());
                    } else if ("url".equals(parser.getName())) {
                        info.setUrl(parser.nextText());
                    } else if ("description".equals(parser.getName())) {
                        info.setDescription(parser.nextText());
                    }
                    break;
            }
            // nextText leaves the parser on the element's end tag, so next() moves on to the
            // following event.
            type = parser.next();
        }
        return info;
    }
    /**
     * The positive button only writes a log line; the negative button just closes the dialog.
     */
    protected void showUpdataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("版本升级");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("123", "下载apk,更新");
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the fragment, so handleMessage runs there whatever thread sent the message.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示更新对话框
                case UPDATA_CLIENT:
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    // 获取更新信息失败
                    Toast.makeText(getActivity(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                    break;
                case DOWN_ERROR:
                    // 下载apk失败
                    Toast.makeText(getActivity(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };







}
