/*
 * Order-placed confirmation whose single button opens OrderDetailActivity for the "orderId" extra
 * and then closes itself.
 */
package com.raldeno.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeno.main.BaseActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.mylibrary.R;

/**
 * 下单成功页面
 *
 */
public class CheckOutSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLookOrder;

	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_success);
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		this.tvLookOrder = (TextView) findViewById(R.id.tv_look_order);
	}

	private void initInstance() {
	}

	private void initData() {
		this.setCommonTitle("下单成功");
		orderId = getIntent().getStringExtra("orderId");
	}

	private void initListener() {
		tvLookOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_look_order) {
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			// The type sent is always the massage level, whatever was ordered.
			intent.putExtra("type", CategotyTypeEnum.CLASS_MASSAGE.getLevel());
			startActivity(intent);
			finish();
		}
	}

}
