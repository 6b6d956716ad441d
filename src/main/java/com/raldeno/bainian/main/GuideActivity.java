/*
 * Shows a full-screen, swipeable sequence of three inflated guide layouts and leaves for the home
 * screen once the user reaches the last one. initView builds the page list and hands it to
 * GuidPagerAdapter. initListener then watches scroll callbacks, and reaching the final page starts
 * HomeActivity and finishes this screen.
 */
package com.raldeno.bainian.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.adapter.GuidPagerAdapter;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {
    private Context mContext;
    private ArrayList<View> pagers;
    private ViewPager vpGuide;
    private LayoutInflater inflater;
    private View guide1, guide2, guide3;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        pagers = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        guide1 = inflater.inflate(R.layout.activity_start_guid1, null);
        guide2 = inflater.inflate(R.layout.activity_start_guid2, null);
        guide3 = inflater.inflate(R.layout.activity_start_guid3, null);
        // Pages are added in display order. The last index, pagers.size() - 1, is the one the
        // scroll listener compares against.
        pagers.add(guide1);
        pagers.add(guide2);
        pagers.add(guide3);
        vpGuide = (ViewPager) findViewById(R.id.vpGuide);
        GuidPagerAdapter adapter = new GuidPagerAdapter(pagers);
        vpGuide.setAdapter(adapter);
    }

    private void initInstance() {

    }

    private void initData() {

    }

    private void initListener() {
        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int arg0) {

            }

            // arg0 is the index of the page at the left edge of the pager. With three pages it
            // becomes 2 only once the third page is the current leftmost page, not while the user
            // is still swiping from the second toward it.
            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
                 // Only the first callback on the last page opens home.
                 if (arg0 == pagers.size() -1 && !isFinishing()) {
                    // Both branches open HomeActivity, so a stored "ucode" does not change where
                    // the user goes.
                    if(!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"ucode"))){
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(mContext, HomeActivity.class));
                    }
                    // Finishing keeps the guide out of the back stack.
                    finish();
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    vpGuide.getCurrentItem();
                }
            }
        });
    }

}
