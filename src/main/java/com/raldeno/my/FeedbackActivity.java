/*
 * Collects free-text feedback and posts it along with the stored client id and token; the screen
 * closes only after the server reports success. onClick checks that the text is non-empty and
 * stores it in mDesc, which applyFeedback then sends, so the check must come first.
 */
package com.raldeno.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.mylibrary.R;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText etDesc;
    /**
     * Captured at click time and read by applyFeedback.
     */
    private String mDesc;
    private TextView tvOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        etDesc = (EditText) findViewById(R.id.et_desc);
        tvOk = (TextView) findViewById(R.id.tv_ok);
    }

    private void initInstance() {
    }

    private void initData() {
        setCommonTitle("反馈建议");
    }

    private void initListener() {
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            mDesc = etDesc.getText().toString();
            // Empty input focuses the field and shows an inline error; no request is sent.
            if (TextUtils.isEmpty(mDesc)) {
                etDesc.requestFocus();
                etDesc.setError("请输入反馈信息");
            } else {
                applyFeedback();
            }
        }
    }

    /**
     * 申请观点反馈
     */
    private void applyFeedback() {
        // map, httpTask and context come from BaseActivity.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("content", mDesc);
        httpTask.excutePosetRequest(ServerUrlEnum.APPLY_FEEDBACK, map, true,
                new HttpCallBack() {

                    @Override
                    public void callSuccess(String result) {
                        ToastUtility.showToast(context, "反馈信息已成功提交，感谢您的反馈！");
                        // Closes the screen after the success toast; otherwise the screen stays
                        // open with the text kept, so the user can retry.
                        finish();
                    }

                    @Override
                    public void callAll() {

                    }
                });
    }
}
