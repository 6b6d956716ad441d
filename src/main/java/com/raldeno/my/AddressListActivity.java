/*
 * Lists the user's receiver addresses and fetches them again on every resume, so returning from
 * AddressActivity shows new or edited entries. The adapter reports delete and set-default actions
 * through AddressCallback. A delete asks for confirmation first, and each action reloads the whole
 * list once the server reports success. When the caller passes toResult true, tapping a row
 * returns that MallReceiver as the result with ADDRESS_RESULTCODE and closes the screen.
 */
package com.raldeno.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.ConfirmOrderActivity;
import com.raldeno.market.callback.AddressCallback;
import com.raldeno.my.adapter.AddressAdapter;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述:地址列表
 */

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private ListView lvAddress;//地址列表
    private TextView tvRight;//顶上右边的按钮

    private AddressAdapter mAdapter;//地址列表适配器
    /**
     * Replaced by a new list object on each successful load, not refilled in place.
     */
    private ArrayList<MallReceiver> mAddressList = new ArrayList<>();//地址列表
    /**
     * Set from the toResult extra; when it is false, row taps do nothing.
     */
    private boolean toResult;//点击地址后是否返回给下单界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addresslist);
        this.mContext = this;
        this.initView();
        this.initInstance();
        this.initData();
        this.initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after AddressActivity finishes on a
        // successful save.
        getAddressList();
    }

    private void initView() {
        tvRight = this.getOtherTextView();
        tvRight.setText("新增");
        lvAddress = (ListView) this.findViewById(R.id.lv_address);
        // The no-data view is shown by the ListView whenever the adapter is empty.
        lvAddress.setEmptyView(this.findViewById(R.id.linNodata));
        TextView tvNoData = (TextView) this.findViewById(R.id.vNoListData);
        tvNoData.setText("暂无地址记录");
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with the empty list; getAddressList later passes each new list to
        // setList.
        mAdapter = new AddressAdapter(mContext, mAddressList, new AddressCallback() {
            @Override
            public void delAddress(final MallReceiver receiver) {
                // The left button (确定) confirms the delete, and the right button (取消) only closes
                // the dialog.
                SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
                    @Override
                    public void leftClick() {
                        map = new HashMap<>();
                        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
                        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
                        // Only this receiver's id is sent under ids.
                        map.put("ids", receiver.getReceiverId());
                        new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.USER_DEL_ADDRESS, map, true, new HttpCallBack() {
                            @Override
                            public void callAll() {

                            }

                            @Override
                            public void callSuccess(String result) {
                                // Reloading from the server, instead of removing the row locally,
                                // keeps the rows and default flags matching the server.
                                getAddressList();
                            }
                        });
                    }

                    @Override
                    public void rightClick() {

                    }
                });
            }

            @Override
            public void setDefaultAddress(final MallReceiver receiver) {
                map = new HashMap<>();
                map.put("token", SharedPreferencesUtil.get(mContext, "token"));
                map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
                // This request sends the id under the key receiveId, not receiverId; keep the
                // spelling when editing.
                map.put("receiveId", receiver.getReceiverId());
                new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.USER_DEFAULT_ADDRESS, map, true, new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        getAddressList();
                    }
                });
            }
        });
        lvAddress.setAdapter(mAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        this.setCommonTitle("收货地址管理");
        this.toResult = getIntent().getBooleanExtra("toResult", false);
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (toResult) {
                    Intent intent = new Intent();
                    // position indexes mAddressList, the same list last given to the adapter, so
                    // the returned receiver matches the tapped row.
                    intent.putExtra("addressBean", mAddressList.get(position));
                    intent.setClass(mContext, ConfirmOrderActivity.class);
                    setResult(ProjectConstant.ADDRESS_RESULTCODE, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_comm_head_right) {
            // Opened without extras, AddressActivity starts blank and saves a new address.
            startActivity(new Intent(mContext, AddressActivity.class));
        }
    }

    //获取地址列表
    private void getAddressList() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("isDefault", "0");
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_ADDRESS_LIST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // When info is missing or null, the previous list is kept and set on the adapter
                // again.
                if (JSON.parseObject(result).get("info") != null) {
                    mAddressList = JsonUtility.fromList(result, "info", MallReceiver.class);
                }
                mAdapter.setList(mAddressList);
            }
        });
    }
}
