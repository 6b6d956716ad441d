/*
 * Shows one doctor's photo, name and title, appointment count, hospital, specialty and
 * introduction, and sends a logged-in user on to DoctorOrderActivity. initData reads the hospital,
 * department, doctor, date and weekday extras and shows the doctor at once. getDoctorDetail can
 * instead post the hospital and department ids and show the first doctor returned. Tapping the
 * apply label passes the doctor, date and weekday forward and closes this screen; without a stored
 * "ucode" it shows the login dialog instead.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 医生详情
 */
public class DoctorDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 医生照片 */
	private CircleImageView ivPhoto;
	/** 医生姓名，职称 */
	private TextView tvNameRank;
	/** 预约 */
	private TextView tvAppoint;
	/** 门诊预约 */
	private TextView tvApply;
	/** 医院名称 */
	private TextView tvHospitalName;
	/** 擅长 */
	private TextView tvGoodat;
	/** 简介 */
	private TextView tvIntro;

	private ImageUtility imageUtility;
	/**
	 * These two ids are read only to build the getDoctorDetail request.
	 */
	private String hospitalId;
	private String departmentId;
	private Doctor doctor;
	private List<Doctor> doctors;
	private String orderDate;
	private String week;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail);
		initView();
		// initInstance must run before initData, because showDoctorDetail needs imageUtility
		// already built.
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
		tvNameRank = (TextView) findViewById(R.id.tv_name_rank);
		tvAppoint = (TextView) findViewById(R.id.tv_appoint);
		tvApply = (TextView) findViewById(R.id.tv_apply);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvGoodat = (TextView) findViewById(R.id.tv_goodat);
		tvIntro = (TextView) findViewById(R.id.tv_intro);
	}

	private void initInstance() {
		imageUtility = new ImageUtility(R.mipmap.mr_user);
	}

	private void initData() {
		hospitalId = getIntent().getStringExtra("hospitalId");
		departmentId = getIntent().getStringExtra("departmentId");
		// The doctor must be in the intent, since showDoctorDetail uses it straight away.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		orderDate = getIntent().getStringExtra("orderDate");
		week = getIntent().getStringExtra("week");
		showDoctorDetail();
	}

	private void initListener() {
		tvApply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_apply:
			// A non-empty "ucode" in shared preferences counts as logged in.
			if(!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode")))
			{
				Intent intent = new Intent(context, DoctorOrderActivity.class);
				intent.putExtra("doctor", doctor);
				intent.putExtra("orderDate", orderDate);
				intent.putExtra("week", week);
				startActivity(intent);
				// This screen is finished, so going back from the booking page skips the details
				// page.
				finish();
			}
			else
				UserLoginUtility.showLoginDialog(this, null);
			break;
		}
	}

	/*
	 * 从网络获取医生详情
	 */
	private void getDoctorDetail() {
		// map and httpTask come from BaseActivity, and each request gets a new HashMap.
		map = new HashMap<String, Object>();
		map.put("hospitalId", hospitalId);
		map.put("departmentId", departmentId);
		httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_DOCTOR, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						doctors = JsonUtility.fromList(result, "info",
								Doctor.class);
						// A null or empty list leaves the current doctor and its labels as they
						// were.
						if (doctors != null && doctors.size() > 0) {
							doctor = doctors.get(0);
							showDoctorDetail();
						}
					}
				});
	}

	/**
	 * Reads only the doctor field, so it can run again whenever that field is replaced.
	 */
	private void showDoctorDetail() {
		imageUtility.showImage(doctor.getImage(), ivPhoto);
		tvNameRank.setText(doctor.getName() + " " + doctor.getTitle());
		tvAppoint.setText("预约量 " + doctor.getAllocatedQuantity());
		tvHospitalName.setText(doctor.getHospitalName());
		tvGoodat.setText(doctor.getGoodat());
		tvIntro.setText(doctor.getIntro());
	}
}
