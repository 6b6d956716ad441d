/*
 * Runs the main menu screen: it asks for location and storage permissions, starts an update check,
 * and shows the city name in the title. It also loads a city-specific ad carousel and routes taps
 * to feature screens, sign-in and login. The city comes from shared preferences when one is
 * stored; otherwise onResume starts the location service, whose listener saves the address and, on
 * a usable fix, sets the title. Setting the title through initTitle always triggers getSlide. Its
 * reply fills mSlideList, stores the server's cityId and city, and hands image URLs to
 * AdvertisUtil. onDestroy clears the stored city, so the next home screen locates again.
 */
package com.raldeno.bainian.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.raldeno.advadvertise.AdvertisUtil;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.RaldenoApplication;
import com.raldeno.bainian.health.HealthCircleActivity;
import com.raldeno.bainian.login.LoginActivity;
import com.raldeno.bainian.main.bean.MallAd;
import com.raldeno.bainian.medicine.MedicineActivity;
import com.raldeno.bainian.my.MessageActivity;
import com.raldeno.bainian.my.MyActivity;
import com.raldeno.bainian.nearby.NearByListActivity;
import com.raldeno.bainian.vip.VipActivity;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.location.LocationService;
import com.raldeno.market.GoodsDetailActivity;
import com.raldeno.market.HuoDongActivity;
import com.raldeno.market.ShopActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.update.UpdateApkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private ImageButton ibRight;
    private ViewPager vpHome;
    private LinearLayout llPoint;
    private RelativeLayout rlMassage;
    private RelativeLayout rlMedicine;
    private RelativeLayout rlVip;
    private RelativeLayout rlHealthCircle;
    private RelativeLayout rlNearby;
    private RelativeLayout rlShop;
    private RelativeLayout rlTurntable;
    private RelativeLayout rlPersonal;
    /**
     * City id sent with the carousel request. It is read from preferences only when a city is
     * stored; otherwise it stays null and getSlide falls back to coordinates.
     */
    private String mCityId;
    private LocationService locationService;
    /**
     * These stay 0.0 until a fix with a country arrives. saveAddress writes them as strings, so
     * "0.0" is stored when no fix was taken.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String province;
    private String city;
    private String district;
    private TextView tvLeft;
    /**
     * Filled by the carousel reply. showSlide and the click callback index it with the same
     * positions as the image list.
     */
    private ArrayList<MallAd> mSlideList = new ArrayList<>();
    /**
     * Request code that links onRequestPermissionsResult back to the request made in jiejue.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;

    private BDLocationListener mListener = new BDLocationListener() {
        // Defaults are set first, so a null location, or one without a country, still saves a
        // complete address. Only a fix with a country replaces them, saves them, sets the title
        // (which loads the carousel) and stops updates. A null location leaves the service running
        // until onPause stops it. The last saveAddress runs in every case, so after a good fix the
        // address is written twice and the title stays unset when defaults are used.
        @Override public void onReceiveLocation(BDLocation location) {
            // 默认地址
            province = "山东省";
            city = "济南市";
            district = "高新区";
            if (location != null) {
                if (location.getCountry() != null) {
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    saveAddress();
                    initTitle(city);
                    locationService.stop();
                } else {
                    locationService.stop();
                }
            }
            saveAddress();
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        // Permissions are requested before the views are built and location starts. The request is
        // asynchronous, and onCreate does not wait for the answer.
        jiejue();
        initView();
        initInstance();
        initData();
        initListener();

    }

    @Override protected void onResume() {
        super.onResume();
        // Chosen on every resume, so the header icon follows whether a "ucode" was stored or
        // removed while another screen was open.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
            ibRight.setImageResource(R.mipmap.nav_new);
        } else {
            ibRight.setImageResource(R.mipmap.icon_user);
        }
        // A non-empty stored city skips location entirely and reuses the saved city and cityId.
        // Because onDestroy blanks the city, a newly created home screen locates again.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "city"))) {
            mCityId = SharedPreferencesUtil.get(mContext, "cityId");
            initTitle(SharedPreferencesUtil.get(mContext, "city"));
        } else {
            // The listener is registered here and unregistered in onPause. Each resume without a
            // stored city therefore adds it again and restarts location.
            locationService = ((RaldenoApplication) getApplication()).locationService;
            // 注册监听
            locationService.registerListener(mListener);
            // 提交参数
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        }

    }

    @Override public void onPause() {
        // locationService stays null unless onResume took the locate branch, so this cleanup is
        // skipped when a stored city was used.
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onPause();
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        // Every value is written as a string. Latitude and longitude go through String.valueOf
        // (36.65 becomes "36.65"), and getSlide reads them back under "lat" and "lng".
        SharedPreferencesUtil.save(mContext, "province", province);
        SharedPreferencesUtil.save(mContext, "city", city);
        SharedPreferencesUtil.save(mContext, "district", district);
        SharedPreferencesUtil.save(mContext, "lat", String.valueOf(latitude));
        SharedPreferencesUtil.save(mContext, "lng", String.valueOf(longitude));
    }

    /**
     * Each call sends a new carousel request, so both a location fix and each resume with a stored
     * city reload the slides.
     */
    private void initTitle(String city) {
        tvTitle.setText(city);
        getSlide();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.txt_comm_head_title);
        tvTitle.setVisibility(View.VISIBLE);
        // setBounds(1, 1, 48, 48) gives the dropdown arrow a 47 by 47 pixel box.
        // setCompoundDrawables draws nothing for a drawable without bounds.
        Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.nav_dropdown);
        myImage.setBounds(1, 1, 48, 48);
        tvTitle.setCompoundDrawables(null, null, myImage, null);
        hideBackButton();
        tvLeft = (TextView) findViewById(R.id.txt_comm_head_left);
        tvLeft.setText("签到");
        tvLeft.setVisibility(View.VISIBLE);
        ibRight = (ImageButton) findViewById(R.id.ib_comm_head_right);
        ibRight.setVisibility(View.VISIBLE);
        vpHome = (ViewPager) findViewById(R.id.vp_home);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        // The carousel is sized to the screen width with a 2:1 ratio; for example, a
        // 1080-pixel-wide screen gives a 540-pixel-high pager.
        ViewGroup.LayoutParams params = vpHome.getLayoutParams();
        params.width = WindowSizeUtil.getWidth(mContext);
        params.height = WindowSizeUtil.getWidth(mContext) / 2;
        vpHome.setLayoutParams(params);
        rlMassage = (RelativeLayout) findViewById(R.id.rl_massage);
        rlMedicine = (RelativeLayout) findViewById(R.id.rl_medicine);
        rlVip = (RelativeLayout) findViewById(R.id.rl_vip);
        rlHealthCircle = (RelativeLayout) findViewById(R.id.rl_health_circle);
        rlNearby = (RelativeLayout) findViewById(R.id.rl_nearby);
        rlShop = (RelativeLayout) findViewById(R.id.rl_shop);
        rlTurntable = (RelativeLayout) findViewById(R.id.rl_turntable);
        rlPersonal = (RelativeLayout) findViewById(R.id.rl_personal);
    }

    private void initInstance() {
        // Starts UpdateApkService with isUserCheck set to false each time this screen is created.
        getVersion();
    }

    private void initData() {

    }

    private void initListener() {
        tvTitle.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        rlMassage.setOnClickListener(this);
        rlMedicine.setOnClickListener(this);
        rlVip.setOnClickListener(this);
        rlHealthCircle.setOnClickListener(this);
        rlNearby.setOnClickListener(this);
        rlShop.setOnClickListener(this);
        rlTurntable.setOnClickListener(this);
        rlPersonal.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        //按摩
        case R.id.rl_massage:
            // ShopActivity serves both massage and the mall; the "type" extra carries the category
            // level that tells them apart.
            Intent intent = new Intent(this, ShopActivity.class);
            intent.putExtra("type", CategotyTypeEnum.CLASS_MASSAGE.getLevel());
            startActivity(intent);
            break;
        //养生
        case R.id.rl_medicine:
            startActivity(new Intent(this, MedicineActivity.class));
            break;
        //商城
        case R.id.rl_shop:
            Intent intent1 = new Intent(this, ShopActivity.class);
            intent1.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
            startActivity(intent1);
            break;
        //会员特权
        case R.id.rl_vip:
            startActivity(new Intent(this, VipActivity.class));
            break;
        //健康圈子
        case R.id.rl_health_circle:
            startActivity(new Intent(this, HealthCircleActivity.class));
            break;
        //附近的人
        case R.id.rl_nearby:
            startActivity(new Intent(this, NearByListActivity.class));
            break;
        //转盘抽奖
        case R.id.rl_turntable:
            Intent intent2 = new Intent(this, TurnTableActivity.class);
            startActivity(intent2);

            break;
        //个人中心
        case R.id.rl_personal:
            startActivity(new Intent(this, MyActivity.class));
            break;
        //签到
        case R.id.txt_comm_head_left:
            signIn();
            break;
        //标题
        case R.id.txt_comm_head_title:
            Intent selCityIntent = new Intent(context, SelectCityActivity.class);
            selCityIntent.putExtra("type", "home");
            startActivity(selCityIntent);
            break;
        //头像
        case R.id.ib_comm_head_right:
            // Users with a stored "ucode" go to messages and everyone else goes to login, matching
            // the icon chosen in onResume.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                startActivity(new Intent(this, MessageActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            break;
        default:
            break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Blanking the city makes the next HomeActivity run location again instead of reusing this
        // city. The cityId is left stored.
        SharedPreferencesUtil.save(mContext, "city", "");
    }

    /**
     * 签到
     */
    private void signIn() {
        // Sign-in uses the stored "ucode" as clientId together with the stored "token". Without a
        // ucode, a login dialog is shown and no request is sent.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
            map = new HashMap<>();
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            map.put("deviceType", ProjectConstant.DEVICE_TYPE);
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            httpTask.excutePosetRequest(ServerUrlEnum.USER_SIGNIN, map, true,
                    new HttpCallBack() {
                        @Override public void callAll() {

                        }

                        @Override public void callSuccess(String result) {
                            // The reply's "info" value is shown as the number of points earned; if
                            // it is absent, no toast appears.
                            JSONObject obj = JSON.parseObject(result);
                            if (obj.get("info") != null) {
                                String integral = obj.get("info").toString();
                                ToastUtility.showToast(mContext, "签到获得" + integral + "积分");
                            }
                        }
                    });
        } else {
            UserLoginUtility.showLoginDialog(this, null);
        }
    }

    /**
     * 获取首页轮播图
     */
    private void getSlide() {
        map = new HashMap<>();
        // A known city id is sent on its own. Without one, the request sends an empty cityId plus
        // the saved "lat" and "lng" strings, e.g. {cityId: "", lat: "0.0", lng: "0.0"} before any
        // fix. The reply's cityId and city are then saved.
        if (!TextUtils.isEmpty(mCityId)) {
            map.put("cityId", mCityId);

        } else {
            map.put("cityId", "");
            map.put("lat", SharedPreferencesUtil.get(mContext, "lat"));
            map.put("lng", SharedPreferencesUtil.get(mContext, "lng"));
        }
        httpTask.excutePosetRequest(ServerUrlEnum.HOMEPAGE_SLIDE, map, true,
                new HttpCallBack() {
                    @Override public void callAll() {

                    }

                    @Override public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        if (object.get("info") != null) {
                            if (object.getJSONObject("info").get("list") != null) {
                                // mSlideList is replaced only when info.list is present, so a
                                // reply without a list shows the previous slides again.
                                mSlideList = JsonUtility.fromList(object.getString("info"),
                                        "list", MallAd.class);
                            }
                        }
                        // The server's cityId and city are stored only when non-empty. Once a city
                        // is stored, later resumes skip location, and the title switches to the
                        // server's city name.
                        String cityId = JsonUtility.fromString(object.getString("info"), "cityId");
                        if (!TextUtils.isEmpty(cityId)) {
                            SharedPreferencesUtil.save(mContext, "cityId", cityId);
                        }
                        String city = JsonUtility.fromString(object.getString("info"), "city");
                        if (!TextUtils.isEmpty(city)) {
                            SharedPreferencesUtil.save(mContext, "city", city);
                            tvTitle.setText(city);
                        }

                        showSlide();
                    }
                });
    }

    /**
     * 展示广告
     */
    private void showSlide() {
        // Image URLs are collected in list order, so a carousel position indexes the same MallAd
        // in the click callback.
        ArrayList<String> imageList = new ArrayList<>();
        for (MallAd mall : mSlideList) {
            imageList.add(mall.getImgurl());
        }

        AdvertisUtil util = new AdvertisUtil(HomeActivity.this, vpHome,
                llPoint, imageList, 5000,
                new AdvertisUtil.AdvertisCallBack() {
                    // Ads of type 2 open HuoDongActivity with the goods id. Every other type opens
                    // GoodsDetailActivity with the id and the type as a string; type 1, for
                    // example, sends "1".
                    @Override public void AdvertisClick(int position, Bitmap bit) {
                         MallAd mall = mSlideList.get(position);
                        if (mall.getType() != 2) {
                            Intent intent = new Intent(HomeActivity.this,
                                    GoodsDetailActivity.class);
                            intent.putExtra("id", mall.getGoodsId());
                            intent.putExtra("type", mall.getType() + "");
                            startActivity(intent);
                        } else if (mall.getType() == 2) {
                            Intent intent = new Intent(HomeActivity.this,
                                    HuoDongActivity.class);
                            intent.putExtra("id", mall.getGoodsId());
                            startActivity(intent);
                        }

                         }

                    @Override public void AdvertisChage(int position) {

                    }

                });

        // A new AdvertisUtil is built and started for each carousel reply, always bound to the
        // same pager and dot layout.
        util.start();

    }

    /**
     * 检查版本更新
     */
    private void getVersion() {
         Intent intent = new Intent(context, UpdateApkService.class);
        intent.putExtra("isUserCheck", false);
        startService(intent);

    }

    /**
     * 权限
     */
    private void jiejue() {
        // Runtime permission requests exist only from Android M on, so nothing is requested on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasCoarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int hasWriteExternal = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only permissions not yet granted are collected, and the request is skipped when the
            // list is empty. A device that already granted both therefore sees no prompt.
            List<String> permissions = new ArrayList<String>();
            //未授权权限,请求权限
            if (hasCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (hasWriteExternal != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:{
                // Each result is only printed; whether granted or denied, the screen carries on
                // and onResume still decides about location as before.
                for(int i = 0; i < permissions.length; i++) {

                    if  (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                    }
                }
            }break;
            default: {
                // Other request codes are passed to the base implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }
}
