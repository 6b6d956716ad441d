/*
 * Shows a city picker that is opened either from the home screen or from the VIP screen, as told
 * by the "type" extra. The current city is read from shared preferences, the full city list is
 * fetched from the server, and a letter side bar scrolls the list. The city list field and the
 * adapter must hold the same data, so that a clicked position can be used to index the field. A
 * pick is either saved to preferences ("home") or passed on to VipActivity ("vip").
 */
package com.raldeno.bainian.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.main.adapter.CityAdapter;
import com.raldeno.bainian.main.bean.SysCascadeDistrict;
import com.raldeno.bainian.vip.VipActivity;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 *
 */
public class SelectCityActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private Context mContext;

    /**
     * Shows the city saved under the "city" preference key, and tapping it reuses that saved city.
     */
    private TextView tvSelCity;

    private TextView mTextView;
    private SideBar mSideBar;
    private ListView lvCity;
    /**
     * Starts empty so that the adapter can be built in initView before any server data arrives.
     * callSuccess later replaces it, and the item click handler reads it by position.
     */
    private List<SysCascadeDistrict> mCityList = new ArrayList<SysCascadeDistrict>();
    private CityAdapter mCityAdapter;// 城市列表
    /**
     * Compared only against "home" and "vip"; any other value makes a list click just close the
     * screen, and makes a tap on the current city do nothing.
     */
    private String type; // 标识是从vip过来的还是从主界面过来的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        mContext = this;
        // initView runs before initData, so the adapter exists before getCity starts the request
        // whose callback calls mCityAdapter.setList.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        tvSelCity = (TextView) findViewById(R.id.tv_sel_city);
        mTextView = (TextView) findViewById(R.id.dialog);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        mSideBar.setTextView(mTextView);
        lvCity = (ListView) findViewById(R.id.lv_city);

        initAdapter();
    }

    private void initInstance() {

    }

    private void initData() {

        setCommonTitle("选择城市");
        type = getIntent().getStringExtra("type");
        tvSelCity.setText(SharedPreferencesUtil.get(mContext, "city"));
        getCity();

    }

    private void initListener() {

        tvSelCity.setOnClickListener(this);

        // 城市列表
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mCityAdapter.getPositionForSection(s);
                // A result of -1 means no city in the list falls under the touched letter, so the
                // list is left where it is.
                if (position != -1) {
                    lvCity.setSelection(position);
                }

            }
        });

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For "home", the choice is only stored under the "city" and "cityId" keys, which
                // later screens and the current-city label read. For "vip", it is passed on as
                // extras instead, and preferences are left unchanged.
                if (type.equals("home")) {
                    SharedPreferencesUtil.save(mContext, "city", mCityList
                            .get(position).getName());
                    SharedPreferencesUtil.save(mContext, "cityId", mCityList
                            .get(position).getId());
                } else if (type.equals("vip")) {
                    Intent intent = new Intent(mContext, VipActivity.class);
                    intent.putExtra("cityId", mCityList.get(position).getId());
                    intent.putExtra("cityName", mCityList.get(position)
                            .getName());
                    startActivity(intent);
                }
                // Runs for every type, so the picker always closes after a list click.
                finish();
            }
        });

    }

    private void initAdapter() {
        mCityAdapter = new CityAdapter(mContext, mCityList);
        lvCity.setAdapter(mCityAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_sel_city: // 点击当前城市

                // For "home", the saved city is already current, so closing is enough. For "vip",
                // the stored id and name are sent to VipActivity, and this screen stays open.
                if (type.equals("home")) {
                    finish();
                } else if (type.equals("vip")) {
                    Intent intent = new Intent(mContext, VipActivity.class);
                    intent.putExtra("cityId",
                            SharedPreferencesUtil.get(mContext, "cityId"));
                    intent.putExtra("cityName",
                            SharedPreferencesUtil.get(mContext, "city"));
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    /*
     * 获取城市列表
     */
    private void getCity() {

        httpTask.excutePosetRequest(ServerUrlEnum.HOMEPAGE_GET_CITY,
                map, true, new HttpCallBack() {


                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        // Reassigns the field rather than filling the old list, and hands the same
                        // list to the adapter, so that positions in the item click handler index
                        // the rows actually shown.
                        mCityList = JsonUtility.fromList(result, "info",
                                SysCascadeDistrict.class);

                        mCityAdapter.setList(mCityList);
                    }
                });
    }
}
