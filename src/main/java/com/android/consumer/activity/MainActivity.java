/*
 * Hosts four tabs as fragments under one container and switches among them from a bottom bar. The
 * starting tab comes from the launching intent's "flag" extra. Later taps on the bar go through
 * the same showFragment path, which creates each fragment once, adds it if needed, hides the
 * others and shows it in one transaction. A receiver registered for the life of the activity marks
 * a city change, and the next switch to an existing nearby tab asks it to refresh. The back key
 * goes first to the nearby fragment; after that, two presses within 1.5 seconds close the
 * activity.
 */
package com.android.consumer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.controls.view.BottomBarView;
import com.android.consumer.controls.view.BottomBarView.PageItem;
import com.android.consumer.fragment.HomeFragment;
import com.android.consumer.fragment.MineFragment;
import com.android.consumer.fragment.MoreFragment;
import com.android.consumer.fragment.NearbyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 应用主窗口
 * </p>
 */
public class MainActivity extends ConsumerBaseActivity implements
		BottomBarView.OnPageItemClickListener {

	private BottomBarView bbv;
	/**
	 * The fragment most recently picked by showFragment; onKeyDown also reads it to decide whether
	 * the nearby tab gets the back key first.
	 */
	Fragment fragment = null;
	private List<Fragment> fragmentList;

	/**
	 * Last tab chosen, passed to the bottom bar so its highlight follows the shown fragment.
	 */
	private PageItem mPageItem = null;
	private FragmentManager mFragmentManager;
	/**
	 * Each tab fragment stays null until its first selection and is then kept and reused, so its
	 * state survives tab switches.
	 */
	private Fragment indexFragment;
	private Fragment nearbyFragment;
	private Fragment mineFragment;
	private Fragment moreFragment;
	
	private Fragment mCurrentFragment;
	
	private FragmentTransaction ft;
	/**
	 * Set by the receiver and cleared only when an already created nearby fragment is shown;
	 * creating that fragment for the first time leaves the flag as it is.
	 */
	private boolean isCityChanged = false;
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化fragment管理器
		mFragmentManager = getSupportFragmentManager();

		// The fragment manager is taken before this call, so any code the base class runs from its
		// own onCreate already finds it set.
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.consumer.fragment.cityChanged");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		this.registerReceiver(broadcastReceiver, filter);
		
	}

	@Override
	protected void initComponents() {
		String flag = getIntent().getStringExtra("flag");
		fragmentList = new ArrayList<Fragment>();
		bbv = (BottomBarView) findViewById(R.id.bottomBar);
		bbv.setOnPageItemClickListener(this);
		// Only the four listed values pick a starting tab; any other value shows no fragment until
		// the bar is tapped.
		if (flag.equals("index")) {
			showFragment(PageItem.INDEX);
		} else if (flag.equals("nearby")) {
			showFragment(PageItem.NEARBY);
		} else if (flag.equals("mine")) {
			showFragment(PageItem.MINE);
		} else if (flag.equals("more")) {
			showFragment(PageItem.MORE);
		}

	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void onClick(PageItem pageItem) {
		showFragment(pageItem);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected String getActivityTitle() {
		return null;
	}



	/**
	 * Picks or lazily creates the fragment for the tab and stores it in the shared field, then
	 * shows it and updates the bar. A null item returns before any state changes.
	 */
	private void showFragment(PageItem pageItem) {
		if (pageItem == null) {
			return;
		}

		mPageItem = pageItem;

		switch (pageItem) {
		case INDEX:
			if (indexFragment == null) {
				indexFragment = Fragment.instantiate(this,
						HomeFragment.class.getName(), null);
			}
			fragment = indexFragment;
			break;
		case NEARBY:
			if (nearbyFragment == null) {
				nearbyFragment = Fragment.instantiate(this,
						NearbyFragment.class.getName(), null);
				fragment = nearbyFragment; 
				break;
			}
			fragment = nearbyFragment;
			// Only a nearby fragment that already existed gets the refresh request; a freshly
			// created one leaves at the break above.
			if (isCityChanged) {// 城市改变后刷新附近数据
				((NearbyFragment) nearbyFragment).setRefreshData(true);
				isCityChanged = false;
			}
			break;
		case MINE:
			// 个人中心页面
			if (mineFragment == null) {
				mineFragment = Fragment.instantiate(this,
						MineFragment.class.getName(), null);
			}
			fragment = mineFragment;
			break;
		case MORE:
			// 更多页面
			if (moreFragment == null) {
				moreFragment = Fragment.instantiate(this,
						MoreFragment.class.getName(), null);
			}
			fragment = moreFragment;
			break;
		default:
			break;
		}

		addAndShowFragment(fragment);
		bbv.setCurrentPage(mPageItem);
	}

	private void addAndShowFragment(Fragment fragment) {
		mCurrentFragment = fragment;

		FragmentTransaction ft = mFragmentManager.beginTransaction();

		// The fragment is added only once, tagged with its class's simple name, so repeated
		// switches never add it twice; later switches only hide and show.
		if (fragment != null && !fragment.isAdded()) {
			ft.add(R.id.homePageContainer, fragment, fragment.getClass()
					.getSimpleName());
		}

		// Every other created tab is hidden in the same transaction, so only the chosen tab is
		// visible after the commit.
		hideFragment(ft, indexFragment, fragment);
		hideFragment(ft, nearbyFragment, fragment);
		hideFragment(ft, mineFragment, fragment);
		hideFragment(ft, moreFragment, fragment);

		ft.show(fragment);

		// commitAllowingStateLoss does not throw if the activity state was already saved, but the
		// change may then be lost on restore.
		ft.commitAllowingStateLoss();
	}
	/**
	 * Skips tabs not yet created and the one being shown.
	 */
	private void hideFragment(FragmentTransaction ft, Fragment tab, Fragment shown) {
		if (tab != shown && tab != null) {
			ft.hide(tab);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.android.consumer.fragment.cityChanged".equals(intent.getAction())) {
				isCityChanged = true;
			}
		}
		
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the nearby fragment reports that it handled back, the key is consumed and the
			// double-press exit never runs.
			if ((fragment instanceof NearbyFragment)
					&& ((NearbyFragment) fragment).onBackPressed()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private long lastTime; 
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at t and t+1000 ms exit on the second; presses at t and t+2000 ms only
		// show the hint again. lastTime starts at 0 and is reset on every press, so the first
		// press after start always shows the hint.
		if ((currentTime - lastTime) < 1500) {
			this.finish();
		} else {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		}
		lastTime = System.currentTimeMillis();
	}
}
