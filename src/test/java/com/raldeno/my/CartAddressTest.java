/*
 * Robolectric tests of the cart and the receiver addresses: ticking, editing, deleting and
 * checking out cart lines, and adding, editing, defaulting, deleting and picking addresses. Cart
 * lines and addresses live in the stub server's per-account lists from OrderApi, which the tests
 * seed directly and then read back, so each screen action is checked on the stored JSON. fill()
 * carries the form through the round trip to SelLocationActivity and back, and both new addresses
 * are made with it.
 */
package com.raldeno.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.market.ConfirmOrderActivity;
import com.raldeno.my.bean.MallCart;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.mylibrary.R;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.OrderApi;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartAddressTest extends AppTest {

    /**
     * Builds a cart record as the stub server stores it, with a fresh server id; type 0 marks a
     * shop line and 1 a massage line, the split the cart's tabs follow.
     */
    public static JSONObject cartLine(String goodsId, String spec, int count, String type) {
        JSONObject c = new JSONObject();
        c.put("cartId", String.valueOf(server.state().nextId()));
        c.put("goodsId", goodsId);
        c.put("spec", spec);
        c.put("count", count);
        c.put("type", type);
        return c;
    }

    @Test
    public void cartTicksEditsDeletesAndChecksOut() {
        Account a = loggedInUser();
        List<JSONObject> cart = OrderApi.cart(a);
        // Two shop lines and one massage line; the shop tab lists only the two of type 0.
        cart.add(cartLine("3", "100片", 2, "0"));
        cart.add(cartLine("6", "250g", 1, "0"));
        cart.add(cartLine("2", "60分钟", 1, "1"));
        CartActivity c = open(CartActivity.class, new Intent().putExtra("type", "0"));
        ListView lv = c.findViewById(R.id.lv_cart);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Checking out with nothing ticked is refused with a toast.
        c.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择商品后操作", ShadowToast.getTextOfLatestToast());
        row(lv, 0).findViewById(R.id.iv_select).performClick();
        row(lv, 1).findViewById(R.id.iv_select).performClick();
        // 2 × 89.00 for goods 3 plus 45.00 for goods 6 gives 223.00.
        assertEquals("￥223.00", text(c, R.id.tv_total));

        TextView right = c.findViewById(R.id.txt_comm_head_right);
        // The header's right button toggles 编辑 and 完成; the count raised in edit mode is saved when
        // 完成 is tapped, giving a stored count of 2 and the header back at 编辑.
        right.performClick(); // 编辑
        row(lv, 1).findViewById(R.id.tv_plus).performClick();
        right.performClick(); // 完成
        waitFor(() -> cart.get(1).getIntValue("count") == 2 && "编辑".contentEquals(right.getText()));

        // In edit mode the action button deletes ticked lines; unticking the second leaves only
        // goods 3 ticked, so after the dialog the stored cart keeps goods 6 and the massage line
        // and the tab shows one row.
        right.performClick();
        row(lv, 1).findViewById(R.id.iv_select).performClick(); // untick 枸杞
        c.findViewById(R.id.tv_ok).performClick(); // 删除
        tapDialog(R.id.btnSure);
        waitFor(() -> cart.size() == 2 && lv.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        right.performClick();
        waitFor(() -> "编辑".contentEquals(right.getText()));

        // Ticking the remaining line and checking out passes it, with its edited count of 2, in
        // cartList to ConfirmOrderActivity.
        row(lv, 0).findViewById(R.id.iv_select).performClick();
        c.findViewById(R.id.tv_ok).performClick(); // 去结算
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<MallCart> lines = (ArrayList<MallCart>) next.getSerializableExtra("cartList");
        assertEquals("6", lines.get(0).getGoodsId());
        assertEquals(2, lines.get(0).getCount());

        ((RadioButton) c.findViewById(R.id.rb_massage)).setChecked(true);
        // The massage tab shows only the type-1 line, goods 2.
        waitFor(() -> lv.getAdapter().getCount() == 1 && ((MallCart) lv.getAdapter().getItem(0)).getGoodsId().equals("2"));
    }

    /** Fills the address form; picks the area through SelLocationActivity with the keyword. */
    private static AddressActivity fill(AddressActivity f, String name, String phone, String keyword) {
        ((EditText) f.findViewById(R.id.et_name)).setText(name);
        ((EditText) f.findViewById(R.id.et_phone)).setText(phone);
        // The area row starts the location search for request 300; Enter in the box runs the
        // search, and the first row picked returns 301, which fills the form's area and street.
        f.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(300, pick.requestCode);
        SelLocationActivity sel = open(SelLocationActivity.class, pick.intent);
        EditText search = sel.findViewById(R.id.et_search);
        ListView lv = sel.findViewById(R.id.lv_location);
        search.setText(keyword);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> lv.getAdapter().getCount() > 0);
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals(301, shadowOf(sel).getResultCode());
        shadowOf(f).receiveResult(pick.intent, 301, shadowOf(sel).getResultIntent());
        return f;
    }

    @Test
    public void addsEditsDefaultsDeletesAndPicksAddresses() {
        SharedPreferencesUtil.save(app(), "city", "济南市");
        SharedPreferencesUtil.save(app(), "cityId", "370100");
        Account a = loggedInUser();
        List<JSONObject> saved = OrderApi.addresses(a);
        ActivityController<AddressListActivity> listCtl = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(app(), AddressListActivity.class)).setup();
        AddressListActivity list = listCtl.get();
        list.findViewById(R.id.txt_comm_head_right).performClick(); // 新增
        AddressActivity f = open(AddressActivity.class, shadowOf(list).getNextStartedActivity());
        // The phone 1380000 has only seven digits, so saving puts an error on the field instead of
        // closing the form.
        fill(f, "张三", "1380000", "舜华路");
        assertEquals("济南市高新区", text(f, R.id.tv_city));
        assertEquals("舜华路1号", text(f, R.id.et_address));
        f.findViewById(R.id.txt_comm_head_right).performClick();
        assertEquals("电话号码格式不对", error(f, R.id.et_phone));
        ((EditText) f.findViewById(R.id.et_phone)).setText("13800000001");
        f.findViewById(R.id.txt_comm_head_right).performClick();
        waitFor(f::isFinishing);
        // The stored record joins area and street into detailAddress, keeps the picked place's
        // coordinates and, as the account's first address, gets isDefault 1.
        JSONObject first = saved.get(0);
        assertEquals("济南市高新区舜华路1号", first.getString("detailAddress"));
        assertEquals(36.6688, first.getDoubleValue("lat"), 1e-9);
        assertEquals(1, first.getIntValue("isDefault")); // the first address is the default

        AddressActivity f2 = fill(open(AddressActivity.class, new Intent()), "李四", "13800000002", "泉城");
        // Saving a second address with set-default ticked clears the first one's default, leaving
        // a single default.
        f2.findViewById(R.id.ll_set_default).performClick();
        f2.findViewById(R.id.txt_comm_head_right).performClick();
        waitFor(() -> saved.size() == 2);
        assertEquals(0, first.getIntValue("isDefault"));

        // the search says when nothing is found
        SelLocationActivity sel = open(SelLocationActivity.class, new Intent());
        ((EditText) sel.findViewById(R.id.et_search)).setText("不存在的地方");
        // A search with no match answers with a toast.
        sel.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        toast("暂无结果");

        ListView lv = list.findViewById(R.id.lv_address);
        // Resuming the list reloads it from the stub, so both addresses appear.
        listCtl.pause().resume(); // back on the list
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Row 0 is the first address; its default button moves the default back to it and off the
        // second.
        row(lv, 0).findViewById(R.id.ll_default).performClick();
        waitFor(() -> first.getIntValue("isDefault") == 1 && saved.get(1).getIntValue("isDefault") == 0);

        // Editing changes the existing record in place: the name is updated and the count stays 2.
        row(lv, 0).findViewById(R.id.tv_edit).performClick();
        AddressActivity edit = open(AddressActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_name)).setText("张三丰");
        edit.findViewById(R.id.txt_comm_head_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals(2, saved.size());
        assertEquals("张三丰", first.getString("name"));

        // Deleting the second address needs the dialog's confirmation.
        row(lv, 1).findViewById(R.id.tv_del).performClick();
        tapDialog(R.id.btnSure);
        waitFor(() -> saved.size() == 1 && lv.getAdapter().getCount() == 1);

        // picking an address for an order
        AddressListActivity pick = open(AddressListActivity.class, new Intent().putExtra("toResult", true));
        ListView plv = pick.findViewById(R.id.lv_address);
        waitFor(() -> plv.getAdapter().getCount() == 1);
        plv.performItemClick(row(plv, 0), 0, 0);
        assertEquals(101, shadowOf(pick).getResultCode());
        MallReceiver r = (MallReceiver) shadowOf(pick).getResultIntent().getSerializableExtra("addressBean");
        assertEquals("张三丰", r.getName());
        assertTrue(pick.isFinishing());
    }
}
