/*
 * Hosts a NearbyFragment in ll_content, passing it a "key" flag set to true and the FilterEntity
 * taken from the intent's "entity" extra. The fragment is added under the tag of its simple class
 * name, and onBackPressed uses that tag to find it again. This lets the fragment handle a back
 * press before the activity finishes.
 */
package com.android.consumer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.fragment.NearbyFragment;

public class StoreTypeListActivity extends ConsumerBaseActivity {

    private static final String TAG = StoreTypeListActivity.class.getSimpleName();

    private FragmentManager mFragmentManager;

    @Override
    protected String getActivityTitle() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_type_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so that addAndShowFragment finds it set, even if
        // initComponents runs from within the base onCreate.
        mFragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("key",true);
        // Null when the intent has no "entity" extra, and it goes into the bundle unchanged either
        // way.
        FilterEntity entity = (FilterEntity) getIntent().getSerializableExtra("entity");
        bundle.putSerializable("entity",entity);
        addAndShowFragment(Fragment.instantiate(this, NearbyFragment.class.getName(), bundle));
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onBackPressed() {
        // An open filter panel of the list closes first.
        NearbyFragment fragment = (NearbyFragment) mFragmentManager.findFragmentByTag(NearbyFragment.class.getSimpleName());
        // The activity goes back normally when the fragment cannot be found or returns false,
        // meaning it did not use the press.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void addAndShowFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (null != fragment && !fragment.isAdded()) {
            // The tag must be the simple class name, because onBackPressed looks the fragment up
            // by that name.
            ft.add(R.id.ll_content, fragment, fragment.getClass().getSimpleName());
        }
        ft.show(fragment);
        // Commits even after the activity's state has been saved, so the transaction may be lost
        // if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

}
