/*
 * Lets the user rate and review a medicine order whose id arrives as the intent extra orderId,
 * then posts the review and closes. onCreate binds the views, reads the order id and sets the
 * click listener, in that order, so the button exists before it gets a listener. Pressing the
 * comment button reads the rating and text, blocks empty text with an inline error, and otherwise
 * builds a one-element JSON review array and posts it with the stored login token and client id.
 * On success a toast is shown and the activity finishes.
 */
package com.raldeno.bainian.medicine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.main.BaseActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: CommentMedicineOrderActivity
 * @Package com.raldeno.bainian.medicine
 */
public class CommentMedicineOrderActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private RatingBar rbStar;
    private EditText etDesc;
    private TextView tvComment;

    private String mOrderId;
    private int star;
    private String des;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_medicine_order);
        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        rbStar = (RatingBar)findViewById(R.id.rb_star);
        etDesc = (EditText)findViewById(R.id.et_desc);
        tvComment = (TextView)findViewById(R.id.tv_comment);

    }

    private void initInstance() {

    }


    private void initData() {
        setCommonTitle("评价");
        mOrderId = getIntent().getStringExtra("orderId");
    }


    private void initListener() {
        tvComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // getProgress returns the rating bar's current progress value, which is sent
                // unchanged as the review score.
                star = rbStar.getProgress();
                des = etDesc.getText().toString();

                // Empty text stops here with focus and an error on the field; no request is made
                // until text is entered.
                if (TextUtils.isEmpty(des)) {
                    etDesc.requestFocus();
                    etDesc.setError("评价内容不能为空");
                } else {
                    commentOrder();
                }
                break;
        }
    }

    private void commentOrder() {
        JSONArray reviewArray = new JSONArray();
        try {
            JSONObject reviewObject = new JSONObject();
            // The order id fills goodsId inside the review and is also sent as orderId at the top
            // level of the request.
            reviewObject.put("goodsId",mOrderId);
            reviewObject.put("spec","中药到家");
            reviewObject.put("score",star);
            reviewObject.put("content",des);

            reviewArray.put(reviewObject);
        }catch (Exception e) {
            ToastUtility.showToast(context, "参数错误，提交失败");
            return;
        }

        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", mOrderId);
        // The review list travels as a JSON string inside a form field, not as a nested object.
        map.put("reviewList",reviewArray.toString());

        httpTask.excutePosetRequest(ServerUrlEnum.COMMENT_ORDER, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(mContext, "评价成功！");
                // The screen closes only after the server reports success, so a failed post leaves
                // the typed review in place.
                finish();
            }
        });
    }
}
