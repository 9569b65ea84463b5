/*
 * Screen where the user binds a withdrawal account. The chosen method comes in as the "gg" intent
 * extra, and initComponents uses it only to set the label and icon. Tapping the code button checks
 * the phone number and requests an SMS code; when the server's reply text matches the sent
 * message, a countdown starts on that button. Tapping save reads all six inputs into fields,
 * checks them in order, hashes the password and posts everything with the user's id and method
 * code. On a success code the phone, account and name are written to the "config" preferences with
 * isSave true, and the balance screen opens while this one closes.
 */
package com.android.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.AccountRemainModel;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.entity.getTackMoneyCount;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.android.consumer.util.TimeCount;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 设置提现账号界面
 */

public class SettingTakeMoneyCount extends ConsumerBaseActivity implements View.OnClickListener {
    LinearLayout llUserinfo;
    private String telNumber;           //提现手机号码
    private String checkNumber;         //验证码
    private String alipayNumber;        //支付宝账号
    private String alipayName;          //支付宝绑卡姓名
    private String password;            //密码
    private String passwordAgain;       //再次确认密码
    private EditText et_bind_number;
    private EditText et_bind_number_name;
    private EditText et_phone_number;
    private EditText et_setting_password_again;
    private Button btn_validcode;
    private Intent intent;
    /**
     * Created fresh in saveTakeMoneyAccount and kept here so the async callbacks can write through
     * it. getTakeMoneyCount also uses it, so a save attempt must have run first.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp1;
    private String type = "0";
    private ImageView iv_type; //提现方式图片
    private TextView tv_count_type;
    /**
     * Method code from the "gg" extra: "0" bank card, "1" Alipay, "2" WeChat, going by the labels
     * set in initComponents. It is sent unchanged when saving.
     */
    private String ggType; //用户需要保存的提现方式
    private String userId;
    /**
     * Set only when every check passes, and kept between save attempts.
     */
    String md5Pwd = null;
    String utf8Name = null;
    private String str;
    private SharedPreferences sp;

    @Override
    protected String getActivityTitle() {
        return "设置提现账号";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_takemoney_count;
    }

