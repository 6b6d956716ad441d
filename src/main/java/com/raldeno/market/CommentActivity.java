/*
 * Review form for one order. It loads the order's items into an OrderItemAdapter with comment
 * inputs enabled. For massage orders it also shows a technician rating bar and text field. On
 * submit it reads each item's score and text back from the adapter and builds a JSON review array.
 * The array is posted with the token and client code stored in SharedPreferences, and the screen
 * closes once the server reports success.
 */
package com.raldeno.market;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.view.MyListView;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.OrderItemAdapter;
import com.raldeno.market.bean.MallOrderItem;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private MyListView lvGoods;
	private List<MallOrderItem> mOrderItems;
	private OrderItemAdapter mAdapter;

	private LinearLayout llExpertComment;
	private RatingBar rbExpertStar;
	private EditText etExpertDesc;
	private TextView tvComment;

	private String mType;
	private String mOrderId;
	/**
	 * Set only for massage orders, from the "expertId" extra.
	 */
	private String expertId;

	private String expertDes;
	/**
	 * Given 3 when the massage section opens and overwritten with the rating bar's progress on
	 * each submit.
	 */
	private int expertStar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		mContext = this;
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		this.lvGoods = (MyListView) findViewById(R.id.lv_goods);
		this.llExpertComment = (LinearLayout) findViewById(R.id.ll_expert_comment);
		this.rbExpertStar = (RatingBar) findViewById(R.id.rb_expert_star);
		this.etExpertDesc = (EditText) findViewById(R.id.et_expert_desc);
		this.tvComment = (TextView) findViewById(R.id.tv_comment);

		initAdapter();
	}

	private void initAdapter() {
		mOrderItems = new ArrayList<MallOrderItem>();
		mAdapter = new OrderItemAdapter(mContext, mOrderItems);
		mAdapter.setShowComment(true);
		lvGoods.setAdapter(mAdapter);
	}

	private void initInstance() {
	}

	private void initData() {
		this.setCommonTitle("评价");

		this.mType = getIntent().getStringExtra("type");
		// Shop and drug orders hide the technician section; massage shows it, and any other type
		// keeps the layout's own visibility.
		if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
			this.llExpertComment.setVisibility(View.GONE);
		}

		if (mType.equals(CategotyTypeEnum.CLASS_DRUG.getLevel())) {
			this.llExpertComment.setVisibility(View.GONE);
		} else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			this.expertId = getIntent().getStringExtra("expertId");
			this.expertStar = 3;
			this.llExpertComment.setVisibility(View.VISIBLE);
		}

		this.mOrderId = getIntent().getStringExtra("orderId");

		// Called after initView, so the adapter already exists when the item list arrives.
		getGoods();
	}

	private void initListener() {
		this.tvComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_comment) {
			commentOrder();
		}
	}

	/**
	 * 获取商品列表
	 */
	private void getGoods() {
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		// The "clientId" parameter carries the stored "ucode" value.
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("orderId", mOrderId);

		httpTask.excutePosetRequest(ServerUrlEnum.COMMENT_GET_GOODS, map, true, new HttpCallBack() {

			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				mOrderItems = JsonUtility.fromList(result, "info", MallOrderItem.class);
				mAdapter.setList(mOrderItems);
			}
		});
	}

	/**
	 * 评价接口
	 */
	private void commentOrder() {
		// Reading the list back from the adapter picks up the scores and texts entered in the
		// rows.
		mOrderItems = mAdapter.getList();

		JSONArray reviewArray = new JSONArray();
		try {
			for (MallOrderItem item : mOrderItems) {
				// One item with empty text aborts the whole submission, so nothing is sent.
				if (TextUtils.isEmpty(item.getContent())) {
					ToastUtility.showToast(context, "评价内容不能为空");
					return;
				}
				JSONObject reviewObject = new JSONObject();
				reviewObject.put("goodsId", item.getGoodsId());
				reviewObject.put("spec", item.getSpec());
				// An unset score of 0 is sent as 5; an item rated 3 is sent as 3.
				reviewObject.put("score", item.getScore() == 0 ? 5 : item.getScore());
				reviewObject.put("content", item.getContent());

				// The technician fields are read inside the loop and copied into every item's
				// object, so an order with three items sends the same expertId, star and text
				// three times.
				if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
					this.expertStar = rbExpertStar.getProgress();
					this.expertDes = etExpertDesc.getText().toString();
					if (TextUtils.isEmpty(this.expertDes)) {
						ToastUtility.showToast(context, "技师评价不能为空");
						return;
					}
					reviewObject.put("expertId", expertId);
					reviewObject.put("expertStar", expertStar);
					reviewObject.put("expertDes", expertDes);
				}

				reviewArray.put(reviewObject);
			}
		} catch (Exception e) {
			ToastUtility.showToast(context, "参数错误，提交失败");
			return;
		}

		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("orderId", mOrderId);
		// The whole review array travels as one JSON string field.
		map.put("reviewList", reviewArray.toString());

		httpTask.excutePosetRequest(ServerUrlEnum.COMMENT_ORDER, map, true, new HttpCallBack() {

			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(mContext, "评价成功！");
				// The screen closes only on success, so after a failed request the user can
				// resubmit what they entered.
				finish();
			}
		});
	}
}
