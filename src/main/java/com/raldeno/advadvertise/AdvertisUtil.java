/*
 * Runs an auto-advancing image carousel on a ViewPager supplied by the caller, with a row of
 * indicator dots. The constructor only stores its inputs. start() builds the adapter, the dots and
 * the page listener, and claims the pager by storing itself under the utils_adv_owner view tag. It
 * then cancels any advance the previous owner had queued and posts the first one on a main-looper
 * Handler. The next runnable re-posts itself every interval milliseconds for as long as its checks
 * pass. setAdvClear() cancels that chain and empties the private URL copy, so the adapter reports
 * zero pages.
 */
package com.raldeno.advadvertise;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示图片、指示点跟随，每隔 interval 毫秒翻到下一张；列表为空时不显示
 */
public class AdvertisUtil {

    private final Activity activity;
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<String> urls;
    private final int interval;
    private final AdvertisCallBack callBack;
    /**
     * Bound to the main looper, so page changes run on the UI thread. start() and setAdvClear()
     * remove callbacks from this same handler, and start() also uses the previous owner's handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_banner);

    /**
     * Re-posting happens only inside the check, so the chain ends by itself once any condition
     * fails and needs no separate stop.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // 页面关闭或该 ViewPager 已交给新的轮播时停止
            if (urls.size() > 1 && !activity.isFinishing()
                    && viewPager.getTag(R.id.utils_adv_owner) == AdvertisUtil.this) {
                // Wraps back to the first page. For example, with 3 URLs, item 2 becomes (2 + 1) %
                // 3 = 0. The size check above also keeps the modulus from being zero.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
                handler.postDelayed(this, interval);
            }
        }
    };

    /**
     * Touches no view, so nothing shows until start() is called. A null urls gives an empty
     * carousel instead of an exception.
     */
    public AdvertisUtil(Activity activity, ViewPager viewPager, LinearLayout dotLayout, ArrayList<String> urls,
                        int interval, AdvertisCallBack callBack) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.dotLayout = dotLayout;
        // 自留一份，清空时不动调用方的列表
        this.urls = urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
        this.interval = interval;
        this.callBack = callBack;
    }

    /**
     * May be called again on this instance or on a new instance bound to the same pager. Old dots
     * and listeners are removed first, so repeated calls don't stack them.
     */
    public void start() {
        dotLayout.removeAllViews();
        // This removes every page listener on the pager, including any added outside this class.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(new ImagePagerAdapter());
        // Dots appear only for two or more pictures. A single picture gets no indicator, and the
        // size check in next keeps it from advancing.
        if (urls.size() > 1) {
            // A 4dp margin converted to pixels; for example, density 3.0 gives 12px on each side
            // of a dot.
            int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
            for (int i = 0; i < urls.size(); i++) {
                ImageView dot = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                dot.setImageResource(R.drawable.utils_adv_dot);
                dotLayout.addView(dot, lp);
            }
            // The page listener is added only below, so nothing else marks the dot for the initial
            // page 0.
            showDot(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
                if (callBack != null) {
                    callBack.AdvertisChage(position);
                }
            }
        });
        // 此 ViewPager 上一个轮播排着的翻页一并撤掉
        Object owner = viewPager.getTag(R.id.utils_adv_owner);
        // Each instance has its own Handler, so the previous owner's runnable must be removed from
        // its handler; removing our own next would not stop it.
        if (owner instanceof AdvertisUtil) {
            ((AdvertisUtil) owner).handler.removeCallbacks(((AdvertisUtil) owner).next);
        }
        // From here on, any advance still pending on a previous owner fails the tag check and
        // stops re-posting.
        viewPager.setTag(R.id.utils_adv_owner, this);
        // Without this, a second start() on the same instance would queue two chains and turn
        // pages twice per interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    /** 停止轮播并清空 */
    public void setAdvClear() {
        // The adapter reads this same urls list. Clearing it before notifyDataSetChanged drops
        // getCount to 0, and POSITION_NONE then removes every page. The clear touches only the
        // constructor's copy, not the caller's list.
        handler.removeCallbacks(next);
        viewPager.clearOnPageChangeListeners();
        urls.clear();
        dotLayout.removeAllViews();
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Selects only the dot at position and deselects the others. With no dots (zero or one URL),
     * the loop does nothing.
     */
    private void showDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
         * all pages, which is how setAdvClear empties the pager.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageUtility.showImage(urls.get(position), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        Drawable d = image.getDrawable();
                        // The bitmap is read at click time, so it is null whenever the view's
                        // current drawable is not a BitmapDrawable.
                        Bitmap bit = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
                        callBack.AdvertisClick(position, bit);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * AdvertisClick gets the page index and that bitmap, which may be null. AdvertisChage gets
     * each newly selected index, including pages reached by auto-advance.
     */
    public interface AdvertisCallBack {
        void AdvertisClick(int position, Bitmap bit);

        void AdvertisChage(int position);
    }
}
