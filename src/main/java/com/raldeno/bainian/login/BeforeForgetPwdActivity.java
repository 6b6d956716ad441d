/*
 * Collects a phone number and SMS verification code for password recovery, checks the code with
 * the server, and then hands both to ForgetPwdActivity. Taps on the two text buttons arrive in
 * onClick, which validates the input and calls getCode or gotoForgetPwd. Both methods post a map
 * of form fields through httpTask; map and httpTask are not declared here and come from
 * BaseActivity. A successful code request starts the 60-second TimeCount, which keeps the get-code
 * button disabled and shows the seconds left until it runs out.
 */
package com.raldeno.bainian.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;

import java.util.HashMap;

public class BeforeForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private String mPhone;
    private String mCode;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvNext;
    /**
     * Created once in initInstance and started only from getCode's success callback.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_forget_pwd);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        TextView tvTitle = (TextView)findViewById(R.id.txt_comm_head_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.forget_title));
        etPhone = (EditText)findViewById(R.id.et_phone);
        etCode = (EditText)findViewById(R.id.et_code);
        tvGetCode = (TextView)findViewById(R.id.tv_get_code);
        tvNext = (TextView)findViewById(R.id.tv_next);
    }

    private void initInstance() {
        // 60 * 1000 ms in total with 1000 ms ticks gives a 60-second countdown that updates once a
        // second.
        time = new TimeCount(60 * 1000, 1000);
    }

    private void initData()  {

    }

    private void initListener() {
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The phone is checked for emptiness first, then for format with
            // CommonUtil.isPhoneNumber. The first check that fails focuses the field and shows its
            // error, and no request is sent.
            case R.id.tv_get_code:
                mPhone = etPhone.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    etPhone.requestFocus();
                    etPhone.setError(getString(R.string.empty_phone));
                } else {
                    if (!CommonUtil.isPhoneNumber(mPhone)) {
                        etPhone.requestFocus();
                        etPhone.setError(getString(R.string.error_phone));
                    } else {
                        getCode();
                    }
                }
                break;
            // The phone is read again here rather than reused from the code request, so a number
            // edited after asking for the code is the one checked. Checks stop at the first
            // failure: empty phone, bad phone format, empty code, then a code whose length is not
            // exactly 6. Only the length is tested, so "12345" is rejected and any 6 characters go
            // ahead.
            case R.id.tv_next:
                mPhone = etPhone.getText().toString();
                mCode = etCode.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    etPhone.requestFocus();
                    etPhone.setError(getString(R.string.empty_phone));
                } else {
                    if (!CommonUtil.isPhoneNumber(mPhone)) {
                        etPhone.requestFocus();
                        etPhone.setError(getString(R.string.error_phone));
                    } else {
                        if (TextUtils.isEmpty(mCode)) {
                            etCode.requestFocus();
                            etCode.setError(getString(R.string.empty_code));
                        } else {
                            if (mCode.length() != 6) {
                                etCode.requestFocus();
                                etCode.setError("验证码为六位数字");
                            } else {
                                gotoForgetPwd();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到下一步
     */
    private void gotoForgetPwd() {
        // A fresh HashMap is made for each request, so fields left over from an earlier getCode
        // call are not sent again.
        map = new HashMap<>();
        map.put("mobile", mPhone);
        map.put("noteCode", mCode);
        httpTask.excutePosetRequest(ServerUrlEnum.CHECKOUT_CODE, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // Passes the phone and code under the keys "phone" and "code", which
                // ForgetPwdActivity.initData reads back. Finishing here means Back from the next
                // screen does not return to this form.
                Intent intent = new Intent(BeforeForgetPwdActivity.this,
                        ForgetPwdActivity.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("code", mCode);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        map = new HashMap<>();
        map.put("mobile", mPhone);
        httpTask.excutePosetRequest(ServerUrlEnum.FIND_PWD_GET_CODE, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // The timer starts only after the request succeeds, so a failed request leaves the
                // button clickable for another try.
                time.start();
            }
        });
    }

    /**
     * 定义一个倒计时的内部类 60秒倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总共60s 间隔1s
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the button clickable again and restores its label, so a new code can be
            // requested.
            tvGetCode.setClickable(true);
            tvGetCode.setText(getString(R.string.get_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Setting clickable to false on every tick keeps the button disabled for the whole
            // countdown. The seconds shown come from integer division, so 42,700 ms left displays
            // as 42.
            tvGetCode.setClickable(false);
            tvGetCode.setText(getString(R.string.remaining_time, millisUntilFinished / 1000));
        }
    }
}
