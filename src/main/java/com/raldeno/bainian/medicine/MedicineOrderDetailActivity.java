/*
 * Shows one herbal-medicine order fetched from the server and lets the user act on it according to
 * its status. Each load runs getOrderDetail, which parses the order, builds a receiver from the
 * order's stored address, and calls showOrderDetail to switch sections and buttons by status. In
 * the offered state the user may pick home delivery and a processing type: taps adjust totalPrice
 * and postTypeMap, which confirm later sends before opening payment. Other statuses show a
 * read-only view with cancel, pay, receive, delete, review or share buttons, and most actions
 * refresh the screen or leave it. Chat first fetches a service account and logs in to the chat SDK
 * if needed.
 */
package com.raldeno.bainian.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.ChatMessage;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.chat.ChatActivity;
import com.raldeno.bainian.medicine.adapter.DicAdapter;
import com.raldeno.bainian.medicine.adapter.MedicineOrderItemAdapter;
import com.raldeno.bainian.medicine.adapter.SecondDicAdapter;
import com.raldeno.bainian.medicine.adapter.ShowImageAdapter;
import com.raldeno.bainian.my.bean.SysDataDict;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.BigDecimalUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.base.view.MyGridView;
import com.raldeno.base.view.MyListView;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.market.bean.Dic;
import com.raldeno.market.bean.MallGoodsReview;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.market.bean.MallOrderItem;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.OrderStatusEnum;
import com.raldeno.my.AddressListActivity;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 订单详情
 */
