/*
 * Lets the user submit an invitation code. On confirm the entered text is checked to be non-empty
 * and exactly 10 characters. Valid input is posted with the stored client id and token. If the
 * server accepts it, the screen shows a toast, saves the code in shared preferences under
 * "refferCode" and closes.
 */
package com.raldeno.bainian.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;

import java.util.HashMap;

/**
 * 类名称：WriteCodeActivity 类描述：填写邀请码
 */
public class WriteCodeActivity extends BaseActivity implements View.OnClickListener {
	private EditText etCode;
	private TextView tvOk;

	/**
	 * Set in onClick before writeCode runs; both the request and its success callback read it.
	 */
	private String mCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_code);

		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		setCommonTitle("添加邀请码");
		etCode = (EditText) findViewById(R.id.et_code);
		tvOk = (TextView) findViewById(R.id.tv_ok);
	}

	private void initInstance() {
	}

	private void initData() {
	}

	private void initListener() {
		tvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			// The raw text is used without trimming, so spaces count toward the length.
			mCode = etCode.getText().toString();

			if (TextUtils.isEmpty(mCode)) {
				etCode.requestFocus();
				etCode.setError("请输入邀请码");
			} else if (mCode.length() != 10) {
				etCode.requestFocus();
				etCode.setError("邀请码应为10位");
			} else {
				writeCode();
			}
			break;
		default:
			break;
		}
	}

	private void writeCode() {
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		// The server key is "refferCode", spelled as shown, and the same key is used for the local
		// copy.
		map.put("refferCode", mCode);
		httpTask.excutePosetRequest(ServerUrlEnum.ADD_REFFERCODE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "操作成功");
				// The code is saved locally only after the server reports success, and then the
				// screen closes.
				SharedPreferencesUtil.save(context, "refferCode", mCode);
				finish();
			}

			@Override
			public void callAll() {
			}
		});
	}
}
