/*
 * Feedback form: a spinner of five categories, a text field and a commit button. A tap on the
 * button validates the text and posts it with the chosen category index through
 * ConsumerHttpClientUtil.suggest, showing a progress dialog while it waits. When the server
 * reports success, its message is shown and the screen closes; otherwise the server's error
 * message is shown and the form stays open. A network failure shows a generic failure toast.
 */
package com.android.consumer.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

//这是用来意见反馈的模块
public class SuggestActivity extends ConsumerBaseActivity implements View.OnClickListener {

    /**
     * The array order sets the index sent as the type, so choosing "产品建议" sends "1".
     */
    private String[] types = {"综合建议", "产品建议", "产品体验", "业务建议", "用户体验"};
    private Spinner spType;

    @Override
    protected String getActivityTitle() {
        return "意见反馈";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();

        spType = (Spinner) findViewById(R.id.spn_type);
        spType.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, types));
        // Only the commit button gets this listener, so every onClick call means submit.
        ViewUtil.setViewOnClickListener(this, R.id.btn_commit, this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        suggest();
    }

    private void suggest() {
        // The type is sent as the position written as a string, so the first entry sends "0".
        String type = spType.getSelectedItemPosition() + "";
        String content = TextViewUtil.getTextString(this, R.id.edt_context);
        // Empty input stops here with a toast, and no request is sent.
        if (StringUtil.isInvalid(content)) {
            ToastUtil.show(this, "请输入内容");
            return;
        }
        showProgressDialog("", "正在提交，请稍后...");
        // The second argument is the constant 3 sent as the string "3".
        ConsumerHttpClientUtil.suggest(content, 3 + "", type, new BaseHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response) {
                dismissProgressDialog();
                // Starts as false, so a response that cannot be parsed is handled by the error
                // branch.
                boolean code = false;
                String message = "";
                try {
                    code = JSONUtil.code(rawJsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(code){
                    try {
                        // The screen closes only after the success message is read, so if
                        // getOKCode throws, the activity stays open with no toast.
                        message = JSONUtil.getOKCode(rawJsonResponse);
                        ToastUtil.show(SuggestActivity.this, message);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        // The error message the server returns is shown directly, and the form
                        // stays open so the user can retry.
                        message = JSONUtil.getErrorCode(rawJsonResponse);
                        ToastUtil.show(SuggestActivity.this, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  Object errorResponse) {
                dismissProgressDialog();
                // Network or HTTP failures only show "失败", and the typed text stays in the field.
                ToastUtil.show(SuggestActivity.this, "失败");
            }

        });

    }


    /**
     * When a field gains focus its text is cleared, and when it loses focus its current text is
     * written back.
     */
    class editTextListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textView = (EditText) v;
            if (hasFocus) {
                textView.setText("");
            } else {
                String text = textView.getText().toString();
                textView.setText(text);
            }
        }
    }

}