    /**
     * Only the code button and the save button have cases. The edit fields registered in
     * initComponents also route here but match no case, so tapping them does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_check_code:   //获取手机验证码
                getMobileValidCode();
                break;
            case R.id.btn_sitting_save:      //保存提现支付宝账号
                saveTakeMoneyAccount();
                break;
        }
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        // The same "config" file that saveTakeMoneyAccount later writes the bound account into.
        sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        btn_validcode = (Button) findViewById(R.id.take_check_code);
        ViewUtil.setViewOnClickListener(this, R.id.et_phone_number, this);
        ViewUtil.setViewOnClickListener(this, R.id.take_check_code, this);
        ViewUtil.setViewOnClickListener(this, R.id.btn_sitting_save, this);
        ViewUtil.setViewOnClickListener(this, R.id.et_check_number, this);
        ViewUtil.setViewOnClickListener(this, R.id.et_bind_number, this);
        ViewUtil.setViewOnClickListener(this, R.id.et_bind_number_name, this);
        ViewUtil.setViewOnClickListener(this, R.id.et_setting_password, this);
        ViewUtil.setViewOnClickListener(this, R.id.et_setting_password_again, this);
        et_setting_password_again = (EditText) findViewById(R.id.et_setting_password_again);
        et_bind_number = (EditText) findViewById(R.id.et_bind_number);
        et_bind_number_name = (EditText) findViewById(R.id.et_bind_number_name);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_count_type = (TextView) findViewById(R.id.tv_count_type);
        // Any value other than "0", "1" or "2" leaves the label and icon as the layout defines
        // them.
        ggType = getIntent().getStringExtra("gg");
        if (ggType.equals("0")) {
            tv_count_type.setText("银行卡");
            iv_type.setImageResource(R.drawable.yinlian);
        } else if (ggType.equals("1")) {
            tv_count_type.setText("支付宝");
            iv_type.setImageResource(R.drawable.zhifubao);
        } else if (ggType.equals("2")) {
            tv_count_type.setText("微信");
            iv_type.setImageResource(R.drawable.weoxin);
        }
        // Built once here and reused by both success callbacks to open the balance screen before
        // this one finishes.
        intent = new Intent(this, AccountBalanceActivity.class);
    }

    @Override
    protected void loadData() {

    }


    //向服务器发送请求获取手机验证码
    private void getMobileValidCode() {
        String tel = TextViewUtil.getTextString(this, R.id.et_phone_number);
        if (StringUtil.isInvalid(tel)) {
            ToastUtil.show(this, "请输入手机号码");
            return;
        }
        // An empty input stops at the check above, so only a non-empty number reaches this format
        // check.
        if (!CommUtil.isPhoneNumberValid(tel)) {
            ToastUtil.show(this, "请正确输入手机号码");
            return;
        }

        showProgressDialog("", "正在获取手机验证码，请稍候...");

        ConsumerHttpClientUtil.getvalidCode(tel, new BaseHttpResponseHandler( ) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // Dismissed before parsing, so the dialog closes even when the JSON cannot be
                // read.
                dismissProgressDialog();
                try {
                    System.out.println("json字段为：" + rawJsonResponse);
                    String result = JSONUtil.getOKCode(rawJsonResponse);
                    // Success is recognized only by an exact match with this server message. Any
                    // other text, including errors, is just shown, and no countdown starts.
                    if (TextUtils.equals("手机验证码已发送到您到手机，请注意查看", result)) {
                        ToastUtil.show(SettingTakeMoneyCount.this, result);
                        // Started with a 60000 ms span and 1000 ms steps on the code button, in
                        // the given orange colour.
                        TimeCount timeCount = new TimeCount(60000, 1000, btn_validcode, Color.parseColor("#F08622"));
                        timeCount.start();
                    } else {
                        ToastUtil.show(SettingTakeMoneyCount.this, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

                // On network failure only the dialog is closed; no message is shown.
                dismissProgressDialog();

            }
        });
    }

    //保存提现账号
    private void saveTakeMoneyAccount() {
        // A new editor for each attempt; nothing is written until the server confirms.
        editor = sp.edit();
        //获取编辑框数据
        getTextViewData();
        // Checks run in screen order and stop at the first empty field, so each tap shows one
        // toast. For example, a filled phone with an empty code reports only the code.
        if (TextUtils.isEmpty(telNumber)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(checkNumber)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(alipayNumber)) {
            Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(alipayName)) {
            Toast.makeText(this, "请输入支付宝姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordAgain)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else if (!password.trim().equals(passwordAgain.trim())) {
            Toast.makeText(this, "两次输入密码不同，请重新输入", Toast.LENGTH_SHORT).show();
            et_setting_password_again.setText("");
        } else {
            try {
                // The password is sent as an MD5 digest from MD5Utils, not as plain text.
                md5Pwd = MD5Utils.getMD5(password);
                // Rebuilds the name from its platform-charset bytes decoded as UTF-8, which gives
                // the same text whenever that charset is UTF-8.
                utf8Name = new String(alipayName.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            UserInfoModel thisUser = ConsumerApplication.getInstance().getLoginUser();
            // With no logged-in user the request is not sent and no message appears.
            if (thisUser != null) {
                userId = thisUser.getAa();
                // Arguments in order: user id, phone, code, name, account, hashed password, method
                // code.
                ConsumerHttpClientUtil.addTakeMoneyCount(userId, telNumber, checkNumber, utf8Name, alipayNumber, md5Pwd, ggType, new BaseHttpResponseHandler( ) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        try {
                            // A JSONException from this check is caught by the outer handler and
                            // only logged.
                            if (JSONUtil.code(rawJsonResponse)) {
                                editor.putString("telNumber", telNumber);
                                editor.putString("alipayNumber", alipayNumber);
                                // The name is stored under the key spelled "applayName", so
                                // readers must use that spelling.
                                editor.putString("applayName", alipayName);
                                editor.putBoolean("isSave", true);
                                // commit writes synchronously before the next screen starts.
                                editor.commit();
                                ToastUtil.show(SettingTakeMoneyCount.this, "绑定成功");
                                startActivity(intent);
                                finish();
                            } else {
                                try {
                                    // The failure branch shows the server's error text; if that
                                    // cannot be parsed, only a stack trace is logged.
                                    String strErr = JSONUtil.getErrorCode(rawJsonResponse);
                                    ToastUtil.show(SettingTakeMoneyCount.this, strErr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                        ToastUtil.show(SettingTakeMoneyCount.this, "联网失败！");
                    }
                });
            }
        }
    }

    //获取输入的数据
    public void getTextViewData() {
        // Each call overwrites all six fields with the current text, so validation always sees the
        // latest input.
        telNumber = TextViewUtil.getTextString(this, R.id.et_phone_number);
        checkNumber = TextViewUtil.getTextString(this, R.id.et_check_number);
        alipayNumber = TextViewUtil.getTextString(this, R.id.et_bind_number);
        alipayName = TextViewUtil.getTextString(this, R.id.et_bind_number_name);
        password = TextViewUtil.getTextString(this, R.id.et_setting_password);
        passwordAgain = TextViewUtil.getTextString(this, R.id.et_setting_password_again);
    }


    //获取用户帐号信息
    public void getTakeMoneyCount(String accountId) {
        // Fetches the withdrawal account for the given id. A parsed model sets isSave to true,
        // stores its getAb() value as "s2", and then opens the balance screen.
        ConsumerHttpClientUtil.getTakeMoneyCount(accountId, new BaseHttpResponseHandler( ) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    getTackMoneyCount model = JSONUtil.parseObject(getTackMoneyCount.class, rawJsonResponse, null);
                    // A null model means nothing was parsed; a toast is shown and the screen stays
                    // open.
                    if (model == null) {
                        ToastUtil.show(SettingTakeMoneyCount.this, "无数据");
                    } else {
                        String s2 = model.getAb();
                        // Writes through the editor field, which only saveTakeMoneyAccount
                        // assigns.
                        editor.putBoolean("isSave", true);
                        editor.putString("s2", s2);
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(SettingTakeMoneyCount.this, "获取提现账号失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //查询当前累计积分
    public void getCustomCountLast(String userId) {
        // Requests the user's account remainder and caches its getAa() value as text under
        // "count_last" in "config".
        ConsumerHttpClientUtil.getUserAccountRemain(userId, new BaseHttpResponseHandler( ) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    AccountRemainModel model = JSONUtil.parseObject(AccountRemainModel.class, rawJsonResponse, null);
                    if (model == null) {
                        ToastUtil.show(SettingTakeMoneyCount.this, "无积分数据");
                    } else {
                        String count_last = model.getAa().toString();
                        System.out.println("当前积分为：" + count_last);
                        // Uses a fresh editor from sp, so, unlike the method above, it does not
                        // depend on a prior save.
                        sp.edit().putString("count_last", count_last).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored here: no toast and nothing stored.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

            }
        });
    }
}
