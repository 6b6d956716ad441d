/*
 * Shows a doctor's booking card (photo, name and title, hospital, department, appointment count,
 * chosen date with weekday, and outpatient price) and lets the user pick an hour slot. Tapping
 * apply first passes the doctor's start and end times to DateUtil.isTimeError. If it reports no
 * error, an OrderDoctorPopupWindow is opened with those times, and the slot it returns is shown
 * and passed on with the doctor and date to ConfirmDoctorOrderActivity. Otherwise a toast says the
 * expert is off duty.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.util.DateUtil;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.bainian.vip.dialog.OrderDoctorPopupWindow;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.market.callback.OrderMassageCallback;

/**
 * 医生预约页面
 */
public class DoctorOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageUtility imageUtility;

	private LinearLayout parentView;
	/** 医生照片 */
	private CircleImageView ivPhoto;
	/** 医生姓名和职称 */
	private TextView tvNameRank;
	/** 医院名称 */
	private TextView tvHospitalName;
	/** 科室 */
	private TextView tvDepartment;
	/** 预约 */
	private TextView tvAppoint;
	/** 科室 */
	private TextView tvDept;
	/** 预约时间 */
	private TextView tvTime;
	/** 预约时段 */
	private TextView tvHour;
	/** 预约价格 */
	private TextView tvPrice;
	/** 预约 */
	private TextView tvApply;

	private Doctor doctor;
	private String orderDate;
	private String week;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_order);
		initView();
		// initInstance runs before initData so that imageUtility exists when showDoctor loads the
		// photo.
		initInstance();
		initData();
		initListener();
	}

	private void initView() {

		parentView = (LinearLayout) findViewById(R.id.main);
		ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
		tvNameRank = (TextView) findViewById(R.id.tv_name_rank);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvAppoint = (TextView) findViewById(R.id.tv_appoint);
		tvDept = (TextView) findViewById(R.id.tv_dept);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvHour = (TextView) findViewById(R.id.tv_hour);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvApply = (TextView) findViewById(R.id.tv_apply);
	}

	private void initInstance() {
		imageUtility = new ImageUtility(R.mipmap.mr_user);
	}

	private void initData() {

		// DoctorDetailActivity supplies these extras, and showDoctor uses the doctor right away.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		orderDate = getIntent().getStringExtra("orderDate");
		week = getIntent().getStringExtra("week");
		showDoctor();
	}

	private void initListener() {
		tvApply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_apply:
			// The popup gets the doctor's start and end times, and the check only decides whether
			// it opens or the off-duty toast is shown.
			if(!DateUtil.isTimeError(doctor.getStartTime(), doctor.getEndTime()))
			{
				OrderDoctorPopupWindow orderDoctorPopupWindow = new OrderDoctorPopupWindow(
						this, doctor.getStartTime(), doctor.getEndTime(), new OrderMassageCallback() {
							
							@Override
							public void OrderMassageSuccess(String orderTime) {
								// The returned slot string becomes "orderHour" on the confirmation
								// screen, which adds a half-hour end time to it for display.
								tvHour.setText(orderTime);
								Intent intent = new Intent(context, ConfirmDoctorOrderActivity.class);
								intent.putExtra("doctor", doctor);
								intent.putExtra("orderDate", orderDate);
								intent.putExtra("orderHour", orderTime);
								startActivity(intent);
								// Finishing here means that going back from confirmation skips
								// this screen.
								finish();
							}
						});
				orderDoctorPopupWindow.show();
			}
			else
				ToastUtility.showToast(context, "专家已下班！");
			break;
		}
	}

	private void showDoctor() {
		imageUtility.showImage(doctor.getImage(), ivPhoto);
		tvNameRank.setText(doctor.getName() + " " + doctor.getTitle());
		tvHospitalName.setText(doctor.getHospitalName());
		tvDepartment.setText(doctor.getDepartmentName());
		// Adding "" makes the argument a String, so the CharSequence overload of setText is used
		// whatever type the count has.
		tvAppoint.setText(doctor.getAllocatedQuantity() + "");
		tvDept.setText(doctor.getDepartmentName());
		// Date and weekday come straight from the intent extras, joined by a space.
		tvTime.setText(orderDate + " " + week);
		tvPrice.setText("普通门诊" + doctor.getPrice());
	}
}
