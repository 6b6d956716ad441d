/*
 * Shows a full-screen share popup and posts the link from the starting Intent to one of four
 * social targets through the Umeng ShareAction API. onCreate binds the views, reads the extras
 * into fields and wires the listeners. onClick then builds the image, starts the share for the
 * tapped row and finishes the activity. The shared listener reports each outcome in a toast and,
 * when the Intent asked for it, requests a coupon after a successful share.
 */
package com.raldeno.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.BaseActivity;
import com.raldeno.mylibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llPoplayout, llWx, llPyq, llQq, llQqkj;
	private TextView tvCancel;
	private Context mContext;
	private String mImage, mTitle, mUrl, mContent;
	private String couponId;
	/**
	 * Set from the needGetCoupon extra; couponId is only read from the Intent when this is true,
	 * so it stays null otherwise.
	 */
	private boolean isNeedGetCoupon = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Stretches the window over the whole screen so that taps around the popup land on this
		// activity and reach onTouchEvent.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContext = this;
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		llPoplayout = (LinearLayout) findViewById(R.id.ll_pop_layout);
		llWx = (LinearLayout) findViewById(R.id.ll_wx);
		llPyq = (LinearLayout) findViewById(R.id.ll_wx_pyq);
		llQq = (LinearLayout) findViewById(R.id.ll_qq);
		llQqkj = (LinearLayout) findViewById(R.id.ll_qzone);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);

	}

	private void initInstance() {
	}

	private void initData() {
		mImage = getIntent().getStringExtra("image");
		mTitle = getIntent().getStringExtra("title");
		mContent = getIntent().getStringExtra("content");
		// A missing or empty content extra falls back to a fixed caption, with a separate text for
		// users whose type is expert.
		if(TextUtils.isEmpty(mContent)){
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				mContent = "宣御医专家";
			}
			else{
				mContent = "宣御医";
			}
		}
		mUrl = getIntent().getStringExtra("url");
		isNeedGetCoupon = getIntent().getBooleanExtra("needGetCoupon", false);
		if (isNeedGetCoupon) {
			couponId = getIntent().getStringExtra("couponId");
		}
	}

	private void initListener() {
		// Consume clicks on the popup itself so they don't dismiss the activity
		llPoplayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		llPyq.setOnClickListener(this);
		llWx.setOnClickListener(this);
		llQq.setOnClickListener(this);
		llQqkj.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

	}

	/**
	 * One listener serves all four targets; getChinaName turns the platform into the label shown
	 * in each toast, and only onResult can trigger the coupon request.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtility.showToast(mContext, getChinaName(platform) + " 分享成功啦");
			if (isNeedGetCoupon) {
				getCoupon();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtility.showToast(mContext, getChinaName(platform) + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtility.showToast(mContext, getChinaName(platform) + " 分享取消了");

		}
	};

	@Override
	public void onClick(View v) {
		// The image is built before the tapped view is checked, so even the cancel tap decodes a
		// bitmap when no image extra was given.
		UMImage image = null;
		if (TextUtils.isEmpty(mImage)) {

			// The default drawable is decoded first and then replaced for expert users.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share_expert);
			}
			image = new UMImage(mContext, bitmap);
		} else {
			image = new UMImage(mContext, mImage);
		}
		// The four branches differ only in the SHARE_MEDIA constant; the cancel view matches none
		// of them and falls straight through to finish.
		if (v.getId() == R.id.ll_wx) {
			image.setTargetUrl(mUrl);
			new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image)
					.withTitle(mTitle).withText(mContent).withTargetUrl(mUrl).share();
		} else if (v.getId() == R.id.ll_wx_pyq) {
			image.setTargetUrl(mUrl);
			new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
					.withMedia(image).withTitle(mTitle).withText(mContent).withTargetUrl(mUrl).share();
		} else if (v.getId() == R.id.ll_qq) {
			image.setTargetUrl(mUrl);
			new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(image)
					.withTitle(mTitle).withText(mContent).withTargetUrl(mUrl).share();
		} else if (v.getId() == R.id.ll_qzone) {
			image.setTargetUrl(mUrl);
			new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withMedia(image)
					.withTitle(mTitle).withText(mContent).withTargetUrl(mUrl).share();
		}
		// Runs for every tap, so the popup closes as soon as a share is started or cancelled.
		this.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	/**
	 * Posts the token and client id from shared preferences together with the coupon id; both
	 * callbacks are empty, so the result is neither shown nor checked.
	 */
	private void getCoupon() {
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("couponId", couponId);
		httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_SHARE_GETCOUPOIN, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
			}

			@Override
			public void callAll() {
			}
		});
	}

	/**
	 * Maps each of the four share targets to its display label; any other platform yields an empty
	 * label.
	 */
	private String getChinaName(SHARE_MEDIA platform) {
		return platform.equals(SHARE_MEDIA.WEIXIN) ? "微信" : (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE) ? "朋友圈" : (platform.equals(SHARE_MEDIA.QQ) ? "QQ" : platform.equals(SHARE_MEDIA.QZONE) ? "QQ空间" : ""));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Hands the result back to the share SDK so it can complete a share started from onClick
	    // and call umShareListener.
	    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
}
