/*
 * Checks the server for a newer build once per service creation and opens UpdateActivity when one
 * should be offered. onCreate reads the installed versionCode and sends the request, and
 * onStartCommand records whether the user asked for the check. The response handler compares
 * versions, then picks a mandatory prompt, a user-requested prompt, or an automatic prompt that
 * honours a stored ignored version. callAll stops the service.
 */
package com.raldeno.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.update.bean.Version;

import java.util.HashMap;

public class UpdateApkService extends Service {
	/**
	 * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
	 */
	private int localVersion;
	private HttpTask httpTask;

	private static final String TAG = "UpdateApkService";
	private Version mVersion;

	/**
	 * Set by onStartCommand after onCreate has already sent the request; it is only read when the
	 * response arrives, to toast an up-to-date result and to let optional updates bypass the
	 * ignored version.
	 */
	private boolean isUserCheck = false;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		httpTask = new HttpTask(this);
		// Sent only from onCreate, so starting the service again while it runs updates isUserCheck
		// but issues no new request.
		getVersionInfo();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isUserCheck = intent != null && intent.getBooleanExtra("isUserCheck", false);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void getVersionInfo() {

		HashMap<String, Object> requestParams = new HashMap<String, Object>();

		requestParams.put("dviceType", "android");
		String type = "1";
		// The type parameter is 2 for expert users and 1 otherwise.
		if (UserSingleton.getInstance().getUserType().equals("expert")) {
			type = "2";
		}
		requestParams.put("type", type);
		httpTask.excutePosetRequest(ServerUrlEnum.GET_VERSION, requestParams, false, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);

				if (object.get("info") != null) {
					mVersion = JsonUtility.fromBean(object.getString("info"), Version.class);

					if (mVersion != null) {
						int serverVersion = 0;
						// An unparsable version leaves serverVersion at 0, which the comparison
						// treats as up to date; local 12 against server "13" goes to the update
						// branch, while against "12" or "abc" it does not.
						try {
							serverVersion = Integer.parseInt(mVersion.getSysVersioin());
						} catch (Exception e) {
						}
						if (localVersion >= serverVersion) {

							if (isUserCheck) {

								ToastUtility.showToast(UpdateApkService.this, "当前已经是最新版本");
							}

						} else {
							String statusType = mVersion.getSysType();

							int sysVersioin = 0;
							try {
								sysVersioin = Integer.parseInt(mVersion.getSysVersioin());
							} catch (Exception e) {
							}

							// sysType "2" marks a mandatory update
							if (statusType.equals("2")) {
								Intent intent = new Intent(UpdateApkService.this, UpdateActivity.class);
								intent.putExtra("url", RaldenoConfig.BASEROOT + mVersion.getSysUrl());
								intent.putExtra("ver", sysVersioin);
								intent.putExtra("flag", true);
								intent.putExtra("mustUpdate", true);
								// Needed because the activity is started from a service context,
								// which has no task of its own.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else if (isUserCheck) {
								Intent intent = new Intent(UpdateApkService.this, UpdateActivity.class);
								intent.putExtra("url", RaldenoConfig.BASEROOT + mVersion.getSysUrl());
								intent.putExtra("ver", sysVersioin);
								intent.putExtra("flag", true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								startActivity(intent);
							} else {

								// Skip the version the user chose to ignore
								int noupdateVersion = 0;
								try {
									noupdateVersion = Integer.parseInt(SharedPreferencesUtil.get(UpdateApkService.this, "new_ignore_version"));
								} catch (Exception e) {
								}

								if (noupdateVersion != sysVersioin) {
									Intent intent = new Intent(UpdateApkService.this, UpdateActivity.class);
									intent.putExtra("url", RaldenoConfig.BASEROOT + mVersion.getSysUrl());
									intent.putExtra("ver", sysVersioin);

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									startActivity(intent);

								}

							}
						}
					}
				}

			}

			@Override
			public void callAll() {
				// Also reached when the response has no info or the request fails, so the service
				// always stops.
				stopSelf();
			}
		});

	}

}
