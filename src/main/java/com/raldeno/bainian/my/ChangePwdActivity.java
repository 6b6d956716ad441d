/*
 * Lets a logged-in user change the password through two server calls. onClick checks the old
 * password and then the new one: not empty, accepted by CommonUtil.isPwdNoChinese, and 6 to 20
 * characters. It stops at the first failure and shows the error on that field. changePwd posts MD5
 * hashes of both passwords. On success, login signs in with the cached phone and the new hash,
 * saves the returned user and token, and opens MyActivity. mOldPwd and mNewPwd are fields because
 * the callbacks read them after onClick has returned.
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MD5;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPwd;
    private EditText etNewPwd;
    private TextView tvNext;
    private String mOldPwd;
    private String mNewPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_pwd);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        setCommonTitle("修改密码");
        // In this screen et_pwd holds the old password and et_repwd holds the new one.
        etOldPwd = (EditText) findViewById(R.id.et_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_repwd);
        tvNext = (TextView) findViewById(R.id.tv_next);
    }

    private void initInstance() {

    }

    private void initData() {

    }

    private void initListener() {
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                mOldPwd = etOldPwd.getText().toString();
                mNewPwd = etNewPwd.getText().toString();
                // Checks run in a fixed order and each failure returns, so only one error shows at
                // a time. For example, an old password that passes the format check but has 5
                // characters gets the "too few" error, and the new password is not examined.
                if (TextUtils.isEmpty(mOldPwd)) {
                    etOldPwd.requestFocus();
                    etOldPwd.setError(getString(R.string.empty_pwd));
                    return;
                }
                if (!CommonUtil.isPwdNoChinese(mOldPwd)) {
                    etOldPwd.requestFocus();
                    etOldPwd.setError(getString(R.string.pwd_format_error));
                    return;
                }
                // The bounds are inclusive: lengths 6 and 20 pass, while 5 and 21 are rejected.
                if (mOldPwd.length() < 6) {
                    etOldPwd.requestFocus();
                    etOldPwd.setError("字符太少，字符数不少于6个");
                    return;
                } else if (mOldPwd.length() > 20) {
                    etOldPwd.requestFocus();
                    etOldPwd.setError("字符太多，字符数不多于20个");
                    return;
                }
                if (TextUtils.isEmpty(mNewPwd)) {
                    etNewPwd.requestFocus();
                    etNewPwd.setError(getString(R.string.empty_pwd));
                    return;
                }
                if (!CommonUtil.isPwdNoChinese(mNewPwd)) {
                    etNewPwd.requestFocus();
                    etNewPwd.setError(getString(R.string.pwd_format_error));
                    return;
                }
                if (mNewPwd.length() < 6) {
                    etNewPwd.requestFocus();
                    etNewPwd.setError("字符太少，字符数不少于6个");
                    return;
                } else if (mNewPwd.length() > 20) {
                    etNewPwd.requestFocus();
                    etNewPwd.setError("字符太多，字符数不多于20个");
                    return;
                }
                // Reached only when both passwords have passed every check above.
                changePwd();
                break;
        }
    }

    private void changePwd() {
        map = new HashMap<>();
        // Both passwords go to the server as MD5 hashes, not as the typed text.
        map.put("oldPwd", MD5.GetMD5Code(mOldPwd));
        map.put("pwd", MD5.GetMD5Code(mNewPwd));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_CHANGEPWD, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "密码修改成功");
                // After the change succeeds, a second request signs in with the new password; its
                // callback replaces the stored user and token.
                login();
            }
        });
    }

    private void login() {
        map = new HashMap<>();
        // The phone is read from the user cached in UserSingleton, so this relies on a user having
        // been saved there by an earlier login.
        map.put("phone", UserSingleton.getInstance().getSysUser().getPhone());
        map.put("password", MD5.GetMD5Code(mNewPwd));
        map.put("deviceType", ProjectConstant.DEVICE_TYPE);
        map.put("type", "0");
        httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
                String token = JsonUtility.fromString(result, "token");
                // The user is saved carrying the hash of the new password, set here on the parsed
                // object before saveUser stores it with the new token.
                mUser.setPassword(MD5.GetMD5Code(mNewPwd));
                UserSingleton.getInstance().saveUser(context, mUser, token);
                // Opens MyActivity and finishes this screen, so Back does not return to the
                // password form.
                startActivity(new Intent(ChangePwdActivity.this, MyActivity.class));
                finish();
            }
        });
    }
}
