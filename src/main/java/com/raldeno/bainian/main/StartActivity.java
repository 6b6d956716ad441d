/*
 * Runs the splash screen: a full-screen image fades through an alpha animation, and when the
 * animation ends, the next screen is chosen from a launch counter kept in shared preferences. On
 * the first launch the counter is set to 1 and the guide is shown. On later launches the counter
 * is incremented and the home screen is opened. The splash always finishes itself, so that Back
 * does not return to it.
 */
package com.raldeno.bainian.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.constant.ProjectConstant;

/**
 * 百年校聘 - 开始界面
 *
 */
public class StartActivity extends BaseActivity  {

    private ImageView imgView_start;
    Intent intent ;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is added before setContentView, so the splash layout is laid out
        // without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
        // Started last, after the view lookup, because the animation runs on imgView_start, and
        // its end listener drives all navigation from this screen.
        setBeginningAnimation();
    }

    /****************************
     ********* 初始化 ************
     ****************************/
    private void initView() {
        imgView_start = (ImageView) findViewById(R.id.imgView_start);
    }

    private void initInstance() {

    }

    private void initData() {


    }

    private void initListener() {

    }

    /****************************
     ******* 方法 ************
     ****************************/

    private void setBeginningAnimation() {
        //动画效果在Android的使用中使用得十分广泛。在各个项目中或多或少用
        // 到动画效果，动画类型散见于各个地方。而这些效果点的完成，均需要专门写一个动画功能类。
        // 在Android系统中，提供了一个Animation类来专职负责动画的具体实现。
        // Animation框架运行模式
        //* 补间动画框架可以认为分别两个阶段，AnimationSet和Animation。
        // AnimationSet是组装动画的第一层。第一层可以组装若干个第二层。第二层是Animation。
        //Animation包含两类四种，Translate、Scale、Alpha、Rotate。

        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha);
        //Java的事件模型包含三个元素：事件源（Event Source）、事件对象（Event object）
        //和事件监听器（Event Listener）。当某一Event Source上发生动作用户操作时，就会产生Event
        //Object，将起报告给Event Listener，然后再由它调用相应的Event Handler来处理
        mAnimation.setAnimationListener(new StartAnimationListener());
        //Listener 就是监听动画开始，结束，重复动画时的做的事情。动画在结束后跳转到新的页面。
        imgView_start.startAnimation(mAnimation);
    }

    /**
     * 启动主界面
     */
    private void toMain() {

        // The counter is stored as a string; a missing or empty value counts as 0, which means a
        // first launch.
        String strAppStartUpTimes = SharedPreferencesUtil.get(this, ProjectConstant.APP_START_UP_TIMES) ;
        int intAppStartUpTimes ;
        if (CommonUtil.isNull(strAppStartUpTimes)) {
            intAppStartUpTimes = 0 ;
        }
        else {
            intAppStartUpTimes = Integer.valueOf(strAppStartUpTimes) ;
        }

        // Example: with no stored value, 0 leads here, "1" is saved and GuideActivity opens. With
        // "3" stored, the else branch saves "4" and opens HomeActivity.
        if (intAppStartUpTimes <= 0) {//第一次启动
            SharedPreferencesUtil.save(mContext, ProjectConstant.APP_START_UP_TIMES, "1");
            // 跳转到引导页
            intent = new Intent(mContext, GuideActivity.class);
            startActivity(intent);
            finish();
        }
        //如果不是第一次
        else {
            intAppStartUpTimes += 1;
            SharedPreferencesUtil.save(mContext, ProjectConstant.APP_START_UP_TIMES, String.valueOf(intAppStartUpTimes));

            // HomeActivity is opened whether or not a "ucode" is stored.
            if(!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"ucode"))){
                intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
            }else{
                //跳转到主界面
                startActivity(new Intent(mContext, HomeActivity.class));
            }

            finish();
        }

    }

    /********************************
     ********* 内部类 *****************
     ********************************/

    /**
     * 开始动画监听类
     *
     *
     */
    private class StartAnimationListener implements Animation.AnimationListener {

        /**
         * The only place toMain is called, so leaving the splash depends entirely on the animation
         * reaching its end.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            //动画结束时调用
            toMain();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //动画重复播放时调用
        }

        @Override
        public void onAnimationStart(Animation animation) {
            //第一次播放动画时调用
        }
    }

}
