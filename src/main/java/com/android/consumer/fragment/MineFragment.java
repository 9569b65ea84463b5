/*
 * Shows the signed-in user's personal-center page and routes its menu taps. initComponents sets up
 * the title bar, registers the click targets and captures rootView and llUserinfo, which
 * showUserInfo needs later. Each onResume calls loadUserInfo: with no login user it blanks the
 * header, otherwise it fetches that user's record and draws it through showUserInfo. Every tap
 * first checks the application's login user and sends the user to the login screen if there is
 * none. Otherwise the tap opens the activity that matches the view id.
 */
package com.android.consumer.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.consumer.R;
import com.android.consumer.activity.AccountBalanceActivity;
import com.android.consumer.activity.MyMessageActivity;
import com.android.consumer.activity.MyOrderStatusActivity;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerFragment;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 我的个人中心
 *
 */
public class MineFragment extends ConsumerFragment implements View.OnClickListener {

    /**
     * Kept so that showUserInfo, which runs later from a network callback, can look up child
     * views; it is null until initComponents runs.
     */
    private View rootView;
    private LinearLayout llUserinfo;
    /**
     * Holds the user record last parsed from a successful server response; it is assigned only in
     * the onSuccess callback.
     */
    private UserInfoModel model;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_mine;
    }

    protected void setTitleControlsInfo(View v) {
        // 初始化标题栏
        TextViewUtil.setText(v, R.id.title_bar_title_txt, "我的个人中心");
        ViewUtil.setViewVisibility(v, R.id.title_bar_left_layout, View.GONE);
    }

    @Override
    protected void initComponents(View v) {
        setTitleControlsInfo(v);
        // showUserInfo dereferences rootView and llUserinfo, so this method must run before
        // loadUserInfo draws anything, including the branch with no login user.
        rootView = v;
        ViewUtil.setViewOnClickListener(v, R.id.ll_status, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_order, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_integral, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_message, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_collection, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_comment, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_friend, this);
        ViewUtil.setViewOnClickListener(v, R.id.img_favicon, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_userinfo, this);
        ViewUtil.setViewOnClickListener(v, R.id.ll_card_package, this);
        // showUserInfo sets this container's visibility at the end of each redraw.
        llUserinfo = (LinearLayout) v.findViewById(R.id.ll_userinfo);

    }

    @Override
    public void onClick(View view) {
        // The login gate covers every registered view, even those with no case below, and returns
        // before the switch runs.
        if (ConsumerApplication.getInstance().getLoginUser() == null) {
            IntentUtil.goLoginActivity(getFragmentActivity());
            ToastUtil.show(ConsumerApplication.getInstance().getApplicationContext(), "请先登录后查看");
            return;
        }


        // Fetched once and passed to the IntentUtil helpers; the three startActivity cases build
        // their Intent from getActivity() instead.
        FragmentActivity fragmentActivity = getFragmentActivity();
        switch (view.getId()) {
            case R.id.ll_userinfo:
                IntentUtil.goAccountActivity(fragmentActivity);
                break;
            case R.id.ll_status:
                startActivity(new Intent(getActivity(), MyOrderStatusActivity.class));
                break;
            case R.id.ll_order:
                IntentUtil.goOrderListActivity(fragmentActivity);
                break;
            case R.id.ll_integral:
                IntentUtil.goMyIntegralListActivity(fragmentActivity);
                break;
            case R.id.ll_collection:
                IntentUtil.goMyCollectListActivity(fragmentActivity);
                break;
            case R.id.ll_comment:
                IntentUtil.goStoreCommentListActivity(fragmentActivity);
                break;
            case R.id.ll_message:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.ll_friend:
                IntentUtil.goMyFriendListActivity(fragmentActivity);
                break;
            case R.id.ll_card_package:
                startActivity(new Intent(getActivity(), AccountBalanceActivity.class));
                break;
            // img_favicon is registered as a click target but has no case here, so a logged-in tap
            // on it does nothing.
            default:
                break;
        }
    }

    /**
     * 显示用户名 头像 级别 账户 会员号 赠送余额等
     */
    private void showUserInfo(UserInfoModel model) {
        // Empty defaults mean a null model writes blank text over whatever the header showed
        // before. Visibility ends up VISIBLE in both branches.
        String userName = "";
        String img = "";
        String account = "";
        String code = "";
        String level = "";
        String give_balance = "";
        int userInfoVisibility = View.VISIBLE;
        if (model != null) {
            userInfoVisibility = View.VISIBLE;
            userName = model.getAb();
            img = model.getAc();
            level = model.getAd();
            code = model.getAf();
            account = model.getAe();
            give_balance = model.getAj();
        }

        TextViewUtil.setText(rootView, R.id.txt_name, StringUtil.getString(userName, ""));
        ImageView imgView = ((ImageView) rootView.findViewById(R.id.img_favicon));
        ImageView imgLevel = ((ImageView) rootView.findViewById(R.id.img_level));
        // The avatar is requested only for a non-empty path; getImgActionUrl turns the stored path
        // into the URL the loader fetches. With an empty path the previous image stays in place.
        if (!"".equals(img)) {
            ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(img), imgView, ImageUtils.IMAGE_LOADER_OPTIONS);
        }
        // Levels map as V0 and V1 to level1, and V2 to V4 to their own drawables; any other value,
        // including the empty default, leaves the icon unchanged.
        if (level.equals("V0")) {
            imgLevel.setImageResource(R.drawable.level1);
        } else if (level.equals("V1")) {
            imgLevel.setImageResource(R.drawable.level1);
        } else if (level.equals("V2")) {
            imgLevel.setImageResource(R.drawable.level2);
        } else if (level.equals("V3")) {
            imgLevel.setImageResource(R.drawable.level3);
        } else if (level.equals("V4")) {
            imgLevel.setImageResource(R.drawable.level4);
        }


        TextViewUtil.setText(rootView, R.id.txt_account, StringUtil.getString(account, ""));
        TextViewUtil.setText(rootView, R.id.txt_code, StringUtil.getString(code, ""));
        // Unlike the fields above, the gift balance is passed without the StringUtil.getString
        // fallback.
        TextViewUtil.setText(rootView, R.id.give_balance, give_balance);
        llUserinfo.setVisibility(userInfoVisibility);

    }

    @Override
    public void onResume() {
        // Refetching on each resume keeps the header in step with the current login state whenever
        // the page comes back into view.
        loadUserInfo();
        super.onResume();
    }

    /**
     * Left empty on purpose; loading is driven by loadUserInfo from onResume.
     */
    @Override
    protected void loadData() {
    }

    protected void loadUserInfo() {

        UserInfoModel loginUser = ConsumerApplication.getInstance().getLoginUser();
        //没有登录数据为空时
        if (loginUser == null){
            showUserInfo(null);
        }else {
            String userId = loginUser.getAa();
            // The dialog is dismissed at the start of both onSuccess and onFailure.
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getUserInfo
                    (userId, new BaseHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                            dismissProgressDialog();
                            boolean success = false;
                            try {
                                // If JSONUtil.code throws, success stays false and the error
                                // branch runs.
                                success = JSONUtil.code(rawJsonResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (success) {
                                String strOK = null;
                                try {
                                    // A non-null OK message is shown as a toast and skips parsing
                                    // the user record. If getOKCode throws, strOK stays null and
                                    // parsing is still attempted.
                                    strOK = JSONUtil.getOKCode(rawJsonResponse);
                                    ToastUtil.show(getFragmentActivity(), strOK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (strOK == null) {
                                    try {
                                        // Parses the part of the response under "cnf" into the
                                        // model field and redraws the header from it. A parse
                                        // exception leaves both the field and the header as they
                                        // were.
                                        model = JSONUtil.parseObject(UserInfoModel.class, rawJsonResponse, "cnf");
                                        showUserInfo(model);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    // Shows the server's error message from the response when
                                    // JSONUtil.code did not report success.
                                    String strErr = JSONUtil.getErrorCode(rawJsonResponse);
                                    ToastUtil.show(getFragmentActivity(), strErr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
                            // A transport failure only closes the dialog; the header keeps
                            // whatever it showed before.
                            dismissProgressDialog();
                        }
                    });
        }

    }


}
