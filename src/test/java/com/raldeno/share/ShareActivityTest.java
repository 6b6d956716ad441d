/*
 * Shares a goods item to WeChat Moments from its detail screen. It checks what was sent, the
 * toast, that the picker closes, and the page the shared link serves, then checks that cancelling
 * sends nothing. ShareAction.SHARED lists every share sent and outlives each test, so its size is
 * read before each action.
 */
package com.raldeno.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raldeno.market.GoodsDetailActivity;
import com.raldeno.mylibrary.R;
import com.raldeno.testing.AppTest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends AppTest {

    @Test
    public void goodsShareGoesOutWithItsPageAndThePickerCloses() throws Exception {
        GoodsDetailActivity d = goods("6", "0");
        d.findViewById(R.id.iv_product_share).performClick();
        // The picker is built from the intent the detail screen started, so it gets what that
        // screen passed.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        int before = ShareAction.SHARED.size();
        share.findViewById(R.id.ll_wx_pyq).performClick();
        waitFor(() -> ShareAction.SHARED.size() > before);
        // The newest entry is this test's share, since the wait above saw the list grow past its
        // earlier size.
        ShareAction sent = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.platform);
        assertEquals("宁夏枸杞", sent.title);
        assertEquals("颗粒饱满。", sent.text);
        assertTrue(sent.media.url.endsWith("/upload/goods/6.png"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("分享成功"));
        assertTrue(share.isFinishing());
        // The link is fetched over HTTP; its page must show the goods name and its price.
        String page = page(sent.targetUrl);
        assertTrue(page, page.contains("宁夏枸杞") && page.contains("￥45.00"));

        ShareActivity cancel = open(ShareActivity.class, new Intent().putExtra("title", "t").putExtra("url", sent.targetUrl));
        int n = ShareAction.SHARED.size();
        cancel.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(n, ShareAction.SHARED.size());
    }
}
