/*
 * Screen showing one health-circle post, loaded by the id from the launching intent and rendered
 * into views found in initView. Each load posts the id and stored user codes, parses the "info"
 * object into an Article and redraws everything: author, image carousel, then either a sign-up
 * section or a vote section by child type, then the comment list. Signing up, voting and replying
 * first require a non-empty "ucode" in shared preferences, otherwise a login dialog is shown whose
 * success message reloads the post. Reloads also happen on every resume and after each successful
 * sign-up or vote, so all rendering must tolerate being repeated.
 */
package com.raldeno.bainian.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.advadvertise.AdvertisUtil;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.CommentReviewCallback;
import com.raldeno.bainian.common.callback.SignCallback;
import com.raldeno.bainian.common.dialog.SignPopupWindow;
import com.raldeno.bainian.health.adapter.CommentAdapter;
import com.raldeno.bainian.health.adapter.VoteAdapter;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.bainian.health.bean.Comment;
import com.raldeno.bainian.health.bean.Sign;
import com.raldeno.bainian.health.bean.VoteItem;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.base.view.MyListView;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.share.ShareActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 帖子详情
 *
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView ivPhoto;
	private TextView tvName;
	private TextView tvTime;
	private RelativeLayout rlImages;
	private ViewPager vpArticle;
	private LinearLayout llPoint;
	private TextView tvDesc, tvSign, tvSignNum;
	private TextView tvVote, tvVoteTitle;
	private LinearLayout llSign, llVote, llSignPeople;
	private TextView tvCommentNum;
	private LinearLayout llComment;
	private ImageView ivComment;
	private MyListView lvComment, lvVoteItem;
	private ImageButton ibRight;// 右侧按钮
	private List<Comment> mCommentList;
	private CommentAdapter mCommentAdapter;
	/**
	 * Created in showArticleDetail only for vote posts; the vote button reads its current
	 * selection.
	 */
	private VoteAdapter mVoteadapter;
	private ArrayList<VoteItem> mVoteItemList;
	private HashMap<String, VoteItem> userVoteMap;// 用户投票的选项
	// 跳转参数
	private String mArticleId;
	// 当前帖子
	private Article mArticle;

	/**
	 * Passed to the login dialog; on LOGIN_SUCCESS the post is reloaded so the signed-up and voted
	 * flags match the newly logged-in user.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ProjectConstant.LOGIN_SUCCESS:// 登录成功
				getArticleDetail();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		initView();
		initInstance();
		initData();
		initListener();
	}

	/**
	 * Reloads on every resume, so returning from the reply or sign-up list screens shows the
	 * server's latest comments and participants.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getArticleDetail();
	}

	private void initView() {
		// Header right button from BaseActivity; its clicks reach onClick under the
		// ib_comm_head_right case, which opens sharing.
		ibRight = getOtherButton();
		ibRight.setImageResource(R.mipmap.ic_action_share);
		ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		rlImages = (RelativeLayout) findViewById(R.id.rl_images);
		vpArticle = (ViewPager) findViewById(R.id.vp_article);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		llSign = (LinearLayout) findViewById(R.id.ll_sign);
		tvSignNum = (TextView) findViewById(R.id.tv_sign_num);
		llSignPeople = (LinearLayout) findViewById(R.id.ll_sign_people);
		llVote = (LinearLayout) findViewById(R.id.ll_vote);
		tvVoteTitle = (TextView) findViewById(R.id.tv_vote_title);
		lvVoteItem = (MyListView) findViewById(R.id.lv_vote_item);
		tvVote = (TextView) findViewById(R.id.tv_vote);
		llComment = (LinearLayout) findViewById(R.id.ll_comment);
		tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		ivComment = (ImageView) findViewById(R.id.iv_comment);
		lvComment = (MyListView) findViewById(R.id.lv_comment);
	}

	private void initInstance() {
	}

	private void initData() {
		setCommonTitle("帖子详情");
		// Post id sent with every request and forwarded to the reply and sign-up list screens.
		mArticleId = getIntent().getStringExtra("id");
	}

	private void initListener() {
		ibRight.setOnClickListener(this);
		tvSign.setOnClickListener(this);
		tvVote.setOnClickListener(this);
		llSign.setOnClickListener(this);
		ivComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_sign:// 报名
			// A non-empty "ucode" is treated as logged in here and in the other guarded actions.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
				toSign();
			} else {
				UserLoginUtility.showLoginDialog(this, handler);
			}
			break;
		case R.id.tv_vote:// 投票
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
				// Selections are read from the vote adapter at click time; an empty selection
				// shows a toast instead of sending a request.
				userVoteMap = mVoteadapter.getmVoteItemMap();
				if (userVoteMap != null && !userVoteMap.isEmpty()) {
					toVote();
				} else {
					ToastUtility.showToast(context, "请选择投票选项");
				}
			} else {
				UserLoginUtility.showLoginDialog(this, handler);
			}
			break;
		case R.id.ll_sign:// 查看报名人
			Intent signIntent = new Intent(context, SignListActivity.class);
			signIntent.putExtra("id", mArticleId);
			signIntent.putExtra("userId", mArticle.getUserId());
			startActivity(signIntent);
			break;
		case R.id.iv_comment:// 添加回复
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
				// 跳转发布回复页面
				intent = new Intent(context, PublishCommentActivity.class);
				intent.putExtra("id", mArticleId);
				// Type "0" replies to the post itself; the comment list callback uses "1" plus
				// reviewUserId to reply to a comment.
				intent.putExtra("type", "0");
				startActivity(intent);
			} else {
				UserLoginUtility.showLoginDialog(this, handler);
			}
			break;
		case R.id.ib_comm_head_right:// 分享
			intent = new Intent(context, ShareActivity.class);
			intent.putExtra("image", "");
			intent.putExtra("title", "健康圈");
			intent.putExtra("content", mArticle == null ? "" : mArticle.getContent());
			// The share link carries the post id and the current user code as clientId; the image
			// is empty and the title fixed.
			intent.putExtra("url", ServerUrlEnum.CIRCLE_SHARE.getMethod() + "?articleId=" + mArticleId + "&clientId="
					+ SharedPreferencesUtil.get(context, "ucode"));
			startActivity(intent);
			break;
		}
	}

	// 帖子详情
	private void getArticleDetail() {
		// map and httpTask come from BaseActivity; map is replaced for every request.
		map = new HashMap<>();
		map.put("articleId", mArticleId);
		map.put("userId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_ARTICLE_DETAIL, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				mArticle = JsonUtility.fromBean(result, "info", Article.class);
				showArticleDetail();
			}

			@Override
			public void callAll() {
			}
		});
	}

	// 显示文章详情
	private void showArticleDetail() {
		DateFormat mDateFormat;
		ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_user);
		imageUtility.showImage(mArticle.getAvatar(), ivPhoto);
		tvName.setText(mArticle.getNickname());
		// Shows only month, day, hour and minute of the post time.
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		tvTime.setText(mDateFormat.format(mArticle.getRecTime()));
		tvDesc.setText(mArticle.getContent());
		if (!TextUtils.isEmpty(mArticle.getPicpath())) {
			rlImages.setVisibility(View.VISIBLE);
			// picpath is a comma-separated image list fed to AdvertisUtil as a carousel over
			// vpArticle with llPoint indicators; its click and change callbacks do nothing.
			String[] images = mArticle.getPicpath().split(",");
			ArrayList<String> imageList = new ArrayList<String>();
			for (String img : images) {
				imageList.add(img);
			}
			AdvertisUtil advertisUtil = new AdvertisUtil(this, vpArticle, llPoint, imageList, 5000,
					new AdvertisUtil.AdvertisCallBack() {
						@Override
						public void AdvertisClick(int advertisClick, Bitmap bit) {

						}

						@Override
						public void AdvertisChage(int chage) {

						}
					});
			advertisUtil.start();
		} else {
			rlImages.setVisibility(View.GONE);
		}
		// Child type "0" is a sign-up post and "1" a vote post; any other value leaves those
		// sections at their layout visibility.
		if (mArticle.getChildType().equals("0")) {// 报名
			tvSign.setVisibility(View.VISIBLE);
			llSign.setVisibility(View.VISIBLE);
			llVote.setVisibility(View.GONE);
			// Once signed up ("Y"), the button shows the signed-up text, stops responding and uses
			// the cancel background.
			if (mArticle.getIsSign().equals("Y")) {
				tvSign.setText("已报名");
				tvSign.setClickable(false);
				tvSign.setBackgroundResource(R.drawable.btn_round_corner_cancle);
			} else {
				tvSign.setText("报名");
				tvSign.setClickable(true);
				tvSign.setBackgroundResource(R.drawable.btn_round_corner_selector);
			}
			tvSignNum.setText("参与者：" + mArticle.getSignList().size());
			// Cleared first because this runs on every reload; otherwise avatars would pile up.
			llSignPeople.removeAllViews();
			for (Sign sign : mArticle.getSignList()) {
				ImageView ivSign = new ImageView(context);
				llSignPeople.addView(ivSign);
				// Each avatar is a square one tenth of the screen width; addView has already given
				// it default layout params to resize.
				int size = WindowSizeUtil.getWidth(context) / 10;
				ViewGroup.LayoutParams params = ivSign.getLayoutParams();
				params.width = size;
				params.height = size;
				ivSign.setLayoutParams(params);
				imageUtility.showCircleImage(sign.getAvatar(), ivSign, R.mipmap.mr_user);
			}
		} else if (mArticle.getChildType().equals("1")) {// 投票
			boolean isShowVote = false;
			// The post's author never sees the vote button; other users see it only until the post
			// reports they have voted.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))
					&& SharedPreferencesUtil.get(context, "ucode").equals(mArticle.getUserId())) {
				tvSign.setVisibility(View.GONE);
				llSign.setVisibility(View.GONE);
				llVote.setVisibility(View.VISIBLE);
				tvVote.setVisibility(View.GONE);
				isShowVote = true;
			} else {
				tvSign.setVisibility(View.GONE);
				llSign.setVisibility(View.GONE);
				llVote.setVisibility(View.VISIBLE);
				if (mArticle.getIsVote().equals("Y")) {
					isShowVote = true;
				} else {
					isShowVote = false;
				}
				if (isShowVote) {
					tvVote.setVisibility(View.GONE);
				} else {
					tvVote.setVisibility(View.VISIBLE);
				}
			}
			tvVoteTitle.setText(mArticle.getVote().getTitle());
			mVoteItemList = mArticle.getVote().getVoteItemList();
			// The flag handed to the adapter is true for the author or a user who has already
			// voted.
			mVoteadapter = new VoteAdapter(context, mVoteItemList, isShowVote, mArticle.getVote());
			lvVoteItem.setAdapter(mVoteadapter);
		}
		// The comment count and adapter are rebuilt from the freshly loaded list on each load.
		tvCommentNum.setText("回复：" + mArticle.getCommentList().size());
		mCommentAdapter = new CommentAdapter(context, mArticle.getCommentList(), new CommentReviewCallback() {
			@Override
			public void OnClickReviewItem(Comment comment) {
				Intent intent;
				if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
					// 跳转发布回复页面
					intent = new Intent(context, PublishCommentActivity.class);
					intent.putExtra("id", mArticleId);
					// Replies to the tapped comment, passing its author as reviewUserId.
					intent.putExtra("type", "1");
					intent.putExtra("reviewUserId", comment.getUserId());
					startActivity(intent);
				} else {
					UserLoginUtility.showLoginDialog(ArticleDetailActivity.this, handler);
				}
			}
		});
		lvComment.setAdapter(mCommentAdapter);
	}

	// 投票操作
	private void toVote() {
		// One JSON object per selected item, each with user code, vote id and item id; i counts up
		// so each add appends, and the array is sent as the "dataInfo" string.
		JSONArray userVoteArray = new JSONArray();
		JSONObject userVoteObj;
		VoteItem voteItem;
		Set<String> keySet = userVoteMap.keySet();
		int i = 0;
		for (String key : keySet) {
			voteItem = userVoteMap.get(key);
			userVoteObj = new JSONObject();
			userVoteObj.put("userId", SharedPreferencesUtil.get(context, "ucode"));
			userVoteObj.put("voteId", voteItem.getVoteId());
			userVoteObj.put("itemId", voteItem.getId());
			userVoteArray.add(i++, userVoteObj);
		}
		map = new HashMap<>();
		map.put("dataInfo", userVoteArray.toString());
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.TO_VOTE, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "投票成功");
				// Reloads so the vote results and the voted flag reflect the new vote.
				getArticleDetail();
			}

			@Override
			public void callAll() {
			}
		});
	}

	// 报名
	private void toSign() {
		// The popup gathers name, phone and description, and its SignSuccess callback passes them
		// to sign for submission.
		SignPopupWindow signPopupWindow = new SignPopupWindow(this, new SignCallback() {
			@Override
			public void SignSuccess(String name, String phone, String desc) {
				sign(name, phone, desc);
			}
		});
		signPopupWindow.show();
	}

	// 提交报名
	private void sign(String name, String phone, String desc) {
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("userId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("articleId", mArticleId);
		map.put("userName", name);
		map.put("phone", phone);
		map.put("content", desc);
		httpTask.excutePosetRequest(ServerUrlEnum.TO_SIGN, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "报名成功");
				// Reloads so the sign button state and participant list reflect the server's
				// updated data.
				getArticleDetail();
			}

			@Override
			public void callAll() {
			}
		});
	}
}
