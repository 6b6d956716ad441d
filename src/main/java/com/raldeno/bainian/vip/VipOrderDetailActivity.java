/*
 * Displays one VIP appointment order and lets the user cancel, delete or pay for it. The orderSn
 * from the launching intent is used by getVipOrder to load the detail on every onResume, while
 * orderId is what cancel and delete send. The loaded record is kept in doctor, which
 * showOrderDetail renders and the pay button reads, so the detail has to have loaded before pay is
 * tapped. Cancelling reloads the detail in place; deleting asks for confirmation and closes the
 * screen on success.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.util.DateUtil;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.OrderStatusEnum;

import java.util.HashMap;

/**
 *VIP预约订单详情
 */
public class VipOrderDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvOrderId;
    private TextView tvOrderStatus;
    private TextView tvHospitalName;
    private TextView tvDepartment;
    private TextView tvExpert;
    private TextView tvOrderDate;
    private TextView tvOrderHour;
    private TextView tvPrice;
    private TextView tvCouponPrice;
    private TextView tvActualPay;
    private TextView tvCancelOrder;
    private TextView tvDelOrder;
    private TextView tvApply;

    /**
     * orderId identifies the order for cancel, delete and payment; orderSn is used by the detail
     * query and is also passed to the pay screen.
     */
    private String orderId;
    private String orderSn;

    /**
     * Detail record filled by getVipOrder; it is null until the first response arrives.
     */
    private Doctor doctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_orderdetail);
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail reloads on every resume, so returning from the payment screen shows the
        // updated status.
        getVipOrder();
    }

    private void initView() {
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvExpert = (TextView) findViewById(R.id.tv_expert);
        tvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        tvOrderHour = (TextView) findViewById(R.id.tv_order_hour);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        tvActualPay = (TextView) findViewById(R.id.tv_actual_pay);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvDelOrder = (TextView) findViewById(R.id.tv_del_order);
        tvApply = (TextView) findViewById(R.id.tv_apply);
    }

    private void initInstance() {
    }

    private void initData() {
        setCommonTitle("订单详情");
        orderId = getIntent().getStringExtra("orderId");
        orderSn = getIntent().getStringExtra("orderSn");


    }

    private void initListener() {
        tvCancelOrder.setOnClickListener(this);
        tvDelOrder.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel_order:cancelOrder();
                break;
            case R.id.tv_del_order:delVipORder();
                break;
            case R.id.tv_apply:
                // The payment screen is opened with the VIP order type, both identifiers, and the
                // total from the loaded record converted to a string.
                Intent intent = new Intent(VipOrderDetailActivity.this, PayChoiceActivity.class);
                intent.putExtra("orderType", CategotyTypeEnum.CLASS_VIP.getLevel());
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderSn", orderSn);
                intent.putExtra("totalAmount", "" + doctor.getTotalAmount());
                startActivity(intent);
                break;
        }
    }


    //查询订单详情
    private void getVipOrder() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        // The detail is looked up by orderSn, and paging is sent as page 0 with the shared page
        // size.
        map.put("orderSn",orderSn);
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("page", 0);
        map.put("pagesize", RaldenoConfig.PAGE_SIZE);
        httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_ORDER_DETAIL, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSON.parseObject(result);
                // info is parsed as a list, and only its first entry is used as the order.
                doctor = JsonUtility.fromList(result, "info", Doctor.class).get(0);
                showOrderDetail();

            }
        });
    }

    //订单详情
    private void showOrderDetail(){
        tvOrderId.setText(doctor.getOrderSn());
        tvOrderStatus.setText(doctor.getStatusName());
        tvHospitalName.setText(doctor.getHospitalName());
        tvDepartment.setText(doctor.getHospitalDepartmentName());
        tvExpert.setText(doctor.getDoctorName());
        tvOrderDate.setText(doctor.getAppointTime());
        // The time range is the stored start time followed by the time half an hour later,
        // computed by DateUtil from the date and the start time joined by a space.
        tvOrderHour.setText(doctor.getAppointLength()+"-"+ DateUtil.getAfterHalfHour(doctor.getAppointTime() + " " + doctor.getAppointLength()));
        tvPrice.setText(doctor.getTotalAmount()+doctor.getPostFee()+"元");
        // The coupon line is filled only when postFee is positive; otherwise tvCouponPrice keeps
        // whatever text the layout gives it.
        if (doctor.getPostFee() > 0){
            tvCouponPrice.setText("已使用"+ doctor.getPostFee() + "元优惠券");
        }
        tvActualPay.setText("实际支付："+ doctor.getTotalAmount() + "元");

        // Only an order waiting for payment shows cancel and pay. Every other status, and a
        // missing status, shows only delete.
        if (doctor.getOrderStatus() != null){
            if (doctor.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode()){
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvDelOrder.setVisibility(View.GONE);
                tvApply.setVisibility(View.VISIBLE);
            }else if(doctor.getOrderStatus() == OrderStatusEnum.FINISHED.getCode()){
                tvCancelOrder.setVisibility(View.GONE);
                tvDelOrder.setVisibility(View.VISIBLE);
                tvApply.setVisibility(View.GONE);
            }else if(doctor.getOrderStatus() == OrderStatusEnum.CANCELED.getCode()){
                tvCancelOrder.setVisibility(View.GONE);
                tvDelOrder.setVisibility(View.VISIBLE);
                tvApply.setVisibility(View.GONE);
            }else  {
                tvCancelOrder.setVisibility(View.GONE);
                tvDelOrder.setVisibility(View.VISIBLE);
                tvApply.setVisibility(View.GONE);
            }
        }else{
            tvCancelOrder.setVisibility(View.GONE);
            tvDelOrder.setVisibility(View.VISIBLE);
            tvApply.setVisibility(View.GONE);
        }

    }

    //删除订单
    private void delVipORder(){
        // Nothing is sent until the dialog's left action runs; the right action does nothing here.
        SMAleartDialog.showSMAleartDialog(context, "温馨提示", "确认删除", "确定", "取消", new SMAleartDialog
                .SMAleartDialogClick() {
            @Override
            public void leftClick() {
                map = new HashMap<String, Object>();
                map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
                map.put("token", SharedPreferencesUtil.get(context, "token"));
                map.put("orderId", orderId);
                httpTask.excutePosetRequest(ServerUrlEnum.VIP_DEL_ORDER, map, true, new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        ToastUtility.showToast(context, "删除成功");
                        // The detail screen closes once the server confirms the deletion.
                        finish();
                    }
                });
            }

            @Override
            public void rightClick() {

            }
        });
    }

    //取消订单
    private void cancelOrder(){
        // Cancels without a confirmation dialog, then calls getVipOrder on success so that the new
        // status and buttons are shown.
        map=new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token",SharedPreferencesUtil.get(context, "token"));
        map.put("orderId",orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CANCEL, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "取消成功");
                getVipOrder();
            }
        });
    }
}
