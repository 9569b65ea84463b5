/*
 * Static screen that shows the service agreement layout under its title; it loads no data, leaves
 * the intent hook empty, and only sets up the title controls.
 */
package com.android.consumer.activity;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;

/**
 * 服务协议界面
 */
public class SeviceActivity extends ConsumerBaseActivity {
    @Override
    protected String getActivityTitle() {
        return "服务协议";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
    }

    @Override
    protected void loadData() {

    }
}
