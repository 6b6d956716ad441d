/*
 * Shows the details of one nearby store, identified by the id extra of the launching intent.
 * onCreate first asks for the phone-call permission on Android 6.0 and later. It then finds the
 * views, creates the image loader, posts the store id to the server and attaches the phone icon's
 * listener. The reply fills mallStore, which both showStoreDetail and the phone icon read. Until
 * it arrives, or if it holds no store, the icon does nothing and the views keep their layout
 * contents.
 */
package com.raldeno.bainian.nearby;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.nearby.bean.MallStore;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近店铺--店铺详情
 */
public class NearByDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivPhoto, ivTel;
    private TextView tvName, tvAddress, tvTel, tvIntro;
    private ImageUtility imageUtility;
    private MallStore mallStore;
    private String storeId;
    /**
     * Request code that lets onRequestPermissionsResult tell this permission request apart from
     * others.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_detail);
        jiejue();
        // The views, and the image loader created next, must exist before initData starts the
        // request, since the reply writes into them.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        ivTel = (ImageView) findViewById(R.id.iv_tel);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
    }

    private void initInstance() {
        imageUtility = new ImageUtility(R.mipmap.mr_banner);
    }

    private void initData() {
        setCommonTitle("附近的");
        storeId = getIntent().getStringExtra("id");
        getStoreDetail();
    }

    private void initListener() {
        ivTel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tel:
                // Dials only once a store with a non-empty phone number has loaded; a tap before
                // that is ignored.
                if (mallStore != null && !TextUtils.isEmpty(mallStore.getPhone())) {
                    CommonUtil.makePhone(mallStore.getPhone(), context);
                }
                break;
            default:
                break;
        }
    }

    private void getStoreDetail() {
        map = new HashMap<>();
        // storeId is the intent extra read in initData just before this request.
        map.put("storeId", storeId);
        httpTask.excutePosetRequest(ServerUrlEnum.NEARBY_DETAIL, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        // The info field is read as a list of stores, and only its first entry is
                        // used.
                        List<MallStore> mallStoreList = JsonUtility.fromList(result, "info", MallStore.class);
                        // A null or empty list leaves mallStore unchanged, and showStoreDetail
                        // then skips every view.
                        if (mallStoreList != null && mallStoreList.size() > 0) {
                            mallStore = mallStoreList.get(0);
                        }
                        showStoreDetail();
                    }
                });

    }

    /**
     * 展示店铺信息
     */
    private void showStoreDetail() {
        // While mallStore is null nothing is written, so a reply without a store leaves the screen
        // as laid out.
        if (mallStore != null) {
            imageUtility.showImage(mallStore.getPhoto(), ivPhoto);
            tvName.setText(mallStore.getStoreName());
            tvAddress.setText(mallStore.getAdress());
            tvTel.setText(mallStore.getPhone());
            tvIntro.setText(mallStore.getIntro());
        }
    }
    private void jiejue() {
        // Runtime permission requests exist only from API 23; on older versions the call
        // permission is granted at install and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            int hasCallPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
            // Only CALL_PHONE is checked, so the list holds at most one entry and the request is
            // made only while that permission is missing.
            if (hasCallPhone != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CALL_PHONE);
            }
            if (!mPermissionList.isEmpty()) {
                // 请求尚未授予的权限
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    /**
     * 响应授权
     * 这里不管user选择什么都不会apply
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,

                                           int[] grantResults) {

        // Each answer is only printed and changes nothing else here. Other request codes are
        // passed on to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
