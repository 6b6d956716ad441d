/*
 * Base for the app's Activities: onCreate removes the window title, registers the Activity with
 * RaldenoActivityManager and builds an HttpTask bound to it. The title-bar helpers look up fixed
 * ids from a shared header layout. They work only after a subclass has set a content view that
 * contains those ids; otherwise findViewById returns null and the call throws.
 */
package com.raldeno.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeno.base.common.RaldenoActivityManager;
import com.raldeno.base.log.RaldenoLogger;
import com.raldeno.base.network.HttpTask;
import com.raldeno.mylibrary.R;

import java.util.HashMap;

public class BaseActivity extends FragmentActivity {

	// 当前app上下文
	public Context context;

	protected HttpTask httpTask;

	// 封装当前activity传递的数据
	public HashMap<String, Object> map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so subclasses call
		// setContentView only after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RaldenoActivityManager.add(this);
		this.context = this;
		httpTask = new HttpTask(this);

	}

	/**
	 * onBackPress:基类后退键点击回调.<br/>
	 */
	public void onBackPress() {
		super.onBackPressed();
	}

	/**
	 * onBackPress:通用title返回键的点击回调函数
	 * @param view
	 */
	public void onBackPress(View view) {
		// Its public (View) signature matches what a layout onClick attribute needs; both
		// overloads hand off to the standard back handling.
		super.onBackPressed();
	}

	/**
	 * onSaveInstanceState:不保存页面状态.<br/>
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /******************************以下为标题栏用到的部分*********************************************/
	/**
	 * hideBackButton:隐藏标题栏后退键.<br/>
	 */
	protected void hideBackButton() {
		findViewById(R.id.ib_comm_head_left).setVisibility(View.GONE);
	}

	/**
	 * hideOtherButton:隐藏右键 .<br/>
	 */
	protected void hideOtherButton() {
		findViewById(R.id.ib_comm_head_right).setVisibility(View.GONE);
	}

	/**
	 * getCommonTitle:通用标题头TextView获取.<br/>
	 * 
	 * @return
	 */
	protected TextView getCommonTitle() {
		TextView titleView = (TextView) findViewById(R.id.txt_comm_head_title);
		// Fetching the title view also makes it visible, as getOtherButton and getOtherTextView do
		// for their views.
		titleView.setVisibility(View.VISIBLE);
		return titleView;
	}

	/**
	 * setCommonTitle:通用标题头标题字符串设置.<br/>
	 * @param title
	 */
	protected void setCommonTitle(int title) {
		getCommonTitle().setText(
				this.getApplicationContext().getResources().getString(title));
	}

	protected void setCommonTitle(String title) {
		// A null title leaves the current text unchanged and only logs an error.
		if (title != null) {
			getCommonTitle().setText(title);
		} else {
			RaldenoLogger.e("title_set", "title is null");
		}
	}

	/**
	 * getOtherButton:右键获取 .<br/>
	 * @return
	 */
	protected ImageButton getOtherButton() {
		ImageButton otherButton = (ImageButton) findViewById(R.id.ib_comm_head_right);
		otherButton.setVisibility(View.VISIBLE);
		return otherButton;
	}

	/**
	 * getOtherTextView:右侧文本获取
	 * @return
	 */
	public TextView getOtherTextView(){
		TextView otherTextView=(TextView)findViewById(R.id.txt_comm_head_right);
		otherTextView.setVisibility(View.VISIBLE);
		return otherTextView;
	}
}
