/*
 * Posts a text reply to a circle article, taking the article id and reply type from the launching
 * intent. The header's right text view submits the reply, and an empty reply is stopped with an
 * inline error on the field. On success a toast is shown and the screen closes.
 */
package com.raldeno.bainian.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;

import java.util.HashMap;

/**
 * 圈子发布评论
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvRight;
    private EditText etContent;

    private String articleId;
    private String mContent;
    private String mType;
    private String mReviewUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_publish_comment);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        tvRight = getOtherTextView();
        // tvRight is the header text view supplied by the base class, relabelled here as the
        // submit button.
        tvRight.setText("提交");
        etContent = (EditText) findViewById(R.id.et_content);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("回复");
        // The intent must carry "type", since equals is called on it here and again when
        // publishing; only type "1" reads reviewUserId.
        articleId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        if (mType.equals("1")){
            mReviewUserId = getIntent().getStringExtra("reviewUserId");
        }
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only this id starts a submission; tvRight is the one view given this listener.
            case R.id.txt_comm_head_right:
                mContent = etContent.getText().toString();
                if (TextUtils.isEmpty(mContent)){
                    etContent.requestFocus();
                    etContent.setError("请输入回复内容");
                    return;
                }
                publishComment();
                break;

        }
    }

    private void publishComment(){
        map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("articleId",articleId);
        map.put("userId",SharedPreferencesUtil.get(context,"ucode"));
        // The content is percent-encoded with getSpecialStr before sending; userId and clientId
        // both carry the stored ucode.
        map.put("content",getSpecialStr(mContent));
        map.put("type",mType);
        // reviewUserId is sent only for type "1", the same case in which initData read it.
        if (mType.equals("1")){
            map.put("reviewUserId",mReviewUserId);
        }
        httpTask.excutePosetRequest(ServerUrlEnum.PUBLISH_COMMENT, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context,"回复成功");
                finish();
            }
        });
    }

    /**
     * Same seven-character percent-encoding as PublishActivity.getSpecialStr; "%" goes first so
     * later escapes are not encoded twice.
     */
    public static String getSpecialStr(String content){
        return content.replace("%","%25").replace("&","%26").replace(" ","%20").replace("+","%2B").replace("?","%3F").replace("#","%23").replace("=","%3D");
    }

}
