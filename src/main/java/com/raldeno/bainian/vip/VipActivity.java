/*
 * Shows a paged, pull-to-refresh list of hospitals under a banner image, filtered by city, sort
 * order and grade, and opens a hospital's category screen when a row is tapped. The filter fields
 * cityId, appoint and rank, plus mCurrentPage, are shared state. Every trigger (resume, pull down,
 * pull up, either popup) sets the page and then calls getHospital, which posts all of them to the
 * server and then either replaces or extends hospitalList. City changes arrive through onNewIntent
 * and take effect on the following onResume. The title-bar buttons start a chat with a service
 * account, logging in to the chat SDK first when needed.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.ChatMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.chat.ChatActivity;
import com.raldeno.bainian.common.callback.PopListItemClickCallback;
import com.raldeno.bainian.common.dialog.ListViewPopupWindow;
import com.raldeno.bainian.main.SelectCityActivity;
import com.raldeno.bainian.vip.adapter.HospitalAdapter;
import com.raldeno.bainian.vip.bean.MallHospital;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.base.view.MyListView;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.marketenum.CategotyTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRight;
    private ImageButton ibRight;
    private TextView tvSelCity;
    private TextView tvOrder;
    private TextView tvGrade;
    private TextView tvSearch;
    private PullToRefreshScrollView svHospital;
    private ImageView ivPhoto;
    private MyListView lvHospital;

    /**
     * Backing list for the adapter; page 0 swaps in a new list object, so the adapter is
     * re-pointed with setList after each load.
     */
    private ArrayList<MallHospital> hospitalList;
    private HospitalAdapter hospitalAdapter;

    /**
     * Empty string means no city filter; it is still sent as cityId, and onNewIntent turns a
     * missing or empty extra into this value.
     */
    private String cityId;
    private String appoint;//1:从低到高；0:从高到低
    /**
     * Grade filter sent as-is: "1" is the default and what the second popup option (不限) selects,
     * while "0" is what the first option (三级甲等) selects.
     */
    private String rank;
    private String photo;
    /**
     * Zero-based page index: 0 makes the next response replace the list, and any higher value
     * appends to it.
     */
    private int mCurrentPage;
    /**
     * Constructed with R.mipmap.mr_banner and used only to load the banner photo into ivPhoto.
     */
    private ImageUtility imageUtility;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // initView has to run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 0 on every return to the screen, using the current filters. This also
        // applies a city that onNewIntent has just stored.
        mCurrentPage = 0;
        getHospital();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both extras are optional: a missing or empty cityId clears the city filter, and the
        // label then falls back to 全国 (nationwide).
        cityId = intent.getStringExtra("cityId");
        if (TextUtils.isEmpty(cityId)) cityId = "";
        String cityName = intent.getStringExtra("cityName");
        if (TextUtils.isEmpty(cityName)) cityName = "全国";
        tvSelCity.setText(cityName);
    }

    private void initView() {

        tvRight = getOtherTextView();
        tvRight.setText("咨询");
        ibRight = getOtherButton();
        ibRight.setImageResource(R.mipmap.title_chat);
        tvSelCity = (TextView) findViewById(R.id.tv_sel_city);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        svHospital = (PullToRefreshScrollView) findViewById(R.id.sv_hosipital);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which asks for the next
        // page.
        svHospital.setMode(PullToRefreshBase.Mode.BOTH);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        int size=WindowSizeUtil.getWidth(context);
        ViewGroup.LayoutParams layoutParams=ivPhoto.getLayoutParams();
        layoutParams.width=size;
        // The banner fills the screen width at a 25:7 ratio, and the integer division happens
        // first: a 1080 px width gives 1080/25 = 43, then 43*7 = 301 px high.
        layoutParams.height=size/25*7;
        ivPhoto.setLayoutParams(layoutParams);
        lvHospital = (MyListView) findViewById(R.id.lv_hospital);
        // The linNodata view is shown in place of the list while the adapter holds no rows.
        lvHospital.setEmptyView(findViewById(R.id.linNodata));
        ((TextView)findViewById(R.id.vNoListData)).setText("暂无医院记录");
        hospitalList = new ArrayList<>();

        hospitalAdapter = new HospitalAdapter(context, hospitalList);
        lvHospital.setAdapter(hospitalAdapter);
    }


    private void initInstance() {
        mCurrentPage = 0;
        // These defaults match the first sort option (从高到低) and the second grade option (不限), with
        // no city filter.
        appoint = "0";
        rank = "1";
        cityId = "";
        imageUtility=new ImageUtility(R.mipmap.mr_banner);
    }

    private void initData() {
        setCommonTitle("找专家");
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        tvSelCity.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvGrade.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        svHospital.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Mode.BOTH is set again on each pull, so both directions stay available after the
                // refresh.
                svHospital.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getHospital();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                svHospital.setMode(PullToRefreshBase.Mode.BOTH);
                // Pull-up asks for the next page; if that request does not load, callAll steps the
                // counter back so the same page is requested again.
                mCurrentPage += 1;
                getHospital();
            }
        });
        lvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter rather than from hospitalList, and its
                // hospitalId is passed as the id extra.
                MallHospital hospital = (MallHospital) parent.getAdapter().getItem(position);
                Intent intent = new Intent(VipActivity.this.context, HospitalCategoryActivity.class);
                intent.putExtra("id", hospital.getHospitalId());
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The text button and the icon button in the title bar both lead to the same chat flow.
        if (v.getId() == R.id.txt_comm_head_right) {
            gotoChat();
        } else if (v.getId() == R.id.ib_comm_head_right) {
            gotoChat();
        } else if (v.getId() == R.id.tv_sel_city) {
            Intent intent = new Intent(context, SelectCityActivity.class);
            // type vip is passed to the city picker; this screen reads cityId and cityName from
            // the intent it receives in onNewIntent.
            intent.putExtra("type", "vip");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_order) {
            ArrayList<String> orderList = new ArrayList<>();
            orderList.add("从高到低");
            orderList.add("从低到高");
            ListViewPopupWindow orderPopupWindow = new ListViewPopupWindow(VipActivity.this, orderList, new PopListItemClickCallback() {
                @Override
                public void PopListItemClick(int pos) {
                    // Position 0 (从高到低) maps to appoint "0" and position 1 to appoint "1";
                    // changing the sort restarts at page 0.
                    if (pos == 0) {
                        appoint = "0";
                    } else {
                        appoint = "1";
                    }
                    mCurrentPage = 0;
                    getHospital();
                }
            });
            orderPopupWindow.show();
        } else if (v.getId() == R.id.tv_grade) {
            ArrayList<String> gradeList = new ArrayList<>();
            gradeList.add("三级甲等");
            gradeList.add("不限");
            ListViewPopupWindow gradePopupWindow = new ListViewPopupWindow(VipActivity.this, gradeList, new PopListItemClickCallback() {
                @Override
                public void PopListItemClick(int pos) {
                    // Position 0 (三级甲等) sends rank "0" and position 1 (不限) sends rank "1"; the
                    // list then reloads from page 0.
                    if (pos == 0) {
                        rank = "0";
                    } else {
                        rank = "1";
                    }
                    mCurrentPage = 0;
                    getHospital();
                }
            });
            gradePopupWindow.show();
        } else if (v.getId() == R.id.tv_search) {
            Intent intent = new Intent(context, SearchHospitalActivity.class);
            // The current city filter, which may be an empty string, is handed to the search
            // screen.
            intent.putExtra("cityId", cityId);
            startActivity(intent);
        }
    }

    private void getHospital() {
        // A fresh parameter map is built on each call. appoint and rank are added only when
        // non-empty, while cityId is always sent, even as an empty string.
        map = new HashMap<>();
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        map.put("cityId", cityId);
        if (!TextUtils.isEmpty(appoint)) map.put("appoint", appoint);
        if (!TextUtils.isEmpty(rank)) map.put("rank", rank);

        httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_HOSPITAL, map, true, new HttpCallBack() {
            // Set by callSuccess, so that callAll can tell whether this request delivered a page.
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && mCurrentPage > 0) {
                    mCurrentPage--;
                }
                svHospital.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                JSONObject object = JSON.parseObject(result);
                // The banner photo is read from the info object on every page, not only the first,
                // and is shown again each time.
                photo = JsonUtility.fromString(object.getString("info"), "photo");
                imageUtility.showImage(photo,ivPhoto);
                // Page 0 replaces the list with the parsed listItems, and later pages append. For
                // example, page 2 adds its rows after those already loaded for pages 0 and 1.
                if (mCurrentPage == 0) {
                    hospitalList = JsonUtility.fromList(object.getString("info"), "listItems", MallHospital.class);
                } else {
                    hospitalList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", MallHospital.class));
                }
                hospitalAdapter.setList(hospitalList);
            }
        });
    }


    //前往聊天
    private void gotoChat() {
        // A user who is not logged in only gets the login dialog. Otherwise the server is asked
        // for a service account of the CLASS_REGISTER type, and the chat SDK's login state then
        // decides whether to open the chat at once or log in first.
        if (UserLoginUtility.isLogin()) {
            map = new HashMap<>();
            map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
            map.put("token", SharedPreferencesUtil.get(context, "token"));
            map.put("type", CategotyTypeEnum.CLASS_REGISTER.getLevel());
            httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE, map, true, new HttpCallBack() {
                @Override
                public void callAll() {
                }

                @Override
                public void callSuccess(String result) {
                    // The service account parsed from info becomes the recipient of the chat.
                    final SysUser user = JsonUtility.fromBean(result, "info", SysUser.class);
                    if (EMChat.getInstance().isLoggedIn()) {
                        toChat(user);
                    } else {
                        // Logs in to the chat SDK with the current user's client id, then opens
                        // the chat once that succeeds.
                        EMChatManager.getInstance().login(UserSingleton.getInstance().getSysUser().getClientId(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                ToastUtility.showToast(context, "聊天功能已开启...");
                                toChat(user);
                            }

                            @Override
                            public void onError(int i, String s) {
                                // The error toast is posted through runOnUiThread so that it is
                                // shown on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtility.showToast(context, "聊天功能升级中，暂未开启聊天功能");
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }
                }
            });
        } else {
            UserLoginUtility.showLoginDialog(VipActivity.this, null);
        }
    }

    private void toChat(SysUser user) {
        // Packs a ChatMessage with the signed-in user as sender and the fetched account as
        // recipient, under the fixed nickname 挂号专家. The recipient id is also sent as the userId
        // extra.
        Intent intent2 = new Intent();
        Bundle bundle = new Bundle();
        ChatMessage chat = new ChatMessage();
        SysUser client = UserSingleton.getInstance().getSysUser();
        chat.setUserId(client.getClientId());
        chat.setNickname(client.getNickname());
        chat.setAvatarURLPath(client.getAvatar());
        chat.setUserIdTo(user.getClientId());
        chat.setNicknameTo("挂号专家");
        chat.setAvatarURLPathTo(user.getAvatar());
        bundle.putSerializable("ChatMessage", chat);
        intent2.putExtras(bundle);
        intent2.putExtra("userId", user.getClientId());
        intent2.setClass(VipActivity.this, ChatActivity.class);
        startActivity(intent2);
    }
}
