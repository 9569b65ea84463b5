package com.android.consumer.base;

import com.common.android.lib.base.BaseFragment;

/**
 * fragment基类
 */
public abstract class ConsumerFragment extends BaseFragment {
}
