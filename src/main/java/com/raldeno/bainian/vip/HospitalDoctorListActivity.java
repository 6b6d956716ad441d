/*
 * Lists the doctors of one hospital department for a chosen day, with a horizontal strip of dates
 * above the list. The hospital id, department id and department name arrive as extras from
 * HospitalCategoryActivity, and the working day and weekday start as today's values from DateUtil.
 * onCreate builds the date strip and requests VIP_SEL_DOCTOR once, and each date tap updates
 * workDate and week and repeats the request. Tapping a doctor opens DoctorDetailActivity with that
 * doctor and the currently selected date and weekday.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.util.DateUtil;
import com.raldeno.bainian.common.view.HorizontalListView;
import com.raldeno.bainian.vip.adapter.DoctorAdapter;
import com.raldeno.bainian.vip.adapter.DoctorDateAdapter;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.bainian.vip.bean.DoctorDate;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医生列表
 */
public class HospitalDoctorListActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalListView lvDate;
    private ListView lvDoctor;

    private DoctorDateAdapter doctorDateAdapter;
    private DoctorAdapter doctorAdapter;

    private List<DoctorDate> doctorDates;
    private List<Doctor> doctors;

    private String hospitalId;
    private String departmentId;
    private String departmentName;
    /**
     * workDate and week are always set together, first from DateUtil and later from the tapped
     * DoctorDate, so they describe the same day.
     */
    private String workDate;//日期
    private String week;//周几

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_doctorlist);

        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        lvDate = (HorizontalListView) findViewById(R.id.lv_date);
        lvDoctor = (ListView) findViewById(R.id.lv_doctor);
        // When the doctor list is empty, the linNodata view is shown in its place, with the text
        // set on the next line.
        lvDoctor.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无医生记录");

        doctors = new ArrayList<Doctor>();
        doctorAdapter = new DoctorAdapter(context, doctors);
        lvDoctor.setAdapter(doctorAdapter);
    }

    private void initInstance() {
        hospitalId = getIntent().getStringExtra("hospitalId");
        departmentId = getIntent().getStringExtra("departmentId");
        departmentName = getIntent().getStringExtra("departmentName");
        workDate = DateUtil.getNowDay();
        week = DateUtil.getNowWeek();
    }

    private void initData() {
        setCommonTitle(departmentName);

        // showDate must run before initListener, because the date click handler calls
        // doctorDateAdapter, which is only created in showDate.
        showDate();
        getDoctors();
    }

    private void initListener() {
        lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoctorDate doctorDate = (DoctorDate) parent.getAdapter().getItem(position);
                // The strip marks the tapped position and the doctor list is fetched again for
                // that day; the previous day's doctors stay visible until the response arrives.
                doctorDateAdapter.setNowPos(position);
                workDate = doctorDate.getDate();
                week = doctorDate.getWeek();
                getDoctors();
            }
        });

        lvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Doctor doctor = (Doctor) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, DoctorDetailActivity.class);
                intent.putExtra("hospitalId", hospitalId);
                intent.putExtra("departmentId", departmentId);
                // Doctor is passed as a whole object, which putExtra accepts only for Serializable
                // or Parcelable types; the chosen date travels under the key "orderDate".
                intent.putExtra("doctor", doctor);
                intent.putExtra("orderDate", workDate);
                intent.putExtra("week", week);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示日期列表
     */
    private void showDate() {
        // Seven entries are requested from DateUtil.getDate, and a new adapter is built here,
        // unlike the doctor list, whose adapter is reused through setList.
        doctorDates = DateUtil.getDate(7);
        doctorDateAdapter = new DoctorDateAdapter(context, doctorDates);
        lvDate.setAdapter(doctorDateAdapter);
    }

    /**
     * 获取 医生列表
     */
    private void getDoctors() {
        map = new HashMap<String, Object>();
        map.put("hospitalId", hospitalId);
        map.put("departmentId", departmentId);
        // Only the date is sent, not the weekday; week is kept only to forward to the detail
        // screen.
        map.put("workDate", workDate);

        httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_DOCTOR, map, true,
                new HttpCallBack() {

                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        // Doctors are read from the "info" part of the response; a failed request
                        // leaves the previous list in place.
                        doctors = JsonUtility.fromList(result, "info", Doctor.class);
                        doctorAdapter.setList(doctors);
                    }
                });
    }

}
