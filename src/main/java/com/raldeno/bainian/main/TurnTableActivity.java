/*
 * Shows the prize wheel web page in a WebView with JavaScript enabled, passing the stored client
 * id and token in the query string. The title bar's right button opens a drop-down menu with two
 * entries. One opens the rules page in WebViewActivity. The other opens the win record when a
 * "ucode" is stored, and otherwise shows the login dialog. The popup is built once on first use
 * and reused afterwards.
 */
package com.raldeno.bainian.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.utility.WindowSizeUtil;

/**
 * 大转盘
 *
 */
public class TurnTableActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private WebView wvContent;
    private String mUrl;

    private ImageButton ivRight;

    /**
     * Created lazily in showTurnTableMenu; the view, tvFirst and tvSecond are filled in at the
     * same time and reused for every later showing.
     */
    PopupWindow popupWindow;
    View view;
    TextView tvFirst;
    TextView tvSecond;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turntable);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {

        ivRight = getOtherButton();
        ivRight.setImageResource(R.mipmap.ic_action_overflow);

        wvContent = (WebView) findViewById(R.id.wv_content);
        //启用JavaScript
        wvContent.getSettings().setJavaScriptEnabled(true);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("大转盘");

        // The client id comes from the "ucode" preference and the token from "token", appended as
        // the clientId and token query parameters of the TURNTABLE address.
        mUrl = ServerUrlEnum.TURNTABLE.getMethod() + "?clientId="
                + SharedPreferencesUtil.get(context, "ucode") + "&token="
                + SharedPreferencesUtil.get(context, "token");
        wvContent.loadUrl(mUrl);
    }

    private void initListener() {
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_comm_head_right:
                showTurnTableMenu(ivRight);
                break;
            default:
                break;
        }
    }

    /*
     * 大转盘菜单
     */
    private void showTurnTableMenu(View parent) {

        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = mLayoutInflater.inflate(R.layout.dialog_menu, null);
            tvFirst = (TextView) view.findViewById(R.id.tv_first);
            tvSecond = (TextView) view.findViewById(R.id.tv_second);
            // Built at half the screen width and a third of the screen height. The next line then
            // replaces the height with WRAP_CONTENT, so only the width stays fixed.
            popupWindow = new PopupWindow(view,
                    WindowSizeUtil.getWidth(context) / 2,
                    WindowSizeUtil.getHeight(context) / 3);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // These settings are applied on every showing, not only when the popup is first built.
        popupWindow.setFocusable(true);//设置允许获得焦点
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //作用为点击返回键的时候关闭PopupWindow。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
        //显示在 父布局-位移坐标
        popupWindow.showAsDropDown(findViewById(R.id.lay_top),
                WindowSizeUtil.getWidth(context) / 2, 0);

        // Listeners are set again on each showing and replace the previous ones on the same reused
        // views.
        tvFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TurnTableActivity.this,
                        WebViewActivity.class);
                intent.putExtra("title", "抽奖规则");
                intent.putExtra("url",
                        ServerUrlEnum.TURNTABLE_RULE.getMethod());
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        tvSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty "ucode" means no logged-in user, so the login dialog is shown instead
                // of the record screen. The popup is dismissed in either case.
                if (TextUtils.isEmpty(SharedPreferencesUtil
                        .get(context, "ucode"))) {
                    UserLoginUtility.showLoginDialog(TurnTableActivity.this,
                            null);
                } else {
                    Intent intent = new Intent(TurnTableActivity.this,
                            WinRecordActivity.class);
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });

    }
}
