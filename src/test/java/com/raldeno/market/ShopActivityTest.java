/*
 * Robolectric tests of the market catalogue: the product grid's sorting and paging, category
 * filtering through CategoryActivity or a popup, and the search screen's keyword history. The
 * product list depends on the city saved in shared preferences, which the @Before step sets to
 * 370100 and one test changes to list another city's massage services. The type extra picks shop
 * goods with 0 and massage with 1, both for the listing and for the search history.
 */
package com.raldeno.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.base.utility.CacheFile;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.mylibrary.R;
import com.raldeno.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest extends AppTest {

    /**
     * Runs before each test, so each starts from city 370100 whatever an earlier test saved.
     */
    @Before
    public void city() {
        SharedPreferencesUtil.save(app(), "cityId", "370100");
    }

    @Test
    public void browsesSortsPagesAndOpensGoods() throws Exception {
        ShopActivity shop = open(ShopActivity.class, new Intent().putExtra("type", "0"));
        PullToRefreshGridView grid = shop.findViewById(R.id.pgv_product);
        // The first page holds 10 products; sorting by sales puts 维生素C咀嚼片 first.
        waitNames(grid, 10);
        ((RadioButton) shop.findViewById(R.id.rb_highest_sale)).setChecked(true);
        waitFor(() -> names(grid).get(0).equals("维生素C咀嚼片"));
        assertEquals("复合维生素片", names(grid).get(1));
        // Pulling up loads the next page, here an eleventh product; choosing another sort reloads
        // from page one, back to 10.
        pull(grid, true);
        assertEquals("足底按摩垫", waitNames(grid, 11).get(10));
        ((RadioButton) shop.findViewById(R.id.rb_lowest_price)).setChecked(true);
        waitFor(() -> names(grid).size() == 10 && names(grid).get(0).equals("新疆和田大枣"));
        ((RadioButton) shop.findViewById(R.id.rb_highest_price)).setChecked(true);
        waitFor(() -> names(grid).get(0).equals("东阿阿胶块250g"));

        // Under the highest-price sort, position 0 opens the detail screen with id 1 and passes
        // the type on.
        grid.getRefreshableView().performItemClick(null, 0, 0);
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("0", next.getStringExtra("type"));

        // massage in 青岛: only the services offered there
        SharedPreferencesUtil.save(app(), "cityId", "370200");
        ShopActivity massage = open(ShopActivity.class, new Intent().putExtra("type", "1"));
        List<String> m = waitNames(massage.findViewById(R.id.pgv_product), 2);
        assertEquals(List.of("中医全身推拿60分钟", "艾灸调理"), m);
    }

    @Test
    public void categoryPickFillsTheListWithThatCategoryOnly() throws Exception {
        // Built through a controller so that newIntent can later hand the category pick to this
        // same screen.
        ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class,
                new Intent(app(), ShopActivity.class).putExtra("type", "0")).setup();
        ShopActivity shop = c.get();
        PullToRefreshGridView grid = shop.findViewById(R.id.pgv_product);
        waitNames(grid, 10);
        pull(grid, true);
        // Eleven rows are loaded first, so the check after the pick shows the list replaced, not
        // appended.
        waitNames(grid, 11);

        shop.findViewById(R.id.ll_category).performClick();
        CategoryActivity cat = opened(shop, CategoryActivity.class);
        ListView first = cat.findViewById(R.id.lv_first), second = cat.findViewById(R.id.lv_second);
        waitFor(() -> second.getAdapter().getCount() == 2);
        // The first list shows the 3 first-level categories, and the second starts with the 2
        // children of the first one.
        assertEquals(3, first.getAdapter().getCount()); // first-level ones only
        first.performItemClick(null, 1, 0); // 中药滋补
        waitFor(() -> ((com.raldeno.market.bean.MallCategory) second.getAdapter().getItem(0)).getName().equals("阿胶"));
        // Tapping a leaf starts an intent carrying categoryId 1021.
        second.performItemClick(null, 0, 0);
        Intent leaf = shadowOf(cat).getNextStartedActivity();
        assertEquals("1021", leaf.getStringExtra("categoryId"));

        // Delivering that intent to the running shop reloads the grid with only that category's 2
        // products.
        c.newIntent(leaf);
        waitFor(() -> names(grid).size() == 2);
        assertEquals(List.of("东阿阿胶块250g", "阿胶糕"), names(grid));

        // massage: the popup of the server's massage categories
        ShopActivity massage = open(ShopActivity.class, new Intent().putExtra("type", "1"));
        PullToRefreshGridView mg = massage.findViewById(R.id.pgv_product);
        waitNames(mg, 4);
        massage.findViewById(R.id.ll_category).performClick();
        // For massage the categories come in a popup list of names; position 1, 足疗, leaves one
        // service.
        ListView pop = (ListView) popup();
        assertEquals(3, pop.getAdapter().getCount());
        assertEquals("足疗", pop.getAdapter().getItem(1));
        pop.performItemClick(null, 1, 0);
        waitFor(() -> names(mg).size() == 1);
        assertEquals("中药足疗45分钟", names(mg).get(0));
    }

    @Test
    public void searchKeepsHistoryAndSearchesAgainFromIt() throws Exception {
        // Empties the shop history file, so the count below reflects only this test's searches.
        CacheFile.writeCache(app(), "history_shop.json", "");
        SearchActivity s = open(SearchActivity.class, new Intent().putExtra("type", "0"));
        PullToRefreshGridView grid = s.findViewById(R.id.pgv_product);
        EditText box = s.findViewById(R.id.et_search);
        box.setText("");
        // An empty box lists all products, 10 on the first page and 11 after a pull.
        s.findViewById(R.id.iv_search).performClick(); // an empty box searches everything
        waitNames(grid, 10);
        pull(grid, true);
        waitNames(grid, 11);
        box.setText("蛋白粉");
        s.findViewById(R.id.iv_search).performClick();
        assertEquals(List.of("乳清蛋白粉", "大豆蛋白粉"), waitNames(grid, 2));
        box.setText("阿胶");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> names(grid).contains("阿胶糕"));
        box.setText("蛋白粉");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> names(grid).contains("乳清蛋白粉"));

        SearchActivity again = open(SearchActivity.class, new Intent().putExtra("type", "0"));
        AdapterView<?> history = again.findViewById(R.id.lv_history);
        // Three non-empty searches, one keyword repeated, leave two entries with 阿胶 first; the
        // empty search left none.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("阿胶", history.getAdapter().getItem(0));
        assertEquals("蛋白粉", history.getAdapter().getItem(1));
        // Tapping the first entry searches 阿胶 again and shows the result panel.
        history.performItemClick(null, 0, 0);
        PullToRefreshGridView g2 = again.findViewById(R.id.pgv_product);
        assertEquals(List.of("东阿阿胶块250g", "阿胶糕"), waitNames(g2, 2));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_result).getVisibility());
        // massage keeps its own history
        SearchActivity m = open(SearchActivity.class, new Intent().putExtra("type", "1"));
        // Massage history is separate from the shop's, so with nothing saved the clear button
        // stays hidden.
        assertEquals(View.GONE, m.findViewById(R.id.tv_clear_history).getVisibility());
    }
}
