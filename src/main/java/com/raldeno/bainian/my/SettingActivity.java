/*
 * Runs the settings screen: eight text rows share one click handler that picks an action by view
 * id. Some rows open other screens: password change, feedback, sharing, and web pages for "about
 * us" and support. Other rows act here: the version check starts UpdateApkService, clearing the
 * cache deletes an image directory on external storage, and logging out clears the stored user
 * through UserSingleton and closes the screen.
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.main.WebViewActivity;
import com.raldeno.base.file.FileUtil;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.my.FeedbackActivity;
import com.raldeno.share.ShareActivity;
import com.raldeno.update.UpdateApkService;

/**
 * 类名称：SettingActivity 类描述：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Computed once, when the class loads, from the external storage root plus
	 * "/bnyt/image_cache/". The clear-cache row deletes this whole directory.
	 */
	private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath()
			+ "/bnyt/image_cache/";
	private TextView tvChangePwd;
	private TextView tvAboutUs;
	private TextView tvCheckVersion;
	private TextView tvClearCache;
	private TextView tvFeedBack;
	private TextView tvShare;
	private TextView tvSupport;
	private TextView tvLoginOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		tvChangePwd = (TextView) findViewById(R.id.tv_change_pwd);
		tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
		tvCheckVersion = (TextView) findViewById(R.id.tv_check_version);
		tvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
		tvFeedBack = (TextView) findViewById(R.id.tv_feedback);
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvSupport = (TextView) findViewById(R.id.tv_support);
		tvLoginOut = (TextView) findViewById(R.id.tv_login_out);
	}

	private void initInstance() {
	}

	private void initData() {
		setCommonTitle("设置");
	}

	/**
	 * All eight rows use this activity as their listener, so onClick must have a case for each
	 * row's id.
	 */
	private void initListener() {
		tvChangePwd.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		tvCheckVersion.setOnClickListener(this);
		tvClearCache.setOnClickListener(this);
		tvFeedBack.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvSupport.setOnClickListener(this);
		tvLoginOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_pwd:
			// context is not declared in this class and is used here as the Intent's starting
			// context.
			startActivity(new Intent(context, ChangePwdActivity.class));
			break;
		case R.id.tv_about_us:
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "关于我们");
			// The page URL comes from the ABOUT_US entry's getMethod value, and WebViewActivity
			// receives it under the "url" extra.
			intent.putExtra("url", ServerUrlEnum.ABOUT_US.getMethod());
			startActivity(intent);
			break;
		case R.id.tv_check_version:
			getVersion();
			break;
		case R.id.tv_clear_cache:
			// The toast is shown right after the delete call in the same click, and the call's
			// result is not checked.
			FileUtil.deleteDirectory(IMAGE_CACHE);
			ToastUtility.showToast(context, "清理成功");
			break;
		case R.id.tv_feedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.tv_share:
			Intent shareIntent = new Intent(context, ShareActivity.class);
			shareIntent.putExtra("image", "");
			shareIntent.putExtra("title", "宣御医");
			shareIntent.putExtra("content", "皇上：若您身体不适，请——宣御医！");
			// The share link is the SOFT_SHARE URL with the stored "ucode" value added as a query
			// parameter. For a stored value abc the link ends in "?clientId=abc".
			shareIntent.putExtra("url",
					ServerUrlEnum.SOFT_SHARE.getMethod() + "?clientId="
							+ SharedPreferencesUtil.get(context, "ucode"));
			startActivity(shareIntent);
			break;
		case R.id.tv_support:
			Intent supportIntent = new Intent(context, WebViewActivity.class);
			supportIntent.putExtra("title", "技术支持");
			supportIntent.putExtra("url", ServerUrlEnum.SUPPORT.getMethod());
			startActivity(supportIntent);
			break;
		case R.id.tv_login_out:
			// The user data is cleared first, then only this screen finishes; this handler starts
			// no other screen.
			UserSingleton.getInstance().clearUser(context);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 方法描述: 检测版本更新
	 */
	private void getVersion() {
		// The update check runs in UpdateApkService, not in this activity, and the extra marks
		// that the user started it from this row.
		Intent service = new Intent(context, UpdateApkService.class);
		service.putExtra("isUserCheck", true);
		startService(service);
	}
}
