/*
 * Lets the user pick up to pictureNum images from the device's media store; pictureNum comes from
 * an intent extra and defaults to 1. onCreate wires up the grid and the done label. It then loads
 * pictures at once if read permission is granted, or requests it and loads from
 * onRequestPermissionsResult. pictures holds every image path, newest first, and choices holds the
 * selected paths in tap order. PictureAdapter reads both lists to draw each cell's check mark, and
 * showDone keeps the count on the label in step with choices.
 */
package com.raldeno.album;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;

/**
 * 选择本地图片：最多 pictureNum 张，路径以 choicePicture 返回
 */
public class PicturePickActivity extends BaseActivity implements View.OnClickListener {
    private GridView gvPicture;
    private TextView tvDone;
    private ImageUtility imageUtility;

    private int pictureNum;
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * Keyed by path, not grid position, so selections are unaffected when loadPictures rebuilds
     * pictures.
     */
    private ArrayList<String> choices = new ArrayList<>();
    private PictureAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_pick);
        pictureNum = getIntent().getIntExtra("pictureNum", 1);
        imageUtility = new ImageUtility(R.mipmap.mr_product);
        setCommonTitle("选择图片");
        tvDone = getOtherTextView();
        tvDone.setOnClickListener(this);
        gvPicture = (GridView) findViewById(R.id.gv_picture);
        adapter = new PictureAdapter();
        gvPicture.setAdapter(adapter);
        gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen picture always deselects it, even at the limit. A new picture
                // is refused with a toast once choices holds pictureNum paths; with pictureNum 3,
                // a fourth unchosen tap only shows the toast.
                String path = pictures.get(position);
                if (choices.contains(path)) {
                    choices.remove(path);
                } else if (choices.size() >= pictureNum) {
                    ToastUtility.showToast(context, "您最多选择" + pictureNum + "张图片");
                    // Returns before showDone and the redraw, since nothing changed.
                    return;
                } else {
                    choices.add(path);
                }
                showDone();
                adapter.notifyDataSetChanged();
            }
        });
        // Shows 完成(0/N) before any tap.
        showDone();
        // Android 13 起读图片用 READ_MEDIA_IMAGES
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            // The callback does not check request code 1; loading depends only on the first grant
            // result.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves the grid empty and is not retried.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        }
    }

    // 按添加时间倒序查询设备图片
    private void loadPictures() {
        // Cleared first, so a second load does not duplicate entries.
        pictures.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, in which case the list stays empty and the empty-state view is
        // shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column. It is the file path later returned
                // in choicePicture.
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_no_picture).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showDone() {
        // For example, two picks with pictureNum 9 read 完成(2/9).
        tvDone.setText("完成(" + choices.size() + "/" + pictureNum + ")");
    }

    @Override
    public void onClick(View v) {
        // Returns whatever is chosen, including an empty list when nothing was picked.
        Intent data = new Intent();
        data.putStringArrayListExtra("choicePicture", choices);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_picture_pick, parent, false);
            }
            String path = pictures.get(position);
            // Cells are recycled, so the check icon is set for both states on every bind; setting
            // it only for chosen paths would leave stale checks.
            imageUtility.displayFromSDCard(path, (ImageView) convertView.findViewById(R.id.iv_picture));
            ((ImageView) convertView.findViewById(R.id.iv_picture_check)).setImageResource(
                    choices.contains(path) ? R.mipmap.icon_choice_pre : R.mipmap.icon_choice);
            return convertView;
        }
    }
}
