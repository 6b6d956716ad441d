/*
 * Edits one delivery address and posts it to the server. When it is started with a serialized
 * MallReceiver extra, the form is prefilled from it, and a receiverId extra, if present, is sent
 * with the save; without them the form starts empty. The area and the coordinates are set only by
 * the prefill or by the result of SelLocationActivity. Name, phone and detail are read from the
 * fields when the save button is tapped, then validated and posted, and the screen closes on
 * success.
 */
package com.raldeno.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.BaseActivity;
import com.raldeno.my.bean.Location;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.mylibrary.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 类描述:地址管理
 */

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private EditText etName, etPhone, etAddress;
    private TextView tvCity;
    private LinearLayout llSetDefault;
    private ImageView ivDefault;
    private TextView tvRight;

    /**
     * Formats coordinates with exactly six decimals before they are sent, so 121.4737 is sent as
     * "121.473700".
     */
    private DecimalFormat df;
    private String mName;//姓名
    private String mPhone;//电话
    /**
     * Set only by initAddress or onActivityResult, shown in tvCity, and required before addAddress
     * will post.
     */
    private String mArea;//街道
    private String mAddress;//地址
    /**
     * Boxed and null until a receiver is prefilled or a location is picked.
     */
    private Double mLat, mLng;//经纬度
    /**
     * Mirrors the check icon, and is sent as 1 or 0.
     */
    private boolean isDefault;
    private Location location;
    /**
     * Non-empty only when the caller passed one; it decides whether receiverId is included in the
     * save request.
     */
    private String mReceiverId;
    private MallReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_address);
        this.mContext = this;
        // Views must be bound before initData, because initAddress writes into them, and df must
        // exist before any save formats coordinates.
        this.initView();
        this.initInstance();
        this.initData();
        this.initListener();
    }

    private void initView() {
        tvRight = this.getOtherTextView();
        tvRight.setText("保存");
        etName = (EditText) this.findViewById(R.id.et_name);
        etPhone = (EditText) this.findViewById(R.id.et_phone);
        tvCity = (TextView) this.findViewById(R.id.tv_city);
        etAddress = (EditText) this.findViewById(R.id.et_address);
        llSetDefault = (LinearLayout) this.findViewById(R.id.ll_set_default);
        ivDefault = (ImageView) this.findViewById(R.id.iv_default);
    }

    private void initInstance() {
        df = new DecimalFormat("#.000000");
    }

    private void initData() {
        this.setCommonTitle("地址管理");
        isDefault = false;
        mReceiverId = getIntent().getStringExtra("receiverId");
        mReceiver = (MallReceiver) getIntent().getSerializableExtra("receiver");
        if (mReceiver != null) {
            initAddress();
        }
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        llSetDefault.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The save button copies the three text fields into fields, so addAddress validates and
        // sends the same values.
        if (v.getId() == R.id.txt_comm_head_right) {
            mName = etName.getText().toString();
            mPhone = etPhone.getText().toString();
            mAddress = etAddress.getText().toString();
            addAddress();
        } else if (v.getId() == R.id.tv_city) {
            Intent intent = new Intent(mContext, SelLocationActivity.class);
            startActivityForResult(intent, ProjectConstant.SEL_ADDRESS_REQUESTCODE);
        } else if (v.getId() == R.id.ll_set_default) {
            // Toggling changes only local state and the icon; nothing is sent until save.
            this.isDefault = !isDefault;
            if (this.isDefault) {
                ivDefault.setImageResource(R.mipmap.icon_choice_pre);
            } else {
                ivDefault.setImageResource(R.mipmap.icon_choice);
            }
        }
    }

    private void initAddress() {
        etName.setText(mReceiver.getName());
        etPhone.setText(mReceiver.getPhone());
        etAddress.setText(mReceiver.getAddress());
        mArea = mReceiver.getArea();
        tvCity.setText(mArea);
        // A value of 1 marks the default address, and any other value clears the check.
        if (mReceiver.getIsDefault() == 1) {
            isDefault = true;
            ivDefault.setImageResource(R.mipmap.icon_choice_pre);
        } else {
            isDefault = false;
            ivDefault.setImageResource(R.mipmap.icon_choice);
        }
        mLat = mReceiver.getLat().doubleValue();
        mLng = mReceiver.getLng().doubleValue();
    }

    /*
    * 添加地址
    * */
    private void addAddress() {
        // Checks run in this order and stop at the first failure, so only one error shows per tap;
        // the area has no input field, so its error is a toast.
        if (TextUtils.isEmpty(mName)) {
            etName.requestFocus();
            etName.setError("请输入姓名");
        } else if (TextUtils.isEmpty(mPhone)) {
            etPhone.requestFocus();
            etPhone.setError("请输入联系电话");
        } else if (!CommonUtil.isPhoneNumber(mPhone)) {
            etPhone.requestFocus();
            etPhone.setError("电话号码格式不对");
        } else if (TextUtils.isEmpty(mArea)) {
            ToastUtility.showToast(context, "请选择街区");
        } else if (TextUtils.isEmpty(mAddress)) {
            etAddress.requestFocus();
            etAddress.setError("请输入详细地址");
        } else {
            map = new HashMap<>();
            // Client id and token are read from shared preferences on each save rather than held
            // by the activity.
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            map.put("name", mName);
            map.put("phone", mPhone);
            map.put("isDefault", isDefault ? 1 : 0);
            // The city comes from preferences, not from the picked location.
            map.put("cityId", SharedPreferencesUtil.get(context, "cityId"));
            map.put("area", mArea);
            map.put("address", mAddress);
            map.put("lat", df.format(mLat));
            map.put("lng", df.format(mLng));
            // Without a receiverId the request carries no id at all.
            if (!TextUtils.isEmpty(mReceiverId)) {
                map.put("receiverId", mReceiverId);
            }
            httpTask.excutePosetRequest(ServerUrlEnum.USER_AE_ADDRESS, map, true, new HttpCallBack() {
                @Override
                public void callAll() {
                }

                @Override
                public void callSuccess(String result) {
                    // After the activity closes, AddressListActivity shows the change because it
                    // reloads in onResume.
                    ToastUtility.showToast(mContext, "添加成功");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picked location with the matching codes updates the form; any other result leaves
        // it as it is.
        if (requestCode == ProjectConstant.SEL_ADDRESS_REQUESTCODE && resultCode == ProjectConstant.SEL_ADDRESS_RESULTCODE) {
            this.location = (Location) data.getSerializableExtra("location");
            tvCity.setGravity(Gravity.LEFT);
            // The address is split after its first 区. For "A区B路1号", the area is "A区" and the
            // detail is "B路1号". With no 区, the area is the location name and the detail is the
            // whole address.
            mArea = location.getAddress().indexOf("区") == -1 ? location.getName() : location.getAddress().substring(0, location.getAddress().indexOf("区") + 1);
            final String detailAddress = location.getAddress().indexOf("区") == -1 ? location.getAddress() : location.getAddress().substring(location.getAddress().indexOf("区") + 1);
            // Index 0 of the position array is taken as longitude and index 1 as latitude.
            this.mLng = location.getPosition().getLocation()[0];
            this.mLat = location.getPosition().getLocation()[1];
            tvCity.setText(mArea);
            etAddress.setText(detailAddress);
        }
    }
}
