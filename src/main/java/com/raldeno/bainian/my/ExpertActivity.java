/*
 * Lets the user apply to be an expert with a text description and up to 9 pictures. The header's
 * right button opens PicturePickActivity, asking for as many pictures as there are free slots.
 * Returned paths are added to imageUrls, and the grid is rebuilt. The OK button checks that the
 * description is not empty and is at most 200 characters. bitCompre then compresses each picked
 * image on a background thread and replaces imageUrls with the compressed file paths; only after
 * that does applyExpert post the text fields and the files. onDestroy deletes the IMAGE_CACHE
 * directory.
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeno.album.PicturePickActivity;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.file.FileUtil;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.network.WaitingDialogControll;
import com.raldeno.base.utility.MkIgUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.adapter.ImageAdapter;
import com.raldeno.constant.ProjectConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpertActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.EmptyImageListener {

    private EditText etDesc;
    private GridView gvImages;
    private TextView tvOk;
    private ImageButton rightButton;
    private ImageAdapter mAdapter;
    /**
     * How many more pictures the picker may return. It is recomputed before each pick as 9 minus
     * the number already chosen.
     */
    private int maxImageSize;
    /**
     * Holds the chosen picture paths. After bitCompre has run, it holds the compressed file paths
     * instead, and applyExpert uploads those.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private String mDesc;
    private Bitmap bitmap;
    /**
     * Path built once, when the class loads, from the external storage root.
     */
    private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_expert);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        rightButton = getOtherButton();
        rightButton.setImageResource(R.mipmap.nav_xiangji);
        etDesc = (EditText) findViewById(R.id.et_desc);
        gvImages = (GridView) findViewById(R.id.gv_images);
        tvOk = (TextView) findViewById(R.id.tv_ok);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("申请专家");
        maxImageSize = 9;
    }

    private void initListener() {
        rightButton.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_comm_head_right:
                selectImage();
                break;
            case R.id.tv_ok:
                mDesc = etDesc.getText().toString();
                if (TextUtils.isEmpty(mDesc)) {
                    etDesc.requestFocus();
                    etDesc.setError("说明不能为空");
                    return;
                } else if (mDesc.length() > 200) {
                    etDesc.requestFocus();
                    etDesc.setError("说明内容最多200个字");
                    return;
                }
                bitCompre();
                break;
        }
    }

    private void selectImage() {
        // For example, with 4 pictures chosen the picker may return 5 more; with 9 chosen it is
        // not opened and a toast shows instead.
        maxImageSize = 9 - imageUrls.size();
        if (maxImageSize == 0) {
            ToastUtility.showToast(context, "您最多选择9张图片");
        } else {
            Intent intent = new Intent(this, PicturePickActivity.class);
            intent.putExtra("pictureNum", maxImageSize);
            this.startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) {
            // A cancelled pick (null data or no "choicePicture" list) adds nothing, and empty
            // paths are skipped, but the grid is still rebuilt below.
            if (data != null && data.getStringArrayListExtra("choicePicture") != null) {
                ArrayList<String> selImage = data.getStringArrayListExtra("choicePicture");
                for (String imagePath : selImage) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageUrls.add(imagePath);
                    }
                }
            }
            setAdapter();
        }
    }

    private void setAdapter() {
        // A new adapter over the same list is built on each change, and this screen is registered
        // again as its listener.
        mAdapter = new ImageAdapter(context, imageUrls, false);
        mAdapter.addEmptyImageListener(this);
        gvImages.setAdapter(mAdapter);
    }

    @Override
    public void onEmptyImageClick() {

    }

    @Override
    public void onImageDel(int pos) {
        // Removes by index, so pos must be a valid index into imageUrls.
        imageUrls.remove(pos);
        setAdapter();
    }

    private void applyExpert() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("cityId", SharedPreferencesUtil.get(context, "cityId"));
        map.put("des", mDesc);
        HashMap<String, Object> fileMap = new HashMap<>();
        // Each picture becomes its own file part, named image0, image1 and so on in list order.
        if (imageUrls != null && imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                fileMap.put("image" + i, imageUrls.get(i));
            }
        }
        httpTask.excutePosetRequest(ServerUrlEnum.APPLY_EXPERT, map, fileMap, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                // Closes the screen once the server reports success for the application.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Deletes the image cache directory when the screen is destroyed.
        FileUtil.deleteDirectory(IMAGE_CACHE);
    }

    //进行图片的压缩
    private void bitCompre() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                WaitingDialogControll.showWaitingDialog(context);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Drops an entry equal to "local", if one is present, so that it is not compressed
                // as a picture path.
                if (imageUrls.contains("local")) {
                    imageUrls.remove("local");
                }
                ArrayList<String> listPic = new ArrayList<>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    String path = null;
                    if (imageUrls.get(i) != null && imageUrls.get(i).length() > 0) {
                        // Null or empty entries, and images for which no bitmap comes back, are
                        // left out of the new list, so the upload can carry fewer images than were
                        // picked.
                        Bitmap bit = MkIgUtility.compressImageFromFile(imageUrls.get(i));
                        if (bit != null) {
                            MkIgUtility iu = new MkIgUtility(context);
                            File file = iu.BitmapToFile(bit);
                            if (file.exists()) {
                                path = file.getAbsolutePath();
                            }

                            listPic.add(path);
                            // Recycles each compressed bitmap once it has been written to a file,
                            // releasing its pixels before the next image is decoded.
                            bit.recycle();
                        }
                    }
                }
                // Swaps the compressed paths into the same list object that applyExpert reads
                // afterwards.
                imageUrls.clear();
                imageUrls.addAll(listPic);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                WaitingDialogControll.dismissWaitingDialog();
                // onPostExecute runs after doInBackground, so the upload starts only once
                // imageUrls holds the compressed paths.
                applyExpert();
            }
        }.execute();
    }
}
