/*
 * Shows one mall goods or service item loaded from the server, and lets the user share it, read
 * its reviews, chat with customer service, toggle a favorite, add it to the cart or buy it at
 * once. The goods id and type come from the launching or new intent. The type defaults to the shop
 * level and picks the page title. getGoodsDetail then posts a request whose success stores the
 * parsed MallGoods and fills the carousel, text, favorite icon, reviews and description images.
 * Add-to-cart and buy share one path: isBuyNow is set, the stock list is fetched, and a spec
 * popup's callback either opens order confirmation or posts a cart-add request.
 */
package com.raldeno.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.ChatMessage;
import com.raldeno.advadvertise.AdvertisUtil;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.MyListView;
import com.raldeno.bigimage.ImagePagerActivity;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.BaseActivity;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.adapter.GoodsShortCommentAdapter;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.bean.MallGoodsReview;
import com.raldeno.market.bean.MallGoodsStock;
import com.raldeno.market.callback.CartCallback;
import com.raldeno.market.dialog.SelectProductPopupWindow;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.CollectionEnum;
import com.raldeno.my.CartActivity;
import com.raldeno.my.bean.MallCart;
import com.raldeno.mylibrary.R;
import com.raldeno.share.ShareActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ibRight;
	private ViewPager vpGoods;
	private LinearLayout llPoint;
	private TextView tvName;// 产品名称
	private TextView tvPrice;// 产品价格
	private TextView tvNum;// 销量
	private ImageView ivShare;// 分享
	private TextView tvCommentNum;// 评论条数
	private MyListView lvComment;
	private TextView tvLookMore;
	private TextView tvGoodsContent;// 商品详情
	private LinearLayout llGoodsDetail;
	private TextView tvContactService;// 联系客服
	private TextView tvCollect;// 收藏
	private TextView tvAddCart;// 加入购物车
	private TextView tvBuy;// 立即购买
	private AdvertisUtil adUtil;
	private GoodsShortCommentAdapter mGoodsCommentAdapter;
	private Context mContext;
	/**
	 * Null until a detail response carries a non-null info; sharing, favoriting, chat and the
	 * stock fetch each check it before use.
	 */
	private MallGoods mMallGoods;
	private String mComponentName;
	private String mComponentPackage;
	private String mGoodsId; // 商品id
	private String mType; // 商品分类
	private SelectProductPopupWindow popupWindow;// 规格弹出框
	/**
	 * Set just before each stock fetch and read later by the popup callback: true opens order
	 * confirmation, false posts a cart-add request.
	 */
	private boolean isBuyNow;
	/**
	 * Carousel image URLs from the latest details, handed to the full-screen viewer together with
	 * the tapped position.
	 */
	private ArrayList<String> imageUrls;
	private ImageUtility imageUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		mContext = this;
		// initView and initInstance must run before initData, because the detail request's success
		// path writes into the found views and uses imageUtility to load description images.
		initView();
		initInstance();
		initData();
		initListener();
	}

	/**
	 * Reloads the page when the running activity receives a new intent, repeating initData's id
	 * and type handling on the new intent instead of getIntent().
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mGoodsId = intent.getStringExtra("id");
		mType = intent.getStringExtra("type");
		if (TextUtils.isEmpty(mType)) {
			mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
		}
		// A type matching neither the shop nor the massage level leaves the title unchanged.
		if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
			setCommonTitle("商品详情");
		} else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			setCommonTitle("服务详情");
		}

		getGoodsDetail();// 获取商品详细信息
	}

	private void initView() {
		ibRight = getOtherButton();
		ibRight.setImageResource(R.mipmap.icon_shopping);
		vpGoods = (ViewPager) findViewById(R.id.vp_goods);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvNum = (TextView) findViewById(R.id.tv_num);
		ivShare = (ImageView) findViewById(R.id.iv_product_share);
		tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		lvComment = (MyListView) findViewById(R.id.lv_comment);
		lvComment.setFocusable(false);
		tvLookMore = (TextView) findViewById(R.id.tv_look_more);
		tvGoodsContent = (TextView) findViewById(R.id.tv_goods_content);
		llGoodsDetail = (LinearLayout) findViewById(R.id.ll_product_detail);
		tvContactService = (TextView) findViewById(R.id.tv_contact_service);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		tvAddCart = (TextView) findViewById(R.id.tv_add_cart);
		tvBuy = (TextView) findViewById(R.id.tv_buy);
	}

	private void initInstance() {
		// Created once and reused for every description image loaded in showGoodsDetailImages.
		imageUtility = new ImageUtility(R.mipmap.mr_banner);
	}

	private void initData() {
		mGoodsId = getIntent().getStringExtra("id");
		mType = getIntent().getStringExtra("type");
		if (TextUtils.isEmpty(mType)) {
			mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
		}
		if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
			setCommonTitle("商品详情");
		} else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			setCommonTitle("服务详情");
		}

		getGoodsDetail();// 获取商品详细信息
	}

	private void initListener() {
		ibRight.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		tvLookMore.setOnClickListener(this);
		tvContactService.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		tvAddCart.setOnClickListener(this);
		tvBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_comm_head_right) {// 跳转购物车列表
			// An empty or missing "ucode" preference counts as logged out, so the login dialog is
			// shown and the cart screen is not opened; the other guarded actions repeat this
			// check.
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
				return;
			}
			Intent intent = new Intent(mContext, CartActivity.class);
			intent.putExtra("type", mType);
			startActivity(intent);
		} else if (v.getId() == R.id.iv_product_share && mMallGoods != null) {// 分享(详情到了才有内容)
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("image", mMallGoods.getThumbnailUrl());
			intent.putExtra("title", mMallGoods.getName());
			intent.putExtra("content", mMallGoods.getDescription());
			// The share link appends the goods id and the stored user code as query parameters,
			// e.g. goodsId 12 and ucode abc give GOODS_SHARE?goodsId=12&clientId=abc.
			intent.putExtra(
					"url",
					ServerUrlEnum.GOODS_SHARE.getMethod() + "?goodsId=" + mGoodsId + "&clientId="
							+ SharedPreferencesUtil.get(context, "ucode"));
			startActivity(intent);
		} else if (v.getId() == R.id.tv_look_more) {// 查看全部评论
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("id", mGoodsId);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_contact_service) {// 联系客服
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
				return;
			}
			gotoChat();
		} else if (v.getId() == R.id.tv_collect) {// 收藏
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
				return;
			}
			collectGoods();
		} else if (v.getId() == R.id.tv_add_cart) {// 加入购物车
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
				return;
			}
			// Cleared here so the popup callback adds to the cart, since an earlier buy tap may
			// have left it true.
			isBuyNow = false;
			getGoodsType();
		} else if (v.getId() == R.id.tv_buy) {// 立即购买
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
				return;
			}
			buy();
		}
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodsDetail() {
		// A new map is assigned to the map field for every request, so each request gets its own
		// parameter set.
		map = new HashMap<String, Object>();
		map.put("goodsId", mGoodsId);
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));

		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_DETAIL, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				// When info is absent, the earlier mMallGoods is kept and, if there is one, shown
				// again; on a first load with no info nothing is shown.
				if (JSON.parseObject(result).get("info") != null) {
					mMallGoods = JsonUtility.fromBean(result, "info", MallGoods.class);
				}
				if (mMallGoods != null) {
					showGoodsDetail();// 显示商品信息
				}
			}

		});

	}

	/**
	 * 显示商品详细信息
	 */
	private void showGoodsDetail() {

		// The cast needs getGoodsImgList to return an ArrayList instance; the same list is later
		// passed to the image viewer.
		imageUrls = (ArrayList<String>) mMallGoods.getGoodsImgList();
		// On a reload, the carousel built last time is cleared before a new one is built on the
		// same pager and dot layout.
		if (adUtil != null) {
			adUtil.setAdvClear();
		}
		adUtil = new AdvertisUtil(this, vpGoods, llPoint, imageUrls, 5000, new AdvertisUtil.AdvertisCallBack() {

			@Override
			public void AdvertisClick(int position, Bitmap bit) {
				// A tap on a carousel page opens the full-screen viewer at that page's index.
				imageBrower(position, imageUrls);
			}

			@Override
			public void AdvertisChage(int position) {

			}
		});
		adUtil.start();

		tvName.setText(mMallGoods.getName());
		tvPrice.setText("￥" + mMallGoods.getPrice());
		tvNum.setText("销量" + mMallGoods.getSalesCnt() + "笔");

		// A stored flag equal to neither enum value leaves the icon unchanged.
		if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_YES.getType()) {
			Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection_post);
			// setCompoundDrawables draws nothing without bounds; (1,1,48,48) gives a 47 by 47
			// pixel box.
			myImage.setBounds(1, 1, 48, 48);
			tvCollect.setCompoundDrawables(null, myImage, null, null);
		} else if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_NOT.getType()) {

			Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection);
			myImage.setBounds(1, 1, 48, 48);
			tvCollect.setCompoundDrawables(null, myImage, null, null);
		}
		showComment();// 展示评论
		showGoodsDetailImages();// 展示详情图片

	}

	/**
	 * 产品详情评论
	 */
	private void showComment() {
		tvCommentNum.setText(mMallGoods.getReviewsCnt() + "条评论");
		// The look-more link is hidden only when the server's review count is zero; the list shows
		// just the short review list in the detail response.
		if (mMallGoods.getReviewsCnt().intValue() == 0) {
			tvLookMore.setVisibility(View.GONE);
		} else {
			tvLookMore.setVisibility(View.VISIBLE);
		}
		// A null or empty review list is replaced by an empty list, so the adapter always receives
		// a non-null list.
		List<MallGoodsReview> list = new ArrayList<MallGoodsReview>();
		if (mMallGoods.getGoodsReviewList() != null && mMallGoods.getGoodsReviewList().size() > 0) {
			list = mMallGoods.getGoodsReviewList();
		}
		mGoodsCommentAdapter = new GoodsShortCommentAdapter(mContext, list);
		lvComment.setAdapter(mGoodsCommentAdapter);
	}

	/**
	 * 产品详情描述。即详情图片
	 */
	private void showGoodsDetailImages() {
		tvGoodsContent.setText(mMallGoods.getDescription());
		// Old description images are removed first so a reload does not append duplicates; the
		// text is set even when there are no images.
		llGoodsDetail.removeAllViews();
		if (mMallGoods.getGoodsDescImgList() == null || mMallGoods.getGoodsDescImgList().size() <= 0) {
			return;
		}
		for (String img : mMallGoods.getGoodsDescImgList()) {
			ImageView imageView = new ImageView(mContext);
			// The view is added before its params are read because addView supplies LinearLayout
			// default params; a detached new ImageView would return null here.
			llGoodsDetail.addView(imageView);
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// With full width and wrap_content height, adjustViewBounds makes each image's height
			// follow its aspect ratio.
			imageView.setAdjustViewBounds(true);
			imageUtility.showImage(img, imageView);// 加载网络图片
		}
	}

	/**
	 * 进入聊天
	 */
	private void gotoChat() {
		// Either a logged-out state or details that have not loaded yet ends in the login dialog,
		// and no service request is sent.
		if (!UserLoginUtility.isLogin() || mMallGoods == null) {
			UserLoginUtility.showLoginDialog(this, null);
			return;
		}

		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("type", mType);
		// The server returns the customer service account for this type; its info becomes the
		// SysUser used as the chat peer.
		httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE, map, true, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				final SysUser user = JsonUtility.fromBean(result, "info", SysUser.class);
				// Opens chat at once if the chat SDK session is already logged in; otherwise logs
				// in with the current user's client id first and opens chat only on success.
				if (EMChat.getInstance().isLoggedIn()) {
					toChat(user);
				} else {
					EMChatManager.getInstance().login(UserSingleton.getInstance().getSysUser().getClientId(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

						@Override
						public void onSuccess() {
							ToastUtility.showToast(context, "聊天功能已开启...");
							toChat(user);
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							// Posted through runOnUiThread so the toast is shown on the main
							// thread whichever thread reports the error.
							GoodsDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtility.showToast(context, "聊天功能升级中，暂未开启聊天功能");
								}
							});
						}
					});
				}
			}
		});
	}

	// 进入聊天
	private void toChat(SysUser user) {
		// Builds a ChatMessage with the current user as sender and the service account as
		// receiver; a type other than shop or massage leaves the receiver nickname unset.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ChatMessage chatMessage = new ChatMessage();
		SysUser client = UserSingleton.getInstance().getSysUser();
		chatMessage.setUserId(client.getClientId());
		chatMessage.setNickname(client.getNickname());
		chatMessage.setAvatarURLPath(client.getAvatar());
		chatMessage.setUserIdTo(user.getClientId());
		if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
			chatMessage.setNicknameTo("超市客服");
		} else if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			chatMessage.setNicknameTo("推拿客服");
		}
		chatMessage.setAvatarURLPathTo(user.getAvatar());
		bundle.putSerializable("ChatMessage", chatMessage);
		intent.putExtras(bundle);
		intent.putExtra("userId", user.getClientId());
		// The explicit package and class name pick which app's chat screen opens: the expert
		// package for user type "expert", otherwise the other package.
		if (UserSingleton.getInstance().getUserType().equals("expert")) {
			intent.setClassName("com.raldeno.bainian_expert", "com.raldeno.bainian_expert.chat.ChatActivity");
		} else {
			intent.setClassName("com.raldeno.bainian", "com.raldeno.bainian.chat.ChatActivity");
		}
		startActivity(intent);
	}

	/**
	 * Opens the full-screen image viewer with the whole URL list, starting at the given index.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * 收藏商品
	 */
	private void collectGoods() {
		// 详情未到, 不知道收藏状态
		if (mMallGoods == null) {
			return;
		}
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("goodsId", mGoodsId);
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		// The requested status is the opposite of the current flag. The local flag is flipped
		// before sending, so callSuccess reads the new state to pick the icon and toast; a failed
		// request puts the old flag back.
		final int storedFlag = mMallGoods.getStoredFlag();
		// A flag equal to neither value sends no status and leaves the local flag as it was.
		if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_YES.getType()) {// 取消收藏
			map.put("status", CollectionEnum.COLLECTION_NOT.getType());
			mMallGoods.setStoredFlag(CollectionEnum.COLLECTION_NOT.getType());
		} else if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_NOT.getType()) {// 收藏
			map.put("status", CollectionEnum.COLLECTION_YES.getType());
			mMallGoods.setStoredFlag(CollectionEnum.COLLECTION_YES.getType());
		}
		map.put("type", mType);
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_STORE, map, true, new HttpCallBack() {
			// Records whether callSuccess ran, so callAll restores the saved flag only when it did
			// not.
			private boolean done;

			@Override
			public void callAll() {
				if (!done) {
					mMallGoods.setStoredFlag(storedFlag);
				}
			}

			@Override
			public void callSuccess(String result) {
				done = true;
				if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_YES.getType()) {

					Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection_post);
					myImage.setBounds(1, 1, 48, 48);
					tvCollect.setCompoundDrawables(null, myImage, null, null);
					ToastUtility.showToast(mContext, "您已成功添加收藏");
				} else if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_NOT.getType()) {
					Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection);
					myImage.setBounds(1, 1, 48, 48);
					tvCollect.setCompoundDrawables(null, myImage, null, null);
					ToastUtility.showToast(mContext, "您已成功取消收藏");
				}
			}

		});

	}

	/**
	 * 购买商品
	 */
	private void buy() {
		// Set to true so the popup callback opens order confirmation instead of posting to the
		// cart.
		isBuyNow = true;
		getGoodsType();
	}

	/**
	 * 获取商品类型
	 */
	private void getGoodsType() {
		// 详情未到, 没有可选的商品
		if (mMallGoods == null) {
			return;
		}
		// Uses its own map and HttpTask rather than the shared fields, and sends the goods id from
		// the loaded details instead of mGoodsId.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("goodsId", mMallGoods.getGoodsId());
		HttpTask httpTask = new HttpTask(mContext);
		httpTask.excutePosetRequest(ServerUrlEnum.CART_STOCK, map, true, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
				// The info value is parsed again as an object, and its goodsStockList array
				// becomes the stock entries offered in the popup.
				ArrayList<MallGoodsStock> mGoodsModelList = JsonUtility.fromList(obj.getString("info"), "goodsStockList",
						MallGoodsStock.class);
				showGoodsDialog(mGoodsModelList);
			}

		});

	}

	private void showGoodsDialog(ArrayList<MallGoodsStock> goodsStocks) {
		// The popup receives the type, the loaded goods and the fetched stocks; the chosen spec,
		// unit price and count come back through AddCartSuccess.
		popupWindow = new SelectProductPopupWindow(GoodsDetailActivity.this, mType, mMallGoods, goodsStocks, new CartCallback() {

			@Override
			public void onItemSelected(String totalPrice, int selectNum) {
			}

			@Override
			public void AddCartSuccess(String spec, BigDecimal price, int num) {

				// Buying now skips the server cart: a one-item cart list with the chosen spec,
				// price and count goes straight to order confirmation.
				if (isBuyNow) {
					ArrayList<MallCart> cartList = new ArrayList<MallCart>();
					MallCart mallCart = new MallCart();
					mallCart.setGoodsId(mMallGoods.getGoodsId());
					mallCart.setGoodsImg(mMallGoods.getThumbnailUrl());
					mallCart.setGoodsName(mMallGoods.getName());
					mallCart.setPrice(price);
					mallCart.setSpec(spec);
					mallCart.setCount(num);
					cartList.add(mallCart);
					Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
					intent.putExtra("cartList", cartList);
					intent.putExtra("type", mType);
					startActivity(intent);
				} else {
					addToCart(spec, num);// 添加到购物车
				}
			}
		});

		// The popup is anchored at the bottom centre of the view with id main.
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * 加入购物车
	 */
	private void addToCart(String spec, int num) {
		
		// Posts the chosen spec and count for mGoodsId; the success toast depends on the type, and
		// other types show none.
		map = new HashMap<String, Object>();
		map.put("goodsId", mGoodsId);
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("spec", spec);
		map.put("count", num);
		map.put("type", mType);
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		httpTask.excutePosetRequest(ServerUrlEnum.CART_ADD, map, true, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
					ToastUtility.showToast(mContext, "商品已成功加入购物车");
				} else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
					ToastUtility.showToast(mContext, "套餐已成功加入购物车");
				}
			}

		});
	}

}
