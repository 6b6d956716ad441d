/*
 * Switches a message screen between a system-message fragment and a chat conversation list, using
 * a radio group. messageEnum holds the current choice, and setFragmentSelect reads it. Each
 * fragment is created and added to the lin_fragment container the first time it is chosen. After
 * that it is only hidden or shown, so the existing instance is reused rather than rebuilt.
 * initInstance selects system messages before the listener is attached.
 */
package com.raldeno.bainian.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.easemob.easeui.ui.EaseConversationListFragment;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.fragment.MessageSystemFragment;
import com.raldeno.bainian.my.myenum.MessageChoiceEnum;

/**
 * 消息页面
 * @ClassName: MessageActivity
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{

	private RadioGroup rgType;
	private LinearLayout linFragment;
	/**
	 * Must be set before each setFragmentSelect call, since that method picks the fragment from
	 * this value alone.
	 */
	private MessageChoiceEnum messageEnum;
	private boolean isShow;
	private FragmentManager fragmentManager;
	private MessageSystemFragment sysFragment;
	private EaseConversationListFragment chatFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);  
		
		initView();
		initInstance();
		initData();
		initListener();
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {  
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		linFragment = (LinearLayout) findViewById(R.id.lin_fragment);
	}

	/**
	 * 取参数和实例化
	 */
	private void initInstance() {
		isShow=false;
		// Needed before setFragmentSelect below, which begins its transaction on this manager.
		fragmentManager = getSupportFragmentManager();
		messageEnum = MessageChoiceEnum.MSG_SYS;
		// Runs before initListener registers the radio listener, so this initial selection fires
		// no checked-change callback.
		setFragmentSelect();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setCommonTitle("消息");
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves the current fragment as it is.
				switch (checkedId) {
				case R.id.rb_system:
					messageEnum = MessageChoiceEnum.MSG_SYS;
					setFragmentSelect();
					break;
				case R.id.rb_chat:
					messageEnum = MessageChoiceEnum.MSG_CHAT;
					setFragmentSelect();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * 按钮选择
	 */
	private void setFragmentSelect(){
		// Hiding every fragment and then showing or adding the target happen in one committed
		// transaction.
		FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
		headAllFragment(fragmentTrans);
		switch (messageEnum) {
		case MSG_SYS:
			// 系统消息
			if (sysFragment == null) {
				sysFragment = new MessageSystemFragment();
				fragmentTrans.add(linFragment.getId(), sysFragment);
			} else {
				fragmentTrans.show(sysFragment);
			}
			break;
		case MSG_CHAT:
			// 聊天消息
			if (chatFragment == null) {
				chatFragment = new EaseConversationListFragment();
				fragmentTrans.add(linFragment.getId(), chatFragment);
			} else {
				fragmentTrans.show(chatFragment);
			}
			break;
		default:
			break;
		}
		fragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTrans.commit();
	}
	
	/**
	 * 隐藏所有fragment
	 */
	private void headAllFragment(FragmentTransaction fragmentTrans){
		// Null checks are needed because a fragment does not exist until its tab is first chosen;
		// at start-up chatFragment is still null.
		if (null != sysFragment) {
			fragmentTrans.hide(sysFragment);
		}
		if (null != chatFragment) {
			fragmentTrans.hide(chatFragment);
		}
	}
}
