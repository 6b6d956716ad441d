/*
 * Wraps one location client: listeners are added or removed, options replaced, and updates started
 * or stopped. start and stop check isStarted first, so repeated calls do nothing extra.
 */
package com.raldeno.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度 LocationClient，整个应用共用一个（RaldenoApplication.locationService）。
 */
public class LocationService {
	private LocationClient client;

	public LocationService(Context context) {
		// The application context keeps the client from holding on to an Activity.
		client = new LocationClient(context.getApplicationContext());
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** 设置定位参数；定位中则先停止 */
	public void setLocationOption(LocationClientOption option) {
		if (option != null) {
			if (client.isStarted()) {
				// Stopping first means new options never apply to a running client, but the client
				// is not restarted here; call start again afterwards.
				client.stop();
			}
			client.setLocOption(option);
		}
	}

	/** 默认参数：需要地址，否则回调里的国家为空，页面不采用该定位 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		return option;
	}

	public void start() {
		// Guarded so a second start while running does not restart the client.
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
