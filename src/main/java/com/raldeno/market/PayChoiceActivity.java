/*
 * Lets the user pick a payment method for an order or a recharge, then starts that payment.
 * initData reads the order id, name, type, amount and recharge flag from the intent, and hides the
 * balance option for recharges. Pressing tv_ok posts ORDER_PAY with the chosen payType. apply then
 * reads the reply's "info" and takes one of four paths: an ALiPayUtility call, a WXPayUtility call
 * followed by a PAY_SUCCESS broadcast, the UPPayAssistEx plugin whose outcome returns through
 * onActivityResult, or nothing further for balance. A reported success on the first or third path,
 * or the balance choice, leads to nextStepRecharge, which opens the follow-up screen and finishes
 * this one.
 */
package com.raldeno.market;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.bnytbroad.MkBroadIntent;
import com.raldeno.base.bnytbroad.MkBroadSend;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.mylibrary.R;
import com.raldeno.pay.alipay.ALiPayCallBack;
import com.raldeno.pay.alipay.ALiPayUtility;
import com.raldeno.pay.wxpay.WXPayUtility;
import com.raldeno.pay.wxpay.WxPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

/**
 * 支付页
 */
public class PayChoiceActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvOrderPrice;
    private RadioGroup rgPay;
    private TextView tvOk;
    private String mOrderName;
    private String mTotalAmount;
    /**
     * True when opened for a recharge. It hides the balance option and makes nextStepRecharge open
     * MyActivity instead of an order screen.
     */
    private boolean isRecharge = false;
    private String mOrderId;
    private RadioButton rbYue;
    private String mOrderType;
    private TextView tvOrderName;
    /**
     * Read only for CLASS_VIP orders and null otherwise. It is passed on to ApplyResultActivity
     * and in the PAY_SUCCESS broadcast.
     */
    private String orderSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_choice);
        mContext = this;

        initView();

        initInstance();

        initData();

        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        if (null == data) {
            return;
        }
        // pay_result is compared ignoring case. Only "success" moves on to nextStepRecharge, and a
        // value other than the three checked shows nothing.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = " 支付成功！ ";
            ToastUtility.showToast(mContext, msg);
            nextStepRecharge();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = " 支付失败！ ";
            ToastUtility.showToast(mContext, msg);
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = " 你已取消了本次订单的支付！ ";
            ToastUtility.showToast(mContext, msg);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        rgPay = (RadioGroup) findViewById(R.id.rg_pay);
        rbYue = (RadioButton) findViewById(R.id.rb_yue);
        tvOk = (TextView) findViewById(R.id.tv_ok);
    }

    /**
     * 初始数据化实例
     */
    private void initInstance() {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        setCommonTitle("确认支付");
        isRecharge = getIntent().getBooleanExtra("isRecharge", false);
        if (isRecharge) {
            rbYue.setVisibility(View.GONE);
        } else {
            rbYue.setVisibility(View.VISIBLE);
        }
        mOrderType = getIntent().getStringExtra("orderType");
        mOrderId = getIntent().getStringExtra("orderId");
        mOrderName = getIntent().getStringExtra("orderName");
        mTotalAmount = getIntent().getStringExtra("totalAmount");
        // The "orderType" extra must be present, since equals is called on it here.
        if (mOrderType.equals(CategotyTypeEnum.CLASS_VIP.getLevel())) {
            orderSn = getIntent().getStringExtra("orderSn");
        }
        tvOrderPrice.setText("订单总价 " + mTotalAmount);

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rgPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching none of the four leaves mPayType unchanged.
                if (checkedId == R.id.rb_alipay) {
                    mPayType = 0;
                } else if (checkedId == R.id.rb_weixin) {
                    mPayType = 1;
                } else if (checkedId == R.id.rb_yinli) {
                    mPayType = 2;
                } else if (checkedId == R.id.rb_yue) {
                    mPayType = 3;
                }
            }
        });
        tvOk.setOnClickListener(this);
    }

    /**
     * Starts at 0, so pressing tv_ok without changing the radio selection sends payType 0.
     */
    private int mPayType = 0;// 支付方式 0代表，支付宝，1代表微信，2银联，3余额

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            beforeApply();
        }
    }

    /**
     * 申请之前的接口
     */
    private void beforeApply() {
        // map and httpTask are inherited from BaseActivity. Every press of tv_ok builds a new
        // request with the current mPayType.
        map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", mOrderId);
        map.put("payType", mPayType);
        map.put("orderType", mOrderType);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PAY, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        // apply receives the raw response text and parses it itself.
                        apply(result);

                    }
                });
    }

    /**
     * 申请订单
     */

    private void apply(String result) {
        JSONObject payInfoObj = JSON.parseObject(result);
        if (mPayType == 0) {

            // The "payinfo" string from "info" goes to ALiPayUtility. Only ALiPaySuccess
            // continues; the fail and during callbacks leave the user on this screen.
            String payInfo = JsonUtility.fromString(payInfoObj.getString("info"), "payinfo");
            ALiPayUtility alipay = new ALiPayUtility(this);
            alipay.ALiPay(payInfo, new ALiPayCallBack() {

                @Override
                public void ALiPaySuccess(String result) {
                    nextStepRecharge();
                }

                @Override
                public void ALiPayFail(String result) {
                }

                @Override
                public void ALiPayDuring(String result) {

                }
            });

        } else if (mPayType == 1) {
            JSONObject obj = payInfoObj.getJSONObject("info");
            // The "info" object becomes a WxPay bean, and its "package" field is copied in
            // separately through setPack.
            WxPay bean = JsonUtility.fromBean(result, "info", WxPay.class);
            bean.setPack(obj.getString("package"));
            WXPayUtility wx = new WXPayUtility(context);
            wx.WXPay(bean, mOrderId);
            // The PAY_SUCCESS broadcast is sent right after WXPay is called, not from a payment
            // result. It carries the order id under "intentName" plus the type, recharge flag and
            // orderSn.
            MkBroadSend send = new MkBroadSend(this);
            Intent SendIntent = new Intent();
            SendIntent.putExtra("intentName", mOrderId);
            SendIntent.putExtra("type", mOrderType);
            SendIntent.putExtra("isRecharge", isRecharge);
            SendIntent.putExtra("orderSn", orderSn);
            send.SendBroad(MkBroadIntent.PAY_SUCCESS, SendIntent);

        } else if (mPayType == 2) {
            ToastUtility.showToast(mContext, "正在开启银联支付");
            Class<PayActivity> c = PayActivity.class;
            // The "tn" string from "info" is handed to UPPayAssistEx. This path's result comes
            // back through onActivityResult.
            String info = JsonUtility.fromString(payInfoObj.getString("info"), "tn");
            String mode = "00";
            UPPayAssistEx.startPayByJAR(this, c, null, null, info, mode);
        } else if (mPayType == 3) {
            // 余额支付
            nextStepRecharge();

        }

    }

    /**
     * Opens the screen that follows a successful payment, then finishes this one.
     */
    private void nextStepRecharge() {
        if (isRecharge) {
            ToastUtility.showToast(mContext, "充值成功");
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                    "com.raldeno.bainian",
                    "com.raldeno.bainian.my.MyActivity");
            intent.setComponent(componentName);
            intent.putExtra("isRecharge", true);
            startActivity(intent);
        } else {
        	Intent intent;
        	// Drug orders open MedicineOrderDetailActivity by component name and pass the type
        	// under "Type". All other orders open ApplyResultActivity with "type", plus orderSn
        	// for VIP orders.
        	if(CategotyTypeEnum.CLASS_DRUG.getLevel().equals(mOrderType)){
        		ToastUtility.showToast(mContext, "付款成功");
        		intent =  new Intent();
                ComponentName componentName = new ComponentName(
                        "com.raldeno.bainian",
                        "com.raldeno.bainian.medicine.MedicineOrderDetailActivity");
                intent.setComponent(componentName);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("Type", mOrderType);
        	}else{
        		intent = new Intent(PayChoiceActivity.this,
	                    ApplyResultActivity.class);
	            intent.putExtra("orderId", mOrderId);
	            intent.putExtra("type", mOrderType);
	            if (mOrderType.equals(CategotyTypeEnum.CLASS_VIP.getLevel())) {
	                intent.putExtra("orderSn", orderSn);
	            }
        	}
            startActivity(intent);
        }
        // Finishing here means going back from the next screen does not return to the payment
        // choice.
        finish();
    }
}
