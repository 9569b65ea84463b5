/*
 * Registration screen that collects an invite code, a phone number, an SMS code, the password
 * twice and an agreement tick. The invite code is prefilled from the "code" extra or filled by a
 * scan result arriving in onActivityResult. The verify button requests an SMS code; a 60-second
 * countdown starts on that button only when the server returns one specific confirmation message.
 * Submit checks the fields in a fixed order and stops at the first failure with a toast. Otherwise
 * it sends the MD5 of the password, and on success it stores the parsed user as the logged-in
 * user, opens the main screen on its "mine" tab and finishes.
 */
package com.android.consumer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.controls.view.zxing.CaptureActivity;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.android.consumer.util.TimeCount;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 注册
 */
public class RegisterActivity extends ConsumerBaseActivity implements View.OnClickListener {
    private CheckBox ckb_agree;
    private Button btn_validcode;
    private EditText edit_phone ;
    @Override
    protected String getActivityTitle() {
        return "注册";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_register222;
    }
    /**
     * Starts as the empty string and becomes null when the intent has no "code" extra, since
     * getStringExtra returns null for a missing key.
     */
    private String code="";
    @Override
    protected void initIntent() {
        try {
            code=getIntent().getStringExtra("code");
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        ViewUtil.setViewOnClickListener(this,R.id.iv_ic_scaning,this);
        ViewUtil.setViewOnClickListener(this,R.id.btn_commit,this);
        ViewUtil.setViewOnClickListener(this,R.id.btn_validcode,this);
        btn_validcode=(Button) findViewById(R.id.btn_validcode);
        ViewUtil.setViewOnClickListener(this,R.id.title_bar_right_layout,this);
        edit_phone =(EditText) findViewById(R.id.edt_tel);
        EditText edt_invite =(EditText) findViewById(R.id.edt_invite);
        // A non-null code, even the empty default, fills the invite field and moves focus to the
        // phone field. A null code clears the invite field and focuses it so the user types or
        // scans one.
        if(code!=null){
            TextViewUtil.setText(this,R.id.edt_invite,""+code);
           edit_phone.requestFocus();
        }else {
            TextViewUtil.setText(this,R.id.edt_invite,"");
            edt_invite.requestFocus();
        }


    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit://提交
                register();
                break;
            case R.id.btn_validcode://获取手机验证码
                getMobileValidCode();
                break;
            case R.id.iv_ic_scaning://扫码获得u8code
                getU8code();
                break;
            default:
                break;
        }
    }
    private void getU8code(){
        // The scanned invite code comes back through onActivityResult under request code 102.
        IntentUtil.goScanRegisterActivity(this,"1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 only logs. Request code 102 with RESULT_SCAN copies the "inviteCode"
        // extra into the invite field and moves focus on to the phone field; other results are
        // ignored.
        switch (requestCode) {
            case 2:
                Log.i("ssss","ddd");

                break;
            case 102:
                if (resultCode == CaptureActivity.RESULT_SCAN) {
                    String inviteCode = intent.getStringExtra("inviteCode");
                    TextViewUtil.setText(this, R.id.edt_invite, inviteCode);
                    edit_phone .requestFocus();
                }
                break;
        }
    }
    private void getMobileValidCode() {
        String tel = TextViewUtil.getTextString(this, R.id.edt_tel);
        // An empty phone number is reported before a malformed one; the request is sent only when
        // both checks pass.
        if (StringUtil.isInvalid(tel)) {
            ToastUtil.show(this, "请输入手机号码");
        } else if (!CommUtil.isPhoneNumberValid(tel)) {
            ToastUtil.show(this, "请正确输入手机号码");
        } else {
            showProgressDialog("", "正在获取手机验证码，请稍候...");
            ConsumerHttpClientUtil.getvalidCode(tel, new BaseHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    try {
                        // The server's message text decides what happens next, not the HTTP
                        // status.
                        String result=JSONUtil.getOKCode(rawJsonResponse);
                            // Only this exact confirmation text starts the countdown and returns
                            // early, so the toast below is not shown a second time. Any other text
                            // reaches the single toast after the block.
                            if (TextUtils.equals("手机验证码已发送到您到手机，请注意查看", result)) {
                                if (TextUtils.equals("手机验证码已发送到您到手机，请注意查看", result)) {
                                    ToastUtil.show(RegisterActivity.this,result);
                                    // 60000 ms total with 1000 ms ticks gives 60 ticks on
                                    // btn_validcode, drawn in the given orange.
                                    TimeCount timer=new TimeCount(60000, 1000, btn_validcode, Color.parseColor("#F08622"));
                                    timer.start();
                                    return;
                                }else{
                                    ToastUtil.show(RegisterActivity.this,result);
                                }
                            }ToastUtil.show(RegisterActivity.this,result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    // A failed request only closes the progress dialog; the user gets no message.
                    dismissProgressDialog();

                }
            });
        }
    }

    private void register() {

        String u8code = TextViewUtil.getTextString(this, R.id.edt_invite);
        String tel = TextViewUtil.getTextString(this, R.id.edt_tel);
        String validCode = TextViewUtil.getTextString(this, R.id.edt_validcode);
        String pwd = TextViewUtil.getTextString(this, R.id.edt_pwd);
        String cpwd = TextViewUtil.getTextString(this, R.id.edt_repwd);
        ckb_agree = (CheckBox) findViewById(R.id.ckb_agree);
        // Checks run in this order and only the first failing one is reported. For example, an
        // empty invite code with an empty phone number shows only the invite-code message.
        if (StringUtil.isInvalid(u8code)) {
            ToastUtil.show(this, "邀请码不能为空，请重新输入或扫码输入");
        } else if (StringUtil.isInvalid(tel)) {
            ToastUtil.show(this, "请输入手机号码");
        } else if (!CommUtil.isPhoneNumberValid(tel)) {
            ToastUtil.show(this, "请正确输入手机号码");
        } else if (StringUtil.isInvalid(validCode)) {
            ToastUtil.show(this, "请输入手机验证码");
        } else if (StringUtil.isInvalid(pwd)) {
            ToastUtil.show(this, "请输入密码");
        } else if (StringUtil.isInvalid(cpwd)) {
            ToastUtil.show(this, "请确认密码");


        } else if (!cpwd.equals(pwd)) {
            ToastUtil.show(this, "两次输入密码不一致，请重新输入");
        } else if (!ckb_agree.isChecked()) {
            ToastUtil.show(this, "请勾选服务协议");
        } else {
            // Only the MD5 digest of the password goes into the request.
            final String md5Pwd = MD5Utils.getMD5(pwd);
            showProgressDialog("", "正在注册，请稍候...");
            ConsumerHttpClientUtil.register(tel, u8code, validCode, md5Pwd, new BaseHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    // This local shadows the field of the same name. It stays false when parsing
                    // throws, which routes a malformed response to the error branch.
                    boolean code=false;
                    try {
                        code= JSONUtil.code(rawJsonResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(code){
                        String  strOK=null;
                        try {
                            strOK=JSONUtil.getOKCode(rawJsonResponse);
                            ToastUtil.show(RegisterActivity.this,strOK);
                        }catch (JSONException e){
                            e.printStackTrace();

                        }
                        // strOK is null only when getOKCode threw; then nothing further happens
                        // and the user stays on the form.
                        if(strOK!=null){
                            try {
                                // The user record is read from the "cnf" key; a missing record
                                // counts as a failed registration.
                                UserInfoModel model = JSONUtil.parseObject(UserInfoModel.class, rawJsonResponse, "cnf");
                                if(model==null){
                                    ToastUtil.show(RegisterActivity.this,"注册失败");
                                    return;
                                    }

                                // The parsed user becomes the application's logged-in user before
                                // the main screen opens on its "mine" tab, and this screen is
                                // closed so back does not return to the form.
                                ConsumerApplication.getInstance().setLoginUser(model);
                                ToastUtil.show(RegisterActivity.this,"注册成功");
                                IntentUtil.goMainActivity(RegisterActivity.this,"mine");
                                finish();
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                    }else {
                        try {
                        // When the response code is not OK, the server's error text is shown
                        // instead.
                        String strErr= JSONUtil.getErrorCode(rawJsonResponse);
                            ToastUtil.show(RegisterActivity.this,strErr);
                        }catch (JSONException e){
                            e.printStackTrace();

                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    dismissProgressDialog();
                    String strErr = null;
                    try {
                        // strErr stays null if the failure body cannot be parsed, and that null is
                        // what gets passed to the toast.
                        strErr = JSONUtil.getErrorCode(rawJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ToastUtil.show(RegisterActivity.this, strErr);
                }
            });
        }


    }
}
