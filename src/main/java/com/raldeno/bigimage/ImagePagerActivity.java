/*
 * Shows a swipeable, full-screen image pager built from the image_urls extra, opened at the
 * image_index extra. A text label tracks "current/total", updated on each page change. Pages are
 * plain ImageViews filled by one shared ImageUtility; tapping any image closes the activity.
 */
package com.raldeno.bigimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;

/**
 * 大图浏览：image_urls 中从 image_index 开始左右翻看，点图片关闭
 */
public class ImagePagerActivity extends BaseActivity {
    private ViewPager vpImage;
    private TextView tvIndicator;
    private ArrayList<String> urls;
    private ImageUtility imageUtility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra becomes an empty list, so the adapter reports zero pages and the label
        // stays blank.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        imageUtility = new ImageUtility(R.mipmap.mr_product);
        vpImage = (ViewPager) findViewById(R.id.vp_image);
        tvIndicator = (TextView) findViewById(R.id.tv_image_indicator);
        vpImage.setAdapter(new ImageAdapter());
        vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // ViewPager clamps an out-of-range index, so the label reads getCurrentItem rather than
        // the raw extra.
        vpImage.setCurrentItem(index);
        showIndicator(vpImage.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Example: 5 urls at position 2 show "3/5".
        tvIndicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so plain identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageUtility.showImage(urls.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page is added when created and removed in destroyItem, so only pages near the
            // current one stay in the container.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
