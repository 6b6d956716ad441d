/*
 * Shows a hospital's departments as two side-by-side lists: a parent level on the left, and the
 * children of the chosen parent on the right. The hospital comes from the "id" extra read during
 * onCreate. Every onResume posts VIP_SEL_DEPARTMENT with pid 0 to fill the first list, then loads
 * the children of its first entry. Tapping a first-level row reloads the second list for that
 * row's department id, and tapping a second-level row opens HospitalDoctorListActivity. Both
 * requests build the inherited map field afresh, so each call sends only its own keys.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.adapter.FirstDepartmentAdapter;
import com.raldeno.bainian.vip.adapter.SecondDepartmentAdapter;
import com.raldeno.bainian.vip.bean.HospitalDepartment;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医院 二级分类
 */
public class HospitalCategoryActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvFirst, lvSecond;

    private FirstDepartmentAdapter firstDetAdapter;
    private SecondDepartmentAdapter secondDetAdapter;

    /**
     * Starts as the empty list handed to the adapter; each successful load replaces this reference
     * and passes the new list to the adapter through setList.
     */
    private List<HospitalDepartment> firstDetList;
    private List<HospitalDepartment> secondDetList;

    /**
     * Read from the "id" extra, sent with both department requests, and forwarded as "hospitalId"
     * to the doctor list.
     */
    private String hospitalId;//医院id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_category);

        // initView runs first so the adapters exist before any listener or request uses them, and
        // initInstance has set hospitalId before onResume sends the first request.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        lvFirst = (ListView) findViewById(R.id.lv_first);
        lvSecond = (ListView) findViewById(R.id.lv_second);

        firstDetList = new ArrayList<HospitalDepartment>();
        firstDetAdapter = new FirstDepartmentAdapter(context, firstDetList);
        lvFirst.setAdapter(firstDetAdapter);

        secondDetList = new ArrayList<HospitalDepartment>();
        secondDetAdapter = new SecondDepartmentAdapter(context, secondDetList);
        lvSecond.setAdapter(secondDetAdapter);
    }

    private void initInstance() {
        hospitalId = getIntent().getStringExtra("id");
    }

    private void initData() {
        setCommonTitle("佰年颐堂");
    }

    private void initListener() {
        lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked department's id becomes the pid for the child request; the second
                // list keeps its old rows until that response arrives.
                HospitalDepartment department = (HospitalDepartment) parent.getAdapter().getItem(position);
                firstDetAdapter.setSelected(position);
                getSecondCategory(department.getDepartmentId());
            }
        });

        lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondDetAdapter.setSelected(position);
                HospitalDepartment department = (HospitalDepartment) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, HospitalDoctorListActivity.class);
                // These three extras are the keys HospitalDoctorListActivity reads in its
                // initInstance.
                intent.putExtra("hospitalId", hospitalId);
                intent.putExtra("departmentId", department.getDepartmentId());
                intent.putExtra("departmentName", department.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because loading happens here rather than in onCreate, the departments are fetched again
        // whenever the screen returns to the foreground, such as back from the doctor list, and
        // the second list is then reloaded for the first parent department.
        getFirstCategory();
    }

    /**
     * 获取 一级分类
     */
    private void getFirstCategory() {
        map = new HashMap<String, Object>();
        map.put("hospitalId", hospitalId);
        // pid 0 asks for top-level departments; getSecondCategory uses the same endpoint with a
        // parent id instead.
        map.put("pid", 0);

        httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_DEPARTMENT, map, true,
                new HttpCallBack() {

                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        // Department rows are read from the "info" part of the response.
                        firstDetList = JsonUtility.fromList(result, "info", HospitalDepartment.class);
                        firstDetAdapter.setList(firstDetList);

                        // With no first-level departments, the second list is left as it was.
                        if (firstDetList.size() > 0) {
                            getSecondCategory(firstDetList.get(0).getDepartmentId());
                        }
                    }
                });
    }

    /**
     * 获取 二级分类
     */
    private void getSecondCategory(String pid) {
        map = new HashMap<String, Object>();
        map.put("hospitalId", hospitalId);
        map.put("pid", pid);

        httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_DEPARTMENT, map, true,
                new HttpCallBack() {

                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        secondDetList = JsonUtility.fromList(result, "info", HospitalDepartment.class);
                        secondDetAdapter.setList(secondDetList);
                    }
                });
    }

}
