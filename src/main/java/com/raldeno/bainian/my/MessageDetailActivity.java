/*
 * Displays one system notice whose id and text arrive as intent extras, and tells the server it
 * has been read when the screen opens. The header's right-hand text asks for confirmation through
 * a dialog. Confirming posts a delete request for the same notice id and closes the screen on
 * success. Both requests send the client id and token saved in shared preferences.
 */
package com.raldeno.bainian.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 消息详情页面
 * @ClassName: MessageDetailActivity
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvRight, tvDetail;
	private String mNoticeId;
	private String mContent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);  
		
		initView();
		initInstance();
		initData();
		initListener();
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {  
		tvRight = getOtherTextView();
		tvRight.setText("删除");
		tvDetail = (TextView) findViewById(R.id.tv_detail);
	}

	/**
	 * 取参数和实例化
	 */
	private void initInstance() {
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setCommonTitle("消息");
		// getStringExtra returns null when the caller omits the extra, and the value is sent as-is
		// in both requests.
		mNoticeId = getIntent().getStringExtra("noticeId");
		mContent = getIntent().getStringExtra("content");
		tvDetail.setText(mContent);
		// Runs on every opening with dealFlag 1; its response is ignored.
		readMessage();
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_comm_head_right:
			// 删除消息
			delMessage();
			break;
		}
	}
	
	/**
	 * 删除消息
	 */
	private void delMessage() {
		// The deletion runs only in leftClick; rightClick is empty, so that button leaves the
		// notice untouched.
		SMAleartDialog.showSMAleartDialog(context, "温馨提示", "确认删除此系统消息", "是", "否", new SMAleartDialog.SMAleartDialogClick() {
			
			@Override
			public void rightClick() {
				
			}
			
			@Override
			public void leftClick() {
				// A new map is built here so the dealFlag put in by readMessage into the shared
				// map field is not sent with the delete.
				map = new HashMap<>();
				map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
				map.put("token", SharedPreferencesUtil.get(context, "token"));
				map.put("noticeId", mNoticeId);
				httpTask.excutePosetRequest(ServerUrlEnum.USER_DEL_NOTICE, map, true, new HttpCallBack() {
					
					@Override
					public void callSuccess(String result) {
						// The screen closes only after the server reports success, so a failed
						// delete keeps the notice open.
						finish();
					}
					
					@Override
					public void callAll() {
						
					}
				});
			}
		});
	}
	
	/**
	 * 已读
	 */
	private void readMessage() {
		map = new HashMap<>();
		map.put("noticeId", mNoticeId);
		map.put("dealFlag", 1);
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		httpTask.excutePosetRequest(ServerUrlEnum.USER_READ_NOTICE, map, false, new HttpCallBack() {
			
			@Override
			public void callSuccess(String result) {
				
			}
			
			@Override
			public void callAll() {
				
			}
		});
	}
}
