/*
 * Shows a phone-and-password login dialog, checks the input locally, then posts the credentials to
 * the login endpoint through HttpTask. showLoginDialog must be called first, because it builds the
 * dialog and the edit fields that the login button's listener reads. After a successful response,
 * the user and token are stored in UserSingleton, the optional Handler receives LOGIN_SUCCESS, and
 * the dialog closes. The register button instead opens an activity in another app package through
 * an explicit component name.
 */
package com.raldeno.base.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MD5;
import com.raldeno.base.utility.Utility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;
import com.raldeno.mylibrary.R;

import java.util.HashMap;

public class Login {

	Context mCtx;
	private HttpTask httpTask;
	Dialog dialog;
	private EditText phoneEdt, passwordEdt;
	private Button regBtn, loginBtn;
	private SysUser mUser;
	Handler handler;
	/**
	 * Sent as the request's "type" field. It defaults to "0" until setLoginType changes it, and it
	 * is read only when login runs.
	 */
	private String loginType;
	
	public Login(Context activity, Handler handler) {
		super();
		this.mCtx = activity;
		// May be null; the success path checks for that before sending the message.
		this.handler = handler;
		this.httpTask = new HttpTask(activity);
		this.loginType = "0";
		
	}
	
	public void showLoginDialog() {
		View view = LayoutInflater.from(mCtx).inflate(
				R.layout.dialog_login, null);
		dialog = new Dialog(mCtx, R.style.dialog_style);

		phoneEdt = (EditText) view.findViewById(R.id.edt_phone);
		passwordEdt = (EditText) view.findViewById(R.id.edt_pw);
		regBtn = (Button)view.findViewById(R.id.left);
		regBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到主应用中的注册页面
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.login.BeforeRegisterActivity");
				// The intent is explicit, so it resolves only if the app that owns that component
				// is installed.
				intent.setComponent(componentName);
				mCtx.startActivity(intent);
			}
		});
		loginBtn = (Button) view.findViewById(R.id.right);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: empty phone, then empty
				// password, then phone format. Only trimmed values reach login, so spaces around
				// the password are dropped too.
				if ("".equals(phoneEdt.getText().toString().trim())) {
					Toast.makeText(mCtx, "请填写手机号", Toast.LENGTH_SHORT).show();
				} else if ("".equals(passwordEdt.getText().toString().trim())) {
					Toast.makeText(mCtx, "请填写登录密码", Toast.LENGTH_SHORT).show();
				} else if (!Utility.isPhoneNO(phoneEdt.getText().toString()
						.trim())) {
					Toast.makeText(mCtx, "电话号码格式错误", Toast.LENGTH_SHORT)
							.show();
				} else {
					login(phoneEdt.getText().toString().trim(), passwordEdt
							.getText().toString().trim());
				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}
	
	private void login(String phone, final String password) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		// The password is sent only as its MD5 digest. The same digest is stored on the user
		// object later.
		map.put("password", MD5.GetMD5Code(password));
		map.put("deviceType", ProjectConstant.DEVICE_TYPE);
		map.put("type", loginType);

		// Only callSuccess does any work, and callAll is empty, so the dialog stays open unless
		// the request succeeds.
		httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true, new HttpCallBack() {

					@Override
					public void callSuccess(String result) {
						// The user comes from the response's "info" object and the token from its
						// "token" field. The password is set to the digest that was sent, so the
						// saved user matches the credentials used.
						SysUser mUser = JsonUtility.fromBean(result, "info",
								SysUser.class);
						String token = JsonUtility.fromString(result, "token");
						mUser.setPassword(MD5.GetMD5Code(password));
						UserSingleton.getInstance().saveUser(mCtx, mUser,token);

						if(handler !=null ){
							Message msg = new Message();
							msg.what=ProjectConstant.LOGIN_SUCCESS;
							handler.sendMessage(msg);
						}
						
						if(dialog !=null )
						dialog.dismiss();
					}

					@Override
					public void callAll() {

					}

				});
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}


}
