/*
 * Shows a full-screen popup that clears the stored user and sends the person back to the login
 * screen. onCreate sets the layout, stretches the window, then runs the init steps in order:
 * initView sizes the popup, initData clears the user, and initListener wires the clicks. Only the
 * OK button reacts to a click. It opens LoginActivity and closes this screen.
 */
package com.raldeno.bainian.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.login.LoginActivity;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.common.util.UserSingleton;

public class HXLoginConflictActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llPoplayout;
    private TextView tvok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hxlogin_conflict);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initView must run before initListener, because the listeners are attached to the views
        // it finds.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        llPoplayout = (LinearLayout) findViewById(R.id.ll_pop_layout);
        ViewGroup.LayoutParams params = llPoplayout.getLayoutParams();
        // Integer division comes before the multiply. For example, a width of 1080 gives
        // 360*2=720, and 1081 also gives 720.
        params.width = WindowSizeUtil.getWidth(context)/3*2;
        llPoplayout.setLayoutParams(params);

        tvok = (TextView) findViewById(R.id.tv_ok);
    }

    private void initInstance() {

    }

    private void initData() {
        // The user is cleared as soon as the screen is created, before any click and whether or
        // not OK is pressed.
        UserSingleton.getInstance().clearUser(getApplicationContext());
    }

    private void initListener() {
        // Swallow clicks on the popup body
        llPoplayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        tvok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish removes this popup from the back stack, so Back from the login screen
                // does not return to it.
                finish();
                break;
            default:
                break;
        }
    }
}
