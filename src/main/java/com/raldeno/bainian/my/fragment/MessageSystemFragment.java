/*
 * Shows a paged pull-to-refresh list of system notices, requested with the stored user code and
 * token. The list is reloaded from page 0 whenever the fragment resumes or is pulled down, and a
 * pull-up asks for the next page. getHttpNotiList sends the page number and merges the reply into
 * listBean, the list the adapter was built on in initInstance. The shared page counter is moved
 * forward before a request and moved back in the callback if that page never arrived. initView
 * must run before initInstance, because the adapter is set on the list view that initView looks
 * up.
 */
package com.raldeno.bainian.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.MessageDetailActivity;
import com.raldeno.bainian.my.adapter.MessageSystemAdapter;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.main.BaseFragment;
import com.raldeno.my.bean.SysNotice;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息-系统通知
 */
public class MessageSystemFragment extends BaseFragment implements View.OnClickListener {
    private View mContainer;
    /**
     * Mode BOTH, set below, lets the list fire both pull-down and pull-up refreshes. The empty
     * view is shown in place of the list while it has no rows.
     */
    private PullToRefreshListView ptfList;
    private ArrayList<SysNotice> listBean;
    private MessageSystemAdapter systemAdapter;
    /**
     * Zero-based page index sent to the server. On 0 the reply replaces the list; on any higher
     * value it is appended.
     */
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_message_system, container, false);
        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 here makes every return to this fragment replace the list with a fresh
        // first page instead of extending it.
        page = 0;
        getHttpNotiList(true);
    }

    @Override
    protected void initView() {
        ptfList = (PullToRefreshListView) mContainer.findViewById(R.id.ptfList);
        ptfList.setMode(PullToRefreshBase.Mode.BOTH);
        ptfList.setEmptyView(mContainer.findViewById(R.id.linNodata));
        ((TextView) mContainer.findViewById(R.id.vNoListData)).setText("暂无消息记录");
    }

    @Override
    protected void initInstance() {
        page = 0;
        listBean = new ArrayList<>();
        systemAdapter = new MessageSystemAdapter(mContext, listBean);
        ptfList.setAdapter(systemAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListener() {
        ptfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptfList.setMode(PullToRefreshBase.Mode.BOTH);
                page = 0;
                getHttpNotiList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptfList.setMode(PullToRefreshBase.Mode.BOTH);
                // Moved forward before the request. If the page fails, the callback moves it back:
                // for example, 2 becomes 3 and then 2 again.
                page++;
                getHttpNotiList(true);
            }
        });
        ptfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A stored user code is required to open a notice. Without one, the login dialog
                // is shown instead of the detail screen.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    SysNotice bean = (SysNotice) parent.getItemAtPosition(position);
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    // The detail screen receives the notice id and its text as the extras noticeId
                    // and content.
                    intent.putExtra("noticeId", bean.getNoticeId());
                    intent.putExtra("content", bean.getContent());
                    startActivity(intent);
                } else {
                    UserLoginUtility.showLoginDialog(mContext, null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getHttpNotiList(boolean isShowDialog) {
        // A new map is built for each call, so the parameters of an earlier request are not
        // carried over. The page is read here, at send time.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("page", page);
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);

        httpTask.excutePosetRequest(ServerUrlEnum.USER_NOTICE, map, isShowDialog, new HttpCallBack() {
            // Each request gets its own callback object, so this flag only tells whether this one
            // request delivered its page.
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && page > 0) {
                    page--;
                }
                // Ends the pull animation so the list can be pulled again.
                ptfList.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                // The reply's info field holds a JSON object whose listItems array is turned into
                // SysNotice objects.
                ArrayList<SysNotice> listResult = JsonUtility.fromList(JSON.parseObject(result).getString("info"), "listItems", SysNotice.class);
                // The page is checked when the reply arrives. On 0 the old rows are dropped so a
                // refresh does not show them twice; on later pages the new rows are appended after
                // them.
                if (page == 0)
                    listBean.clear();
                listBean.addAll(listResult);
                // listBean is the same list object handed to the adapter in initInstance, so it is
                // changed in place and the adapter is then told to redraw.
                systemAdapter.notifyDataSetChanged();
            }
        });
    }
}
