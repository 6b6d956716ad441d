/*
 * Lets the user pick a medicine unit from a list loaded from the server and returns that unit to
 * the calling activity. initData requests the first-level categories of category type 31 through
 * getUnitType, and its callback fills the adapter. When the server gives no entries, a single
 * placeholder category named "g" is shown instead. Tapping a row puts that MallCategory under
 * "unitType" in the result intent, sets ProjectConstant.SEL_UNIT_RESULTCODE and finishes.
 */
package com.raldeno.bainian.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.medicine.adapter.UnitTypeAdapter;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.market.bean.MallCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择单位
 */
public class SelUnitActivity extends BaseActivity implements View.OnClickListener{

    private ListView lvUnit;
    private List<MallCategory> categoryList;
    private UnitTypeAdapter unitTypeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_unit);
        initView();
        initInstance();
        initData();
        initListener();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        lvUnit= (ListView) findViewById(R.id.lv_unit);
        lvUnit.setEmptyView(findViewById(R.id.linNodata));

        // Starts empty so the adapter has a list to count before the request returns; the empty
        // view is shown meanwhile.
        categoryList=new ArrayList<>();
        unitTypeAdapter=new UnitTypeAdapter(context,categoryList);
        lvUnit.setAdapter(unitTypeAdapter);
        ((TextView)findViewById(R.id.vNoListData)).setText("暂无药品单位记录");
    }

    /**
     * 初始化实例
     */
    private void initInstance() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setCommonTitle("药品单位");
        // The request is sent once, from onCreate; the list is not reloaded on resume.
        getUnitType();
    }

    /**
     * 初始化组件监听事件
     */
    private void initListener() {
        lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MallCategory category=(MallCategory) adapterView.getAdapter().getItem(i);
                Intent intent=new Intent();
                // The category is put in as an extra, so MallCategory must be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra("unitType",category);
                // setClass only fills in the component; setResult delivers the intent to whichever
                // activity started this one.
                intent.setClass(context, MedicineActivity.class);
                setResult(ProjectConstant.SEL_UNIT_RESULTCODE,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * 获取药品单位
     */
    private void getUnitType(){
        map=new HashMap<>();
        map.put("categoryType", 31);
        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object= JSON.parseObject(result);

                categoryList= JsonUtility.fromList(object.getString("info"),"firstCategoryList",MallCategory.class);
                // Null and empty both lead to the fallback, so after a successful response the
                // list is never left empty.
                if(categoryList==null || categoryList.size()==0){
                    categoryList=new ArrayList<>();
                    MallCategory category=new MallCategory();
                    category.setName("g");
                    categoryList.add(category);
                }
                unitTypeAdapter.setList(categoryList);
            }
        });
    }
}
