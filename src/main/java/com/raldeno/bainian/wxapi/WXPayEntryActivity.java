/*
 * Receives WeChat pay results and shows a toast for success, failure or cancel. On success it
 * routes the user onward, using the order details that MkBroadReceiver last stored. onCreate and
 * onNewIntent each pass the incoming intent to the WeChat API, which calls back onResp. Responses
 * of other types leave the activity open.
 */
package com.raldeno.bainian.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.raldeno.bainian.my.MyActivity;
import com.raldeno.base.bnytbroad.MkBroadReceiver;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.market.ApplyResultActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest launch before the API handles it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if (resp.getType() == 5) {
            if (resp.errCode == 0 ) {
				ToastUtility.showToast(this, " 支付成功！ ");
				// The extras come from the broadcast most recently received by any
				// MkBroadReceiver, so they belong to whichever broadcast was sent last.
				Intent intent = MkBroadReceiver.getIntent();
				// None stored (e.g. after a process restart): only the result toast is shown.
				if (intent == null) {
					finish();
					return;
				}
				String orderId = intent.getStringExtra(MkBroadReceiver.INTENT_NAME);
				String orderType = intent.getStringExtra("type");
				String orderSn = intent.getStringExtra("orderSn");
				// Recharges go to MyActivity. Otherwise, drug orders open the medicine order
				// detail screen by explicit component, and every other type opens
				// ApplyResultActivity, which gets orderSn only for VIP orders.
				Boolean isRecharge = intent.getBooleanExtra("isRecharge",false);
				if(isRecharge){
					ToastUtility.showToast(this, "充值成功");
					Intent re = new Intent(this,MyActivity.class);
					re.putExtra("isRecharge",true);
					startActivity(re);
				}else{
					Intent intent2;
					if(CategotyTypeEnum.CLASS_DRUG.getLevel().equals(orderType)){
						ToastUtility.showToast(this, "付款成功");
						intent2 = new Intent();
					    ComponentName cn=new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.medicine.MedicineOrderDetailActivity");
					    intent2.setComponent(cn);
					    intent2.putExtra("orderId", orderId);
					    // This target receives the order type under "Type", while
					    // ApplyResultActivity gets it under "type"; keep each key matched to its
					    // receiver.
					    intent2.putExtra("Type",orderType);
					} else {
						intent2  = new Intent(this, ApplyResultActivity.class);
						intent2.putExtra("orderId", orderId);
						intent2.putExtra("type",orderType);
						if(orderType.equals(CategotyTypeEnum.CLASS_VIP.getLevel())){
							intent2.putExtra("orderSn",orderSn);
						}
					}
					startActivity(intent2);
				}
				finish();
			}
			else if (resp.errCode == -1) {
				// errCode -1 is treated as a failure, and any other non-zero code as a
				// cancellation.
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
}
