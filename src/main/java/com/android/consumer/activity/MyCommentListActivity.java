/*
 * Shows the comments written by the logged-in user. loadData clears the list and requests the
 * comments for the current user id. On success it replaces the shared dataList with the "cmt"
 * array parsed as CommentModel. The adapter built in initComponents draws each comment with its
 * author, rating, a good or bad label, time and text. With no login user id no request is sent and
 * the list stays empty.
 */
package com.android.consumer.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.CommentModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyCommentListActivity extends ConsumerBaseActivity {


    private ListView lstComment;
    private ArrayListAdapter<CommentModel> adapter;
    /**
     * Shared by the adapter and the network callback; each change is followed by
     * notifyDataSetChanged.
     */
    private List<CommentModel> dataList;
    @Override
    protected String getActivityTitle() {
        return "我的评论";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_comment_list;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        dataList = new ArrayList<CommentModel>();
        lstComment = (ListView) findViewById(R.id.lst_mycomment);
        adapter = new ArrayListAdapter<CommentModel>(this, R.layout.lst_item_comment, dataList) {
            @Override
            public void fillView(ViewGroup parent, View view, CommentModel entity, int pos) {
                TextViewUtil.setText(view, R.id.txt_author, entity.getAk());
                RatingBar rtbPopular = (RatingBar) view.findViewById(R.id.rtb_popular);

                // getAe is handed to the rating bar directly, with no parsing or fallback.
                rtbPopular.setRating(entity.getAe());
                TextView level = (TextView) view.findViewById(R.id.txt_level);
                // Only "2" gives the bad label; any other value, null included, gives the good
                // one. Both branches set the background, color and text, so nothing from an
                // earlier fill of the view carries over.
                if ("2".equals(entity.getAl())) {
                    level.setBackgroundResource(R.drawable.comment_bad);
                    level.setTextColor(Color.RED);
                    level.setText("差评");
                }else{
                    level.setBackgroundResource(R.drawable.comment_good);
                    level.setTextColor(Color.GREEN);
                    level.setText("好评");
                }
                TextViewUtil.setText(view, R.id.txt_time, entity.getAc());
                TextViewUtil.setText(view, R.id.txt_content, entity.getAh());
            }
        };
        lstComment.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Clearing first removes old rows while the request runs; the list stays empty if loading
        // fails or there is no user id.
        dataList.clear();
        adapter.notifyDataSetChanged();
        final String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            this.showProgressDialog("", "正在加载数据，请稍候...");

            ConsumerHttpClientUtil.getMyCommentList(userId,new BaseHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    try {
                        // Parsing into a separate list means a JSONException leaves dataList as
                        // the earlier clear left it.
                        List<CommentModel> tempList = JSONUtil.parseArray(CommentModel.class, rawJsonResponse, "cmt");
                        dataList.clear();
                        dataList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(MyCommentListActivity.this, "数据加载失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    // The progress dialog is closed on success and on failure alike.
                    dismissProgressDialog();
                    ToastUtil.show(MyCommentListActivity.this, "数据加载失败，请稍后重试");
                }
            });
        }
    }
}
