/*
 * Base for fragments that build their page once per load cycle. onStart calls setNowPage while the
 * Load flag is false; setNowPage runs initView, initInstance, initData, setViewData and
 * setListener in that order and then sets the flag. fragmentHeavy clears the flag and calls
 * onStart to rebuild the page. mContext and httpTask are created in onCreate, before any hook
 * runs.
 */
package com.raldeno.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raldeno.base.network.HttpTask;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public HttpTask httpTask;// 网络工具请求

	protected Activity mContext;

	protected InputMethodManager mInputMethodManager;

	public HashMap<String, Object> map = new HashMap<String, Object>(); // 封装当前页面传递参数

	public HashMap<String, String> files = new HashMap<String, String>();// 封装当前页面传递图片参数

	private Boolean Load = false;// 防止重复加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		httpTask = new HttpTask(mContext);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!Load) {
			setNowPage();//加载页面信息
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void initInstance();

	protected abstract void initData();

	protected abstract void setViewData();

	protected abstract void setListener();

	/**
	 * fragmentHeavy:重置加载标记并重新加载页面<br/>
	 */
	public void fragmentHeavy() {
		Load = false;
		onStart();
	}

	/**
	 * setNowPage:加载页面信息
	 */
	public void setNowPage() {

		initView();
		initInstance();
		initData();
		setViewData();
		setListener();
		// Set only after all five hooks return, so an exception in a hook leaves the flag false
		// and the next onStart tries again.
		Load = true;
	}

	public void OnResume() {
	}
}
