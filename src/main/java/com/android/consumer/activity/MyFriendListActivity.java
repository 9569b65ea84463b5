/*
 * Shows the logged-in user's friends as a list of names and avatars. initComponents builds the
 * list view and an adapter over dataList, and loadData then fetches the friend list for the
 * current user id and refills dataList from the "rct" array of the reply. loadData uses the list
 * and adapter that initComponents creates. Each change to the rows edits dataList in place and
 * then calls notifyDataSetChanged.
 */
package com.android.consumer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.FriendModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyFriendListActivity extends ConsumerBaseActivity {

    private ListView lstFriend;
    private List<FriendModel> dataList;
    private ArrayListAdapter<FriendModel> adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected String getActivityTitle() {
        return "我的好友";
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        lstFriend = (ListView) findViewById(R.id.lst_friends);

        // The rows live in this one list: loadData and its callback clear and refill it rather
        // than assigning a new list.
        dataList = new ArrayList<FriendModel>();

        adapter = new ArrayListAdapter<FriendModel>(this, R.layout.lst_item_friend, dataList){
            @Override
            public void fillView(ViewGroup parent, View view, FriendModel item, int position) {
                // The friend's name comes from getAc and the avatar key from getAb.
                TextViewUtil.setText(view, R.id.txt_name, item.getAc());
                ImageView img = (ImageView) view.findViewById(R.id.img_head);
                String imgTag = item.getAb();
                // A row with no image tag shows the options' empty-URI picture, not a recycled row's avatar.
                if (imgTag != null) {
                    ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(imgTag), img, ImageUtils.IMAGE_LOADER_OPTIONS);
                } else {
                    ImageLoader.getInstance().displayImage(null, img, ImageUtils.IMAGE_LOADER_OPTIONS);
                }
            }
        };
        lstFriend.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Clearing first empties the screen before the request, so the list stays empty if no user
        // is logged in or the request fails.
        dataList.clear();
        adapter.notifyDataSetChanged();
        final String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            // Both onSuccess and onFailure dismiss this dialog. When there is no user id, no
            // dialog is shown.
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getMyFriendList(userId, new BaseHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    try {
                        List<FriendModel> tempList = JSONUtil.parseArray(FriendModel.class, rawJsonResponse, "rct");
                        // The reply replaces the rows rather than adding to them, so loading twice
                        // never shows a friend twice.
                        dataList.clear();
                        dataList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(MyFriendListActivity.this, "数据加载失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    dismissProgressDialog();
                    ToastUtil.show(MyFriendListActivity.this, "数据加载失败，请稍后重试");
                }
            });
        }
    }
}