public class MedicineOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvOrderId, tvOrderStatus, tvUserIntro, tvToatlNum, tvTotalPrice, tvSendName, tvSendPrice,
            tvActualTotal, tvIntro, tvGetAddress, tvReceiverName, tvReceiverAddress, tvName, tvData, tvComment,
            tvCancel, tvChat, tvConfirm, tvDelOrder, tvCancelOrder, tvPayOrder, tvConfirmOrder, tvCommentOrder,
            tvShareOrder;
    private TextView tvLinePre, tvLinePost;
    private ImageView ivSend;// 送药
    private MyGridView gvPhoto, gvProcessType;
    private MyListView lvMedicine;
    private LinearLayout llTotal, llIsSend, llIntro, llShowAddress, llAddress, llComment, llBottomButton,
            llConfirmButton, llOrderButton;
    private CircleImageView ivImage;
    private RatingBar rtbScore;
    private DicAdapter dicAdapter;
    private SecondDicAdapter secondDicAdapter;
    private ShowImageAdapter imageAdapter;
    private ImageUtility imageUtility;
    private MedicineOrderItemAdapter medicineOrderItemAdapter;
    private List<MallOrderItem> orderItemList;
    private List<String> imageUrls;
    private List<Dic> dicList;
    private String orderId;
    /**
     * True while the user has chosen delivery; it survives reloads, so showOrderDetail adds
     * sendFee back to the fresh total when it is still set.
     */
    private boolean isSend = false;// 是否送药
    /**
     * Delivery fee from the order; taken as 0 when it cannot be read, so toggling delivery then
     * leaves the total unchanged.
     */
    private double sendFee = 0;// 送药费
    /**
     * Key "1" holds "1" while delivery is chosen; key "2" holds the chosen processing grid
     * position plus 2, so position 1 gives "3"; confirm joins the values into postType.
     */
    private HashMap<String, String> postTypeMap = new HashMap<String, String>();// 选中的送药和加工方法

    /**
     * Running payable amount: reset from the order on each load, then raised or lowered by the
     * delivery toggle and the processing choice, and passed on to payment.
     */
    private double totalPrice = 0;// 合计
    private MallOrder mallOrder;
    /**
     * Receiver used for delivery, built from the order's stored address or set from the address
     * picker; confirm reads its phone, city, address and name when delivering.
     */
    private MallReceiver defaultReceiver;
    private SysDataDict sysDataDict;

    /**
     * Cleared only by onActivityResult after an address is picked; onResume then skips one reload
     * so the picked receiver is not replaced by the order's stored address, and sets it back to
     * true.
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_medicine_order);
        // Views must be bound before initListener attaches click handlers to them; data is not
        // loaded here but in onResume, which runs after onCreate.
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so the flag set there is already false
        // on this pass.
        if (isRefresh) {
            getOrderDetail();
        } else
            isRefresh = true;
    }

    private void initView() {
        // 订单编号
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        // 订单状态
        tvOrderStatus = (TextView) findViewById(R.id.tv_status);
        // 用户备注
        tvUserIntro = (TextView) findViewById(R.id.tv_user_intro);
        // 图片展示
        gvPhoto = (MyGridView) findViewById(R.id.gv_photo);
        // 中药
        lvMedicine = (MyListView) findViewById(R.id.lv_medicine);

        // 总钱数
        llTotal = (LinearLayout) findViewById(R.id.ll_total);
        tvToatlNum = (TextView) findViewById(R.id.tv_total_num);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);

        tvLinePre = (TextView) findViewById(R.id.tv_line_pre);
        tvLinePost = (TextView) findViewById(R.id.tv_line_post);
        llIsSend = (LinearLayout) findViewById(R.id.ll_is_send);
        ivSend = (ImageView) findViewById(R.id.iv_send);
        tvSendName = (TextView) findViewById(R.id.tv_send_name);
        tvSendPrice = (TextView) findViewById(R.id.tv_send_price);
        // 加工方法
        gvProcessType = (MyGridView) findViewById(R.id.gv_process_type);

        tvActualTotal = (TextView) findViewById(R.id.tv_actual_total);

        // 备注
        llIntro = (LinearLayout) findViewById(R.id.ll_intro);
        tvIntro = (TextView) findViewById(R.id.tv_intro);

        // 地址
        llShowAddress = (LinearLayout) findViewById(R.id.ll_show_address);
        tvGetAddress = (TextView) findViewById(R.id.tv_get_address);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);

        // 评价
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        ivImage = (CircleImageView) findViewById(R.id.iv_image);
        tvName = (TextView) findViewById(R.id.tv_name);
        rtbScore = (RatingBar) findViewById(R.id.rtb_score);
        tvData = (TextView) findViewById(R.id.tv_data);
        tvComment = (TextView) findViewById(R.id.tv_comment);

        // 下面按钮
        llBottomButton = (LinearLayout) findViewById(R.id.ll_bottom_button);
        llConfirmButton = (LinearLayout) findViewById(R.id.ll_confirm_button);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        llOrderButton = (LinearLayout) findViewById(R.id.ll_order_button);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvPayOrder = (TextView) findViewById(R.id.tv_pay_order);
        tvConfirmOrder = (TextView) findViewById(R.id.tv_confirm_order);
        tvCommentOrder = (TextView) findViewById(R.id.tv_comment_order);
        tvShareOrder = (TextView) findViewById(R.id.tv_share_order);
        tvDelOrder = (TextView) findViewById(R.id.tv_del_order);
    }

    private void initInstance() {
        // This utility is later used to load the reviewer's avatar into ivImage.
        imageUtility = new ImageUtility(R.mipmap.mr_user);
    }

    private void initData() {
        setCommonTitle("订单详情");
        // The order id arrives under "id", or under "orderId" from the pay screens; it is used for every request on this screen.
        orderId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : getIntent().getStringExtra("orderId");
    }

    private void initListener() {
        llIsSend.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        tvPayOrder.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvDelOrder.setOnClickListener(this);
        tvCommentOrder.setOnClickListener(this);
        tvShareOrder.setOnClickListener(this);

        // Taps on the processing grid only change the price in the offered state; in other states
        // the grid uses DicAdapter and taps are ignored here.
        gvProcessType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mallOrder.getOrderStatus().equals(OrderStatusEnum.OFFERED.getCode())) {
                    // The fee of the earlier selection is read before setNowPos changes it, so it
                    // can be taken off the total in either branch.
                    double preTypeFee = secondDicAdapter.getPreFee();
                    secondDicAdapter.setNowPos(position);
                    // A position of -1 after setNowPos is treated as no processing type chosen:
                    // the old fee is removed and key "2" dropped.
                    if (secondDicAdapter.getNowPos() == -1) {
                        totalPrice = BigDecimalUtil.sub(totalPrice, preTypeFee);
                        postTypeMap.remove("2");
                    } else {
                        // Swap one fee for another, e.g. total 100 with old fee 5 and new fee 8:
                        // 100 - 5 = 95, then 95 + 8 = 103.
                        totalPrice = BigDecimalUtil.sub(totalPrice, preTypeFee);
                        preTypeFee = secondDicAdapter.getPreFee();
                        totalPrice = BigDecimalUtil.add(totalPrice, preTypeFee);
                        // Stored value is grid position plus 2, so the first cell is sent as "2".
                        postTypeMap.put("2", "" + (position + 2));
                    }
                    tvTotalPrice.setText("合计：￥" + totalPrice);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_order:
                cancelOrder();
                break;
            case R.id.tv_confirm_order:
                confirmOrder();
                break;
            case R.id.ll_is_send:// 是否送药
                // Each tap flips delivery and moves the total by sendFee both ways, e.g. 100 with
                // fee 12 becomes 112, and a second tap gives 100 again; the address row replaces
                // the pickup address while delivery is on.
                isSend = !isSend;
                if (isSend) {
                    ivSend.setImageResource(R.mipmap.icon_choice_pre);
                    tvGetAddress.setVisibility(View.GONE);
                    llAddress.setVisibility(View.VISIBLE);
                    totalPrice = BigDecimalUtil.add(totalPrice, sendFee);
                    postTypeMap.put("1", "1");
                } else {
                    ivSend.setImageResource(R.mipmap.icon_choice);
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                    totalPrice = BigDecimalUtil.sub(totalPrice, sendFee);
                    postTypeMap.remove("1");
                }
                tvTotalPrice.setText("合计：￥" + totalPrice);
                break;
            case R.id.ll_address:// 地址
                // The address picker opens only for an offered order; "toResult" asks the list to
                // return a choice, which comes back through onActivityResult.
                if (mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode()) {
                    Intent intent = new Intent(context, AddressListActivity.class);
                    intent.putExtra("toResult", true);
                    startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
                }
                break;
            case R.id.tv_cancel:// 取消
                cancelOrder();
                break;
            case R.id.tv_chat:// 咨询
                // An empty stored "ucode" means no user is logged in, so the login dialog is shown
                // instead of starting chat.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, null);
                } else {
                    beforegotoChat();
                }
                break;
            case R.id.tv_confirm:// 确定
                // Delivery needs a receiver; without one the request is not sent and a toast asks
                // for an address.
                if (isSend && defaultReceiver == null) {
                    ToastUtility.showToast(context, "请选择收货地址");
                    break;
                }
                confirm();
                break;
            case R.id.tv_pay_order:// 支付
                // Pays for an existing order with the current totalPrice as text; orderType marks
                // it as a drug order.
                Intent payOrder = new Intent(context, PayChoiceActivity.class);
                payOrder.putExtra("orderType", CategotyTypeEnum.CLASS_DRUG.getLevel());
                payOrder.putExtra("orderId", orderId);
                payOrder.putExtra("totalAmount", String.valueOf(totalPrice));
                startActivity(payOrder);
                break;
            case R.id.tv_del_order:// 删除
                delOrder();
                break;
            case R.id.tv_comment_order:// 评价
                Intent comment = new Intent(context, CommentMedicineOrderActivity.class);
                comment.putExtra("orderId", orderId);
                startActivity(comment);
                break;
            case R.id.tv_share_order:// 分享
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
                    UserLoginUtility.showLoginDialog(this, null);
                } else {
                    share();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the address picker with its success code is handled; other results
        // are ignored.
        if (requestCode == ProjectConstant.ADDRESS_REQUESTCODE && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
            defaultReceiver = (MallReceiver) data.getSerializableExtra("addressBean");
            // The picked entry's detailed address becomes the address shown here and sent by
            // confirm.
            defaultReceiver.setAddress(defaultReceiver.getDetailAddress());
            initAddress();
            isRefresh = false;
        }
    }

    // 获取订单详情
    private void getOrderDetail() {
        // Reuses the shared map field from the base activity; later requests reassign it, so it
        // holds only this request's data until then.
        map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DETAIL, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                // The order is read from the "info" node of the reply; if it cannot be parsed,
                // nothing on screen changes.
                mallOrder = JsonUtility.fromBean(result, "info", MallOrder.class);
                if (mallOrder != null) {
                    // 处理默认地址
                    if (!TextUtils.isEmpty(mallOrder.getAddress()) && !TextUtils.isEmpty(mallOrder.getName())) {
                        defaultReceiver = new MallReceiver();
                        defaultReceiver.setPhone(mallOrder.getPhone());
                        defaultReceiver.setAddress(mallOrder.getAddress());
                        defaultReceiver.setName(mallOrder.getName());
                        // A city id that is not a whole number is ignored and leaves the
                        // receiver's city unset, so the order still shows.
                        try {
                            defaultReceiver.setCityId(Integer.parseInt(mallOrder.getCityId()));
                        } catch (NumberFormatException e) {
                        }
                    }
                    showOrderDetail();
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    // 显示订单详情
    private void showOrderDetail() {
        // Any failure reading the fee, such as a missing value, falls back to 0 rather than
        // stopping the display.
        try {
            sendFee = mallOrder.getSendFee().doubleValue();
        } catch (Exception e) {
            sendFee = 0;
        }

        tvOrderId.setText("单号" + mallOrder.getOrderSn());
        tvOrderStatus.setText(mallOrder.getOrderStatusName());
        tvUserIntro.setText("用户备注 " + mallOrder.getMemo());
        // Images arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two grid cells;
        // with none the grid is hidden.
        if (!TextUtils.isEmpty(mallOrder.getImages())) {
            imageUrls = new ArrayList<String>();
            String[] urls = mallOrder.getImages().split(",");
            for (String url : urls) {
                imageUrls.add(url);
            }
            imageAdapter = new ShowImageAdapter(context, imageUrls);
            gvPhoto.setAdapter(imageAdapter);
            gvPhoto.setVisibility(View.VISIBLE);
        } else {
            gvPhoto.setVisibility(View.GONE);
        }

        orderItemList = mallOrder.getGoodsList();
        medicineOrderItemAdapter = new MedicineOrderItemAdapter(context, orderItemList);
        // Item prices are shown in every status except waiting for a quote, when no price has been
        // set.
        if (mallOrder.getOrderStatus() != OrderStatusEnum.WAITOFFER.getCode()) {
            medicineOrderItemAdapter.setIsShowPrice(true);// 是否显示价格
        }
        lvMedicine.setAdapter(medicineOrderItemAdapter);

        // While waiting for a quote only the items, photos and notes show; totals, notes section,
        // review and all buttons stay hidden.
        if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITOFFER.getCode()) {
            // 等待报价
            llTotal.setVisibility(View.GONE);
            llIntro.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
            llBottomButton.setVisibility(View.GONE);
        } else {
            llTotal.setVisibility(View.VISIBLE);
            llIntro.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.GONE);
            llBottomButton.setVisibility(View.VISIBLE);

            // The total restarts from the server amount on every load, before delivery and
            // processing fees are applied again below.
            totalPrice = mallOrder.getTotalAmount().doubleValue();
            tvToatlNum.setText("数量 X" + mallOrder.getProductTotalQuantity());
            tvTotalPrice.setText("合计：￥" + totalPrice);

            tvIntro.setText(mallOrder.getDes());

            tvGetAddress.setText("取药地址:" + mallOrder.getBnytAddr());
            initAddress();

            // Any status other than offered is read-only: a two-column DicAdapter lists the chosen
            // options and the server total is shown instead of the editable one.
            if (!(mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode())) {
                tvLinePre.setVisibility(View.GONE);
                tvLinePost.setVisibility(View.GONE);
                llIsSend.setVisibility(View.GONE);
                dicList = mallOrder.getList();
                if (dicList == null) {
                    dicList = new ArrayList<Dic>();
                }
                dicAdapter = new DicAdapter(context, dicList);
                gvProcessType.setNumColumns(2);
                gvProcessType.setAdapter(dicAdapter);

                tvTotalPrice.setVisibility(View.GONE);
                tvActualTotal.setVisibility(View.VISIBLE);
                tvActualTotal.setText("合计：￥" + mallOrder.getTotalAmount().toString());

                llShowAddress.setVisibility(View.VISIBLE);
                boolean isSelSend = false;
                // Delivery is detected by an option named "送药" among the order's options; if found
                // the receiver address shows, otherwise the pickup address.
                for (Dic dic : dicList) {
                    if (dic.getName().equals("送药")) {
                        isSelSend = true;
                        break;
                    }
                }
                if (isSelSend) {
                    tvGetAddress.setVisibility(View.GONE);
                    llAddress.setVisibility(View.VISIBLE);
                } else {
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                }

                llConfirmButton.setVisibility(View.GONE);
                llOrderButton.setVisibility(View.VISIBLE);
                // Each known status shows its own set of order buttons; an unknown status leaves
                // their visibility as it was.
                if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode()) {
                    // 	待支付
                    tvCancelOrder.setVisibility(View.VISIBLE);
                    tvPayOrder.setVisibility(View.VISIBLE);
                    tvConfirmOrder.setVisibility(View.GONE);
                    tvDelOrder.setVisibility(View.GONE);
                    tvCommentOrder.setVisibility(View.GONE);
                    tvShareOrder.setVisibility(View.GONE);
                } else if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITRECEIVED.getCode()) {
                    // 待收货
                    tvCancelOrder.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                    tvConfirmOrder.setVisibility(View.VISIBLE);
                    tvDelOrder.setVisibility(View.GONE);
                    tvCommentOrder.setVisibility(View.GONE);
                    tvShareOrder.setVisibility(View.GONE);
                } else if (mallOrder.getOrderStatus() == OrderStatusEnum.FINISHED.getCode()) {
                    tvCancelOrder.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                    tvConfirmOrder.setVisibility(View.GONE);
                    // 已完成
                    if (mallOrder.getReviewStatus() == 0) {
                        tvCommentOrder.setVisibility(View.VISIBLE);
                        tvDelOrder.setVisibility(View.VISIBLE);
                    } else {
                        tvDelOrder.setVisibility(View.VISIBLE);
                        tvCommentOrder.setVisibility(View.GONE);
                        llComment.setVisibility(View.VISIBLE);
                        // 评论
                        MallGoodsReview review = mallOrder.getOrderReview();
                        imageUtility.showImage(review.getAvatar(), ivImage);
                        tvName.setText(review.getUserName());
                        rtbScore.setMax(5);
                        rtbScore.setProgress(review.getScore());
                        tvData.setText(review.getFormattedAddTime());
                        tvComment.setText(review.getContent());
                    }
                    tvShareOrder.setVisibility(View.VISIBLE);
                } else if (mallOrder.getOrderStatus() == OrderStatusEnum.CANCELED.getCode()) {
                    // 已取消
                    tvCancelOrder.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                    tvConfirmOrder.setVisibility(View.GONE);
                    tvDelOrder.setVisibility(View.VISIBLE);
                    tvCommentOrder.setVisibility(View.GONE);
                    tvShareOrder.setVisibility(View.GONE);
                }
            } else {
                // Offered state: delivery toggle, four-column processing grid and the confirm row
                // are shown so the user can finish the order.
                tvLinePre.setVisibility(View.VISIBLE);
                tvLinePost.setVisibility(View.VISIBLE);
                llIsSend.setVisibility(View.VISIBLE);
                // A delivery choice kept from before the reload is applied again, e.g. total 50
                // with fee 10 becomes 60.
                if (isSend) {
                    ivSend.setImageResource(R.mipmap.icon_choice_pre);
                    tvGetAddress.setVisibility(View.GONE);
                    llAddress.setVisibility(View.VISIBLE);
                    totalPrice = BigDecimalUtil.add(totalPrice, sendFee);
                    postTypeMap.put("1", "1");
                } else {
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                }
                tvTotalPrice.setText("合计：￥" + totalPrice);
                tvSendPrice.setText("￥" + sendFee);

                dicList = mallOrder.getList();
                if (dicList == null) {
                    dicList = new ArrayList<Dic>();
                }
                secondDicAdapter = new SecondDicAdapter(context, dicList);
                // A new adapter replaces the grid, so any earlier processing choice is dropped and
                // not sent by confirm.
                postTypeMap.remove("2");
                gvProcessType.setNumColumns(4);
                gvProcessType.setAdapter(secondDicAdapter);

                tvTotalPrice.setVisibility(View.VISIBLE);
                tvActualTotal.setVisibility(View.GONE);

                llShowAddress.setVisibility(View.VISIBLE);

                llConfirmButton.setVisibility(View.VISIBLE);
                llOrderButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing without a receiver, so the address row keeps its earlier text.
     */
    private void initAddress() {
        if (defaultReceiver != null) {
            tvReceiverName.setText("收货人 " + defaultReceiver.getName());
            tvReceiverAddress.setText("收货地址 " + defaultReceiver.getAddress());
        }
    }

    // 去聊天之前
    private void beforegotoChat() {
        // Login is checked again here, even though the click handler already checks the stored
        // user code.
        if (UserLoginUtility.isLogin()) {
            map = new HashMap<String, Object>();
            map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
            map.put("token", SharedPreferencesUtil.get(context, "token"));
            map.put("type", CategotyTypeEnum.CLASS_DRUG.getLevel());
            // Asks the server for the drug-service account that the chat will be opened with.
            httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE, map, true, new HttpCallBack() {
                @Override
                public void callSuccess(String result) {
                    final SysUser user = JsonUtility.fromBean(result, "info", SysUser.class);
                    // When the chat SDK already has a session, chat opens at once; otherwise it
                    // logs in with the current user's client id first.
                    if (EMChat.getInstance().isLoggedIn()) {
                        toChat(user);
                    } else {
                        EMChatManager.getInstance().login(
                                UserSingleton.getInstance().getSysUser().getClientId(), "CHAT_PASSWORD_PLACEHOLDER",
                                new EMCallBack() {// 回调
                                    @Override
                                    public void onSuccess() {
                                        ToastUtility.showToast(context, "聊天功能已开启...");
                                        toChat(user);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // The error toast is posted through runOnUiThread so it is
                                        // shown on the main thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                ToastUtility.showToast(context, "聊天功能升级中，暂未开启聊天功能");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }
                                });
                    }
                }

                @Override
                public void callAll() {
                }
            });
        } else {
            UserLoginUtility.showLoginDialog(this, null);
        }
    }

    /**
     * The current user is the sender and the service account the receiver, whose display name is
     * fixed; the message goes through the bundle as "ChatMessage" and the receiver id as "userId".
     */
    private void toChat(SysUser user) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ChatMessage chatMessage = new ChatMessage();
        SysUser client = UserSingleton.getInstance().getSysUser();
        chatMessage.setUserId(client.getClientId());
        chatMessage.setNickname(client.getNickname());
        chatMessage.setAvatarURLPath(client.getAvatar());

        chatMessage.setUserIdTo(user.getClientId());
        chatMessage.setNicknameTo("中药客服");
        chatMessage.setAvatarURLPathTo(user.getAvatar());

        bundle.putSerializable("ChatMessage", chatMessage);
        intent.putExtras(bundle);

        intent.putExtra("userId", user.getClientId());
        intent.setClass(this, ChatActivity.class);
        startActivity(intent);
    }

    // 确定
    private void confirm() {
        // Confirms an offered order with the chosen options; it needs mallOrder loaded and, when
        // delivering, a receiver, which the click handler checks.
        map = new HashMap<String, Object>();
        map.put("orderId", mallOrder.getOrderId());
        map.put("type", CategotyTypeEnum.CLASS_DRUG.getLevel());
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        String postType = "";
        Set<String> keySet = postTypeMap.keySet();
        // Values are joined in the map's iteration order and the final comma is cut, e.g. "1" and
        // "3" give a two-item list; with no choices postType stays "".
        if (postTypeMap.size() > 0) {
            for (String key : keySet) {
                postType = postType + postTypeMap.get(key) + ",";
            }
            postType = postType.substring(0, postType.length() - 1);
        }
        map.put("postType", postType);
        // With delivery the receiver's phone and city are sent; for pickup the logged-in user's
        // phone and the stored city id are used.
        map.put("phone", isSend ? defaultReceiver.getPhone() : UserSingleton.getInstance().getSysUser().getPhone());
        map.put("cityId", isSend ? defaultReceiver.getCityId() : SharedPreferencesUtil.get(context, "cityId"));
        if (isSend) {
            map.put("address", defaultReceiver.getAddress());
            map.put("name", defaultReceiver.getName());
        }

        // takeFlag is 1 for delivery and 2 for pickup.
        map.put("takeFlag", isSend ? 1 : 2);// 送药为1，否则为2
        httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_CONFIRM, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "操作成功");
                // Payment opens with the id and amount from the server reply, not the locally
                // computed totalPrice.
                MallOrder order = JsonUtility.fromBean(result, "info", MallOrder.class);
                Intent intent = new Intent(context, PayChoiceActivity.class);
                intent.putExtra("orderId", order.getOrderId());
                intent.putExtra("totalAmount", order.getTotalAmount().toString());
                intent.putExtra("orderType", CategotyTypeEnum.CLASS_DRUG.getLevel());
                startActivity(intent);
            }

            @Override
            public void callAll() {
            }
        });
    }

    // 确认收货
    public void confirmOrder() {
        // Uses a local map and its own HttpTask, so the shared map field and task are not touched.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("orderId", orderId);
        new HttpTask(context).excutePosetRequest(ServerUrlEnum.ORDER_GET_GOODS, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                // Reloading after success shows the order's new status and buttons.
                getOrderDetail();
            }

            @Override
            public void callAll() {
            }
        });
    }

    // 取消订单
    private void cancelOrder() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CANCEL, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                // On success the order is reloaded, so the cancelled status and delete button
                // appear.
                getOrderDetail();
            }

            @Override
            public void callAll() {
            }
        });
    }

    // 删除订单
    private void delOrder() {
        SMAleartDialog.showSMAleartDialog(context, "温馨提示", "确认删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("token", SharedPreferencesUtil.get(context, "token"));
                map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
                map.put("orderId", orderId);
                httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DEL, map, true, new HttpCallBack() {
                    @Override
                    public void callSuccess(String result) {
                        // A deleted order cannot be shown again, so the screen closes on success.
                        finish();
                    }

                    @Override
                    public void callAll() {

                    }
                });
            }
        });
    }

    // 分享
    private void share() {
        // Sends an empty request; the reply's "info" gives the share text and a coupon id.
        map = new HashMap<String, Object>();
        httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_SHARE, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                sysDataDict = JsonUtility.fromBean(result, "info", SysDataDict.class);
                Intent intent = new Intent(context, ShareActivity.class);
                // With server data the share carries its text and asks for a coupon; without it a
                // fixed text is shared and no coupon is requested.
                if (sysDataDict != null) {
                    intent.putExtra("image", "");
                    intent.putExtra("title", "中药到家");
                    intent.putExtra("content", sysDataDict.getValue());
                    // The share link is the share address with the current user's client id added
                    // as a query parameter.
                    intent.putExtra("url", ServerUrlEnum.SOFT_SHARE.getMethod() + "?clientId="
                            + SharedPreferencesUtil.get(context, "ucode"));
                    intent.putExtra("needGetCoupon", true);
                    intent.putExtra("couponId", sysDataDict.getCouponId());
                } else {
                    intent.putExtra("image", "");
                    intent.putExtra("title", "中药到家");
                    intent.putExtra("content", "我在使用中药到家，真实太方便了");
                    intent.putExtra("url", ServerUrlEnum.SOFT_SHARE.getMethod() + "?clientId="
                            + SharedPreferencesUtil.get(context, "ucode"));
                }
                startActivity(intent);
            }

            @Override
            public void callAll() {

            }
        });
    }

}
