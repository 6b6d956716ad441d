/*
 * Lets the user compose a health-circle post: pick a category fetched from the server, write a
 * description, attach up to nine pictures, and optionally turn the post into a sign-up or a vote
 * with its own title, single or multiple choice and option list. The tap handlers in onClick drive
 * each step, and the fields mChildType, mVoteType, mCategoryId, imageUrls and mVoteItemList hold
 * the draft between taps. Publishing first validates the draft. It then compresses the pictures on
 * a background AsyncTask and replaces imageUrls with the compressed file paths, and only after
 * that does toPublish build the JSON and multipart request. The image cache directory is deleted
 * when the activity is destroyed.
 */
package com.raldeno.bainian.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.album.PicturePickActivity;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.AddVoteItemCallback;
import com.raldeno.bainian.common.callback.VoteItemCallback;
import com.raldeno.bainian.common.dialog.AddVoteItemPopupWindow;
import com.raldeno.bainian.health.adapter.VoteItemAdapter;
import com.raldeno.bainian.health.bean.VoteItem;
import com.raldeno.base.file.FileUtil;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.network.WaitingDialogControll;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MkIgUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.view.MyGridView;
import com.raldeno.base.view.MyListView;
import com.raldeno.common.adapter.ImageAdapter;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.market.bean.MallCategory;
import com.raldeno.market.callback.MassageCatItemCallback;
import com.raldeno.market.dialog.MassageCatPopupWindow;
import com.raldeno.market.marketenum.CategotyTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布（招募，投票，话题）
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.EmptyImageListener {
    private LinearLayout llCategory;
    private TextView tvCatName;//分类
    private EditText etDesc;//描述
    private ImageView ivAddImage;
    private MyGridView gvImages;//图片
    private RelativeLayout rlSign, rlVote;
    private ImageView ivSign, ivVote;//报名，投票勾选
    private RadioGroup rgVoteType;
    private LinearLayout llVote;
    private EditText etTitle;//投票标题
    private MyListView lvVote;//投票选项
    private LinearLayout llAddVoteItem;//添加投票选项
    private TextView tvPublish;//发布

    /**
     * Built once when the class loads, from the external storage root; onDestroy deletes this
     * whole directory.
     */
    private final static String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/bnyt" + "/image_cache/";
    private Bitmap bitmap;
    private ImageAdapter mAdapter;
    /**
     * Number of pictures the picker may still return; selectImage recomputes it as 9 minus the
     * pictures already held.
     */
    private int maxImageSize;//最大可选图片数量
    /**
     * Paths of the chosen pictures in selection order; bitCompre overwrites them with compressed
     * file paths, and toPublish sends them as image0, image1 and so on.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private VoteItemAdapter voteItemAdapter;
    /**
     * Passed to voteItemAdapter at creation; every add or delete changes this list and then passes
     * it again through setList.
     */
    private ArrayList<VoteItem> mVoteItemList;//投票选项

    private List<MallCategory> firstCatList;//分类
    private String mCatName;
    private String mCategoryId;

    private String mContent;
    /**
     * Post kind sent as childType: "0" sign-up, "1" vote, "2" plain text. openSign and openVote
     * switch it, and only "1" makes publishing validate and send the vote.
     */
    private String mChildType="2";//默认纯文本
    /**
     * Stays null until the vote toggle is turned on, which sets it to "0".
     */
    private String mVoteType;//0单选，1多选
    private String mVoteTitle;
    private String mVoteContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_publish);
        // initView must run first, because initAdapter, called from it, needs lvVote, and
        // initListener needs every view already looked up.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        tvCatName = (TextView) findViewById(R.id.tv_cat_name);
        etDesc = (EditText) findViewById(R.id.et_desc);
        ivAddImage = (ImageView) findViewById(R.id.iv_add_image);
        gvImages = (MyGridView) findViewById(R.id.gv_images);
        rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
        ivSign = (ImageView) findViewById(R.id.iv_sign);
        rlVote = (RelativeLayout) findViewById(R.id.rl_vote);
        ivVote = (ImageView) findViewById(R.id.iv_vote);

        rgVoteType = (RadioGroup) findViewById(R.id.rg_vote_type);
        llVote = (LinearLayout) findViewById(R.id.ll_vote);
        etTitle = (EditText) findViewById(R.id.et_title);
        lvVote = (MyListView) findViewById(R.id.lv_vote);
        llAddVoteItem = (LinearLayout) findViewById(R.id.ll_add_vote_item);

        tvPublish = (TextView) findViewById(R.id.tv_publish);

        initAdapter();
    }

    private void initAdapter() {
        mVoteItemList = new ArrayList<VoteItem>();
        // Deleting an option removes it from mVoteItemList and reloads the adapter with that same
        // list.
        voteItemAdapter = new VoteItemAdapter(context, mVoteItemList, new VoteItemCallback() {
            @Override
            public void delVoteItem(VoteItem item) {
                mVoteItemList.remove(item);
                voteItemAdapter.setList(mVoteItemList);
            }
        });
        lvVote.setAdapter(voteItemAdapter);
    }

    private void initInstance() {
        maxImageSize = 9;
    }

    private void initData() {
        setCommonTitle("发布");
    }

    private void initListener() {
        llCategory.setOnClickListener(this);
        ivAddImage.setOnClickListener(this);
        rlSign.setOnClickListener(this);
        rlVote.setOnClickListener(this);
        // Only the two radio ids are mapped; any other checked id leaves mVoteType unchanged.
        rgVoteType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_single:
                        //单选
                        mVoteType = "0";
                        break;
                    case R.id.rb_many:
                        //多选
                        mVoteType = "1";
                        break;
                }
            }
        });
        llAddVoteItem.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
    }

    /**
     * All clickable rows and buttons share this handler, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_category:
                getHealthCategory();
                break;
            case R.id.iv_add_image:
                selectImage();
                break;
            case R.id.rl_sign:
                openSign();
                break;
            case R.id.rl_vote:
                openVote();
                break;
            case R.id.ll_add_vote_item:
                // A new popup is made for each tap; its callback appends the option to the end of
                // mVoteItemList, so options are sent in the order they were added.
                AddVoteItemPopupWindow addVoteItemPopupWindow = new AddVoteItemPopupWindow(this, new AddVoteItemCallback() {
                    @Override
                    public void AddVoteItemSuccess(VoteItem item) {
                        mVoteItemList.add(item);
                        voteItemAdapter.setList(mVoteItemList);
                    }
                });
                addVoteItemPopupWindow.show();
                break;

            case R.id.tv_publish:
                // Checks run in a fixed order and stop at the first failure: category,
                // description, then, for a vote only, its title and at least one option. A sign-up
                // or plain post needs just the first two.
                mContent = etDesc.getText().toString();
                if (TextUtils.isEmpty(mCategoryId)) {
                    ToastUtility.showToast(context, "请选择分类");
                    return;
                }
                if (TextUtils.isEmpty(mContent)) {
                    etDesc.requestFocus();
                    etDesc.setError("请输入描述内容");
                    return;
                }
                if (mChildType.equals("1")) {
                    mVoteTitle = etTitle.getText().toString();
                    if (TextUtils.isEmpty(mVoteTitle)) {
                        etTitle.requestFocus();
                        etTitle.setError("请输入投票标题");
                        return;
                    }
                    if (mVoteItemList == null || mVoteItemList.size() == 0) {
                        ToastUtility.showToast(context, "请添加投票选项");
                        return;
                    }
                }
                // Publishing is not called directly; bitCompre compresses the pictures first and
                // calls toPublish when it finishes.
                bitCompre();
                break;

        }
    }

    /**
     * 获取分类
     */
    private void getHealthCategory() {
        // Each tap on the category row sends a new request, and the popup opens only after the
        // list arrives.
        map = new HashMap<String, Object>();
        map.put("categoryType", CategotyTypeEnum.CLASS_HEALTH.getLevel());
        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // The category array is read from the firstCategoryList key inside the info string
                // of the response.
                firstCatList = JsonUtility.fromList(object.getString("info"), "firstCategoryList", MallCategory.class);
                showCat(llCategory);
            }
        });
    }

    /**
     * 发布活动
     */
    private void toPublish() {
        // Text fields pass through getSpecialStr before going into the JSON, and the whole object
        // is sent as one string under dataInfo.
        JSONObject articleObj = new JSONObject();
        articleObj.put("userId", SharedPreferencesUtil.get(context, "ucode"));
        articleObj.put("categoryId", mCategoryId);
        articleObj.put("childType", mChildType);
        articleObj.put("content", getSpecialStr(mContent));
        // The vote object is attached only for childType "1", so options added while vote was on
        // and later turned off stay in the list but are not sent.
        if (mChildType.equals("1")) {
            //投票
            JSONObject voteObj = new JSONObject();
            voteObj.put("userId", SharedPreferencesUtil.get(context, "ucode"));
            voteObj.put("type", mVoteType);
            voteObj.put("title", getSpecialStr(mVoteTitle));
            JSONArray itemArray = new JSONArray();
            for (int i = 0; i < mVoteItemList.size(); i++) {
                VoteItem item = mVoteItemList.get(i);
                JSONObject itemObj = new JSONObject();
                itemObj.put("title", getSpecialStr(item.getTitle()));
                // Each item goes in at index i, keeping the order of mVoteItemList, and carries
                // only its encoded title.
                itemArray.add(i, itemObj);
            }
            voteObj.put("items", itemArray);

            articleObj.put("vote", voteObj);
        }
        map = new HashMap<>();
        map.put("dataInfo", articleObj.toString());
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));

        // Picture paths go in a separate map keyed image0 to imageN-1; with no pictures this map
        // stays empty.
        HashMap<String, Object> filemap = new HashMap<String, Object>();
        if (imageUrls != null && imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                filemap.put("image" + i, imageUrls.get(i));
            }
        }

        httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_PUBLISH, map, filemap, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "发布成功");
                finish();
            }
        });

    }

    /**
     * 展示分类弹窗
     */
    private void showCat(View parent) {
        new MassageCatPopupWindow(PublishActivity.this, firstCatList, new MassageCatItemCallback() {

            @Override
            public void OnCatItemClick(MallCategory type) {
                // The chosen id is what the publish request sends; the popup itself opens 8 pixels
                // below the anchor view.
                mCategoryId = type.getCategoryId();
                mCatName = type.getName();
                tvCatName.setText(mCatName);
            }
        }).showAsDropDown(parent, 0, 8);
    }

    /**
     * 从相册选择
     */
    private void selectImage() {
        // Example: with 3 pictures held the picker is told it may return 6; with 9 held nothing
        // opens and a toast is shown instead.
        maxImageSize = 9 - imageUrls.size();
        if (maxImageSize == 0) {
            ToastUtility.showToast(context, "您最多选择9张图片");
        } else {
            Intent intent1 = new Intent(this, PicturePickActivity.class);
            intent1.putExtra("pictureNum", maxImageSize);
            startActivityForResult(intent1, ProjectConstant.SEL_PHOTO_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) {
            // A cancelled pick returns no data, and the grid is left as it is.
            if (data != null && data.getStringArrayListExtra("choicePicture") != null) {
                ArrayList<String> selImage = data.getStringArrayListExtra("choicePicture");
                // No shown code makes the add button visible again, so after the first pick
                // further picks come through onEmptyImageClick from the grid adapter.
                ivAddImage.setVisibility(View.GONE);
                gvImages.setVisibility(View.VISIBLE);
                for (String imagePath : selImage) {
                    // Empty paths are skipped; new paths are appended after those already held.
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageUrls.add(imagePath);
                    }
                }
                setAdapter();
            }
        }
    }

    private void setAdapter() {
        // A fresh adapter is built over imageUrls on each change instead of notifying the old one.
        mAdapter = new ImageAdapter(context, imageUrls, true);
        mAdapter.addEmptyImageListener(this);
        gvImages.setAdapter(mAdapter);
    }

    @Override
    public void onEmptyImageClick() {
        selectImage();
    }

    @Override
    public void onImageDel(int pos) {
        // pos is used as an index into imageUrls, so it must match that picture's position in the
        // adapter.
        imageUrls.remove(pos);
        setAdapter();

    }

    /**
     * 纯文字或报名
     */
    private void openSign(){
        // Sign-up and vote exclude each other: turning sign-up on also turns the vote icon off and
        // hides the vote section, and tapping it again falls back to plain text "2".
        if (mChildType.equals("0")){
            //报名变为非勾选
            mChildType = "2";
            ivSign.setImageResource(R.mipmap.icon_turnoff);
            ivVote.setImageResource(R.mipmap.icon_turnoff);
            rgVoteType.setVisibility(View.GONE);
            llVote.setVisibility(View.GONE);
        } else {
            //变为报名勾选
            ivSign.setImageResource(R.mipmap.icon_turnon);
            ivVote.setImageResource(R.mipmap.icon_turnoff);
            rgVoteType.setVisibility(View.GONE);
            llVote.setVisibility(View.GONE);
            mChildType = "0";
        }
    }

    /**
     * 投票
     */
    private void openVote(){
        // Turning vote on resets the type to single choice and checks that radio; any title and
        // options already entered stay in their views.
        if (mChildType.equals("1")){
            mChildType = "2";
            ivSign.setImageResource(R.mipmap.icon_turnoff);
            ivVote.setImageResource(R.mipmap.icon_turnoff);
            rgVoteType.setVisibility(View.GONE);
            llVote.setVisibility(View.GONE);
        } else {
            ivSign.setImageResource(R.mipmap.icon_turnoff);
            ivVote.setImageResource(R.mipmap.icon_turnon);
            rgVoteType.setVisibility(View.VISIBLE);
            llVote.setVisibility(View.VISIBLE);
            mChildType = "1";
            mVoteType = "0";//默认单选
            rgVoteType.check(R.id.rb_single);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after a successful publish, so files under IMAGE_CACHE
        // do not outlive the screen.
        FileUtil.deleteDirectory(IMAGE_CACHE);
    }

    /**
     * 图片压缩
     */
    private void bitCompre() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The waiting dialog stays up during compression and is dismissed just before the
                // upload request starts.
                WaitingDialogControll.showWaitingDialog(context);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The literal entry "local" is removed before compression so it is not treated as
                // a picture path.
                if (imageUrls.contains("local")) {
                    imageUrls.remove("local");
                }
                ArrayList<String> listPic = new ArrayList<>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    String path = null;
                    // A null or empty path, or one for which compressImageFromFile returns null,
                    // is dropped from the upload.
                    if (imageUrls.get(i) != null && imageUrls.get(i).length() > 0) {
                        //压缩图片
                        Bitmap bit = MkIgUtility
                                .compressImageFromFile(imageUrls.get(i));
                        if (bit != null) {
                            MkIgUtility iu = new MkIgUtility(context);
                            //图片转换为文件
                            File file = iu.BitmapToFile(bit);
                            if (file.exists()) {
                                path = file.getAbsolutePath();
                            }
                            listPic.add(path);
                            // The bitmap is recycled once written to a file, freeing its pixels
                            // before the next picture is decoded.
                            bit.recycle();
                        }
                    }
                }
                // imageUrls now holds the compressed files, so a second publish attempt compresses
                // these rather than the originals.
                imageUrls.clear();
                imageUrls.addAll(listPic);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                WaitingDialogControll.dismissWaitingDialog();
                // onPostExecute runs on the main thread, so toPublish and its request start there.
                toPublish();
            }
        }.execute();
    }

    /**
     * Percent-encodes seven characters, with "%" replaced first so escapes added later are not
     * encoded twice: "a b%" becomes "a b%25" and then "a%20b%25", whereas handling "%" last would
     * turn "%20" into "%2520". content must not be null.
     */
    public static String getSpecialStr(String content) {
        return content.replace("%", "%25").replace("&", "%26").replace(" ", "%20").replace("+", "%2B").replace("?", "%3F").replace("#", "%23").replace("=", "%3D");
    }

}
