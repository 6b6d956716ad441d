/*
 * Personal-center screen: it shows either a logged-out panel with register and login links or a
 * logged-in panel with avatar, name, balance, order count and cart count. Most feature entries
 * check for a non-empty "ucode" preference before opening their screen, and otherwise show the
 * login dialog with this activity's handler. The screen is refreshed by calling showUser and then
 * beforeWrite, from onResume and from the handler when a login-success message arrives; both fire
 * network requests whose callbacks update the labels. The requests share the inherited map field,
 * so each request sends whatever map was last built. On creation it also asks for the CALL_PHONE
 * permission used by the customer-service entry.
 */
package com.raldeno.bainian.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.login.BeforeRegisterActivity;
import com.raldeno.bainian.login.LoginActivity;
import com.raldeno.base.common.RaldenoActivityManager;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.my.AddressListActivity;
import com.raldeno.my.CartActivity;
import com.raldeno.my.MyCollectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: MyActivity.java
 * @Description: 个人中心
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that jiejue passes to requestPermissions and that onRequestPermissionsResult
     * matches; any other code is handed to the superclass.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;
    private TextView tvRight;
    private Context mContext;

    private LinearLayout llNoLogin, llKefu;//未登录
    private TextView tvRegister, tvLogin;

    private LinearLayout llLogin;//已登录
    private CircleImageView ivHead;//头像
    private TextView tvName, tvMoney;//用户昵称,余额
    private TextView tvRecharge, tvMyOrder, tvCart,//充值，我的订单，购物车
            tvCollect, tvCircle, tvMessage,//我的收藏，我的圈子，我的消息
            tvExpert, tvIntegral, tvCoupon,//成为专家，我的积分，优惠卷
            tvAddress, tvSetting, tvWriteCode;//地址管理,设置,书写邀请码

    private ImageUtility imageUtility;
    private SysUser user;
    /**
     * Balance from the last USER_GETRICH response, set to 0.00 when the response lacks it; it is
     * still null if the balance entry is tapped before any response has arrived.
     */
    private Double userRich;
    /**
     * Set together with userRich in getUserRich; orderCount and cartCount are appended to the
     * order and cart labels.
     */
    private Integer cartCount, orderCount, userScore;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 登录返回
            if (msg.what == ProjectConstant.LOGIN_SUCCESS) {
                showUser();
                beforeWrite();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // The permission check runs first on each creation; requestPermissions does not block, so
        // view setup continues while the system dialog is pending.
        jiejue();
        mContext = this;
        initView();
        // Must follow initView only in the sense that it needs no views; it also reads the
        // launching intent, so a re-delivered intent is not re-read here.
        initInstance();
        initData();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and on return from login, settings or other
        // screens, so the panel always reflects the current "ucode" preference.
        showUser();
        beforeWrite();
    }

    private void initView() {
        // onClick treats R.id.txt_comm_head_right as the sign-in button, so this header view is
        // expected to carry that id.
        tvRight = getOtherTextView();
        tvRight.setText("签到");
        llNoLogin = (LinearLayout) findViewById(R.id.ll_no_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvMyOrder = (TextView) findViewById(R.id.tv_my_order);

        tvCart = (TextView) findViewById(R.id.tv_cart);
        tvCollect = (TextView) findViewById(R.id.tv_my_collect);
        tvCircle = (TextView) findViewById(R.id.tv_circle);

        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvExpert = (TextView) findViewById(R.id.tv_expert);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);

        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        tvWriteCode = (TextView) findViewById(R.id.tv_write_code);

        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);

    }

    private void initInstance() {
        // mr_user is the placeholder image the loader is built with for the avatar.
        imageUtility = new ImageUtility(R.mipmap.mr_user);
        // When launched with isRecharge=true, open RechargeActivity and PayChoiceActivity
        // instances are finished, so Back from here does not return into the payment flow; each
        // lookup may find none and is then skipped.
        boolean isRecharge = getIntent().getBooleanExtra("isRecharge", false);
        if (isRecharge) {
            Activity activity = RaldenoActivityManager.getActivityByClass(RechargeActivity.class);
            if (activity != null) {
                activity.finish();
            }
            activity = RaldenoActivityManager.getActivityByClass(PayChoiceActivity.class);
            if (activity != null) {
                activity.finish();
            }
        }

    }

    private void initData() {
        setCommonTitle("个人中心");
    }

    private void initListener() {
        // All clickable views route to this activity; onClick dispatches on the view id.
        tvRight.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvMyOrder.setOnClickListener(this);
        tvCart.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvExpert.setOnClickListener(this);
        tvIntegral.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvWriteCode.setOnClickListener(this);
        llKefu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Sign-in, register, login and customer service do not use the login gate here; signIn
        // checks login itself, and every other case below opens its screen only when "ucode" is
        // non-empty.
        switch (v.getId()) {
            case R.id.txt_comm_head_right:// 签到
                signIn();
                break;
            case R.id.tv_register:// 注册
                startActivity(new Intent(MyActivity.this, BeforeRegisterActivity.class));
                break;
            case R.id.tv_login:// 登录
                startActivity(new Intent(MyActivity.this, LoginActivity.class));
                break;
            case R.id.iv_head:// 个人
                // An empty or missing "ucode" means logged out; the dialog gets the handler so a
                // successful login refreshes this screen.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, PersonalActivity.class));
                }
                break;
            case R.id.tv_money:// 余额
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    intent = new Intent(MyActivity.this, BalanceActivity.class);
                    // Forwards the balance held from the last refresh; the balance screen receives
                    // it as the "totalRich" extra.
                    intent.putExtra("totalRich", userRich);
                    startActivity(intent);
                }
                break;
            case R.id.tv_recharge:
                // 余额充值
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, RechargeActivity.class));
                }
                break;
            case R.id.tv_my_order:// 我的订单
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, MyOrderActivity.class));
                }
                break;
            case R.id.tv_cart://购物车
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    intent = new Intent(MyActivity.this, CartActivity.class);
                    // The cart screen is told which category level to show, taken from CLASS_SHOP.
                    intent.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_collect://我的收藏
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, MyCollectActivity.class));
                }
                break;
            case R.id.tv_circle:// 我的圈子
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, MyCircleActivity.class));
                }
                break;
            case R.id.tv_message:// 消息
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, MessageActivity.class));
                }
                break;
            case R.id.tv_expert:// 申请专家
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    // Whether to open the application form or just show a toast is decided by the
                    // server's answer in beforeApply.
                    beforeApply();
                }
                break;

            case R.id.tv_integral:// 积分中心
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, IntegralActivity.class));
                }
                break;
            case R.id.tv_coupon:// 优惠券
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, CouponActivity.class));
                }
                break;
            case R.id.tv_address:// 地址管理
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, AddressListActivity.class));
                }
                break;
            case R.id.tv_setting:// 设置
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, SettingActivity.class));
                }
                break;
            case R.id.tv_write_code:// 填写邀请码
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, handler);
                } else {
                    startActivity(new Intent(MyActivity.this, WriteCodeActivity.class));
                }
                break;
            case R.id.ll_kefu:// 客服
                // Dials a fixed service number through CommonUtil, relying on the CALL_PHONE
                // permission requested in jiejue.
                CommonUtil.makePhone("0000-00000000", context);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: showUser
     * @Description: show用户信息
     */
    private void showUser() {
        // Login state is read from the "ucode" preference, not from the UserSingleton; the user
        // object only supplies the avatar.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {// 已登录
            user = UserSingleton.getInstance().getSysUser();
            llNoLogin.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
            // 头像
            if (user != null && user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar())) {
                imageUtility.showImage(user.getAvatar(), ivHead);
            }
            // The displayed name comes from the "userName" preference rather than from the user
            // object.
            tvName.setText(SharedPreferencesUtil.get(context, "userName"));
            // 余额
            getUserRich();

        } else {
            llNoLogin.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
            // Resets the labels to their bare text with the trailing space, matching the "label +
            // space + count" form written by getUserRich, so old counts are not left over after
            // logout.
            tvMyOrder.setText("我的订单 ");
            tvCart.setText("购物车 ");
            // This preference check decides the invite-code entry only while logged out; when
            // logged in, beforeWrite sets its visibility from the server.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "refferCode"))) {
                tvWriteCode.setVisibility(View.GONE);
            } else {
                tvWriteCode.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @Title: getUserRich
     * @Description: 获取用户账户余额信息
     */
    private void getUserRich() {
        // Replaces the shared map, so a later beforeApply sends this clientId and token; the token
        // is read through mBaseApplication while clientId uses context.
        map = new HashMap<String, String>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mBaseApplication, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_GETRICH, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // The "info" field holds a nested JSON string; JsonUtility parses it again for
                // each key that is read.
                userRich = JsonUtility.formDouble(object.getString("info"), "userRich");
                // A missing balance becomes 0.00, so the label reads "账户余额：0.0", because
                // String.valueOf prints 0.0 for that double.
                if (userRich == null || userRich.equals("null")) {
                    userRich = 0.00;
                }
                cartCount = JsonUtility.formInteger(object.getString("info"), "cartCount");
                orderCount = JsonUtility.formInteger(object.getString("info"), "orderCount");
                userScore = JsonUtility.formInteger(object.getString("info"), "userScore");
                // Example: userRich 12.5, orderCount 3, cartCount 2 give "账户余额：12.5", "我的订单 3" and
                // "购物车 2".
                tvMoney.setText("账户余额：" + String.valueOf(userRich));
                tvMyOrder.setText("我的订单 " + String.valueOf(orderCount));
                tvCart.setText("购物车 " + String.valueOf(cartCount));
            }

            @Override
            public void callAll() {
            }
        });

    }

    // 之前检查申请成为专家状态
    private void beforeApply() {
        // Builds no map of its own: it posts the shared map as last filled, which is reachable
        // only while logged in, after onResume ran getUserRich and beforeWrite, both of which put
        // clientId and token.
        httpTask.excutePosetRequest(ServerUrlEnum.CHECK_APPLY_EXPERT, map, true, new HttpCallBack() {

            @Override
            public void callSuccess(String result) {
                // Status values other than -1, 0, 1 and 2 fall through every branch and do
                // nothing.
                JSONObject obj = JSON.parseObject(result);
                // 申请状态0.待审核，1.已通过，2.未通过，-1未申请
                int applyStatus = JsonUtility.formInteger(obj.getString("info"), "applyStatus");
                // 未申请
                if (applyStatus == -1) {
                    startActivity(new Intent(MyActivity.this, ExpertActivity.class));
                    // 待审核
                } else if (applyStatus == 0) {
                    ToastUtility.showToast(context, "您已提交申请，请耐心等待");
                    // 已通过
                } else if (applyStatus == 1) {
                    ToastUtility.showToast(context, "您已经是专家了");
                    // 未通过
                } else if (applyStatus == 2) {
                    ToastUtility.showToast(context, "您的专家申请未通过");
                }
            }

            @Override
            public void callAll() {
            }
        });
    }

    // 签到
    private void signIn() {
        // The sign-in button is not gated in onClick, so the login check lives here and a
        // logged-out tap shows the login dialog instead.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
            map = new HashMap<String, String>();
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            // Unlike the other requests, sign-in also sends the device type constant.
            map.put("deviceType", ProjectConstant.DEVICE_TYPE);
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            httpTask.excutePosetRequest(ServerUrlEnum.USER_SIGNIN, map, true, new HttpCallBack() {
                @Override
                public void callSuccess(String result) {
                    JSONObject obj = JSON.parseObject(result);
                    // "info" carries the points earned; for example info 5 shows "签到获得5积分", and a
                    // response without info shows no toast.
                    if (obj.get("info") != null) {
                        String integral = obj.get("info").toString();
                        ToastUtility.showToast(mContext, "签到获得" + integral + "积分");
                    }
                }

                @Override
                public void callAll() {
                }
            });

        } else {
            // Here this is the activity itself, since the call is outside the anonymous callback.
            UserLoginUtility.showLoginDialog(this, handler);
        }
    }

    /**
     * Runs only when logged in; refferStatus 1 shows both the invite-code entry and its divider
     * tv_write_line, -1 hides both, and any other value leaves them unchanged.
     */
    private void beforeWrite() {
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
            map = new HashMap<String, String>();
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            httpTask.excutePosetRequest(ServerUrlEnum.CHECK_IS_WRITE, map, true, new HttpCallBack() {
                @Override
                public void callSuccess(String result) {
                    JSONObject obj = JSON.parseObject(result);
                    // 1可填，-1不可填
                    int applyStatus = JsonUtility.formInteger(obj.getString("info"), "refferStatus");
                    if (applyStatus == -1) {
                        tvWriteCode.setVisibility(View.GONE);
                        findViewById(R.id.tv_write_line).setVisibility(View.GONE);
                    } else if (applyStatus == 1) {
                        tvWriteCode.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_write_line).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void callAll() {
                }
            });
        }
    }

    private void jiejue() {
        // Runtime permission requests exist only from Android 6.0 (API 23); below that,
        // permissions are granted at install and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int CALL_PHONE = checkSelfPermission(Manifest.permission.CALL_PHONE);
            // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝

            List<String> permissions = new ArrayList<String>();
            // Only permissions not yet granted go into the request list.
            if (CALL_PHONE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }

            // 如果没有授予该权限，就去提示用户请求
            if (!permissions.isEmpty()) {
                // An empty list means CALL_PHONE is already granted, so no dialog is shown;
                // otherwise the answer arrives in onRequestPermissionsResult with this request
                // code.
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // Results are only logged to standard output; the app's behavior does not change
                // on grant or denial, and grantResults is read at the same index as permissions.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
            }
            // Closes the matched case so control does not fall into the default branch and pass
            // this request to the superclass as well.
            break;

            default: {
                // Requests made with any other code, such as those issued by the base activity,
                // are handled by the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

}
