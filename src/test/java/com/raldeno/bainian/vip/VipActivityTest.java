/*
 * Drives the VIP booking screens under Robolectric against the stub server: the hospital list with
 * paging, sort, grade filter, city choice and name search, then the department tree, a day's
 * doctors, the time picker, confirmation with coupons and payment by balance. Each step builds the
 * next activity from the intent the previous screen started, so every extra in the chain
 * (hospitalId, departmentId, doctor, orderDate, orderHour, orderId) is checked hop by hop. Login
 * state is set per test, and the booking-rule test reads the wall clock to choose which assertions
 * apply.
 */
package com.raldeno.bainian.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.ChatMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.chat.ChatActivity;
import com.raldeno.bainian.main.SelectCityActivity;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.bainian.vip.bean.MallHospital;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.OrderApi;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest extends AppTest {

    /**
     * Collects the names of the MallHospital items in the adapter, in adapter order, so tests can
     * compare whole pages and orderings at once.
     */
    static List<String> hospitals(ListView lv) {
        List<String> out = new ArrayList<>();
        items(lv.getAdapter(), MallHospital.class).forEach(h -> out.add(h.getName()));
        return out;
    }

    /** Taps the control and then the popup list's row. */
    static void pick(Activity a, int id, int pos) {
        // The dialog is read right after the tap, so the popup must already be showing and must
        // contain a ListView with id lv_list; pos is passed both as the position and as the row
        // id.
        a.findViewById(id).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, pos, pos);
    }

    @Test
    public void findsHospitalsByCitySortAndGrade() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the first page
        // load that the next wait observes.
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity vip = c.get();
        ListView lv = vip.findViewById(R.id.lv_hospital);
        // Ten rows before a pull and twelve after it show a page size of ten with twelve matches
        // in all, so the second page holds two.
        waitFor(() -> hospitals(lv).size() == 10);
        assertEquals("北京协和医院", hospitals(lv).get(0)); // most bookings first, every city
        pull(vip.findViewById(R.id.sv_hosipital), true);
        waitFor(() -> hospitals(lv).size() == 12);
        c.pause().resume(); // back from a hospital: page 0 again
        waitFor(() -> hospitals(lv).size() == 10);
        pull(vip.findViewById(R.id.sv_hosipital), true);
        waitFor(() -> hospitals(lv).size() == 12);
        pick(vip, R.id.tv_order, 1); // 从低到高: a new query starts again at page 0
        // Waiting on both the size and the first name keeps the check from passing on the ten
        // stale rows of the previous order.
        waitFor(() -> hospitals(lv).size() == 10 && hospitals(lv).get(0).equals("章丘区中医医院"));
        pull(vip.findViewById(R.id.sv_hosipital), true);
        waitFor(() -> hospitals(lv).size() == 12);
        pick(vip, R.id.tv_grade, 0); // 三级甲等
        // Seven is fewer than a page of ten, so the whole filtered result fits on page 0.
        waitFor(() -> hospitals(lv).size() == 7);
        assertEquals("青岛市中医医院", hospitals(lv).get(0));

        vip.findViewById(R.id.tv_sel_city).performClick();
        // The city picker is opened with type vip, and the chosen city comes back as a new intent
        // to this activity, not as an activity result, so the test delivers cityId and cityName
        // through newIntent between pause and resume.
        Intent sel = next(vip);
        assertEquals(SelectCityActivity.class.getName(), sel.getComponent().getClassName());
        assertEquals("vip", sel.getStringExtra("type"));
        c.pause().newIntent(new Intent(app(), VipActivity.class).putExtra("cityId", "370200").putExtra("cityName", "青岛市")).resume();
        // The city narrows the list to exactly these two, in this order, and the header then shows
        // the city name.
        waitFor(() -> hospitals(lv).equals(List.of("青岛市中医医院", "青岛大学附属医院")));
        assertEquals("青岛市", text(vip, R.id.tv_sel_city));
        // Tapping the second row opens that hospital, whose id travels as a string extra.
        lv.performItemClick(null, 1, 1);
        assertEquals("9", next(vip).getStringExtra("id"));

        // search by name: nothing before the tap; a new keyword starts at page 0
        vip.findViewById(R.id.tv_search).performClick();
        // The search screen is built from the intent the search tap started, with a cityId extra
        // added to it.
        SearchHospitalActivity s = Robolectric.buildActivity(SearchHospitalActivity.class,
                next(vip).putExtra("cityId", "")).setup().get();
        // The results sit inside a PullToRefreshListView, so the inner ListView comes from
        // getRefreshableView.
        ListView found = ((PullToRefreshListView) s.findViewById(R.id.lv_hospital)).getRefreshableView();
        // Draining the main looper lets anything queued during setup run, so the empty list really
        // shows that nothing is fetched before the search icon is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(hospitals(found).isEmpty());
        ((EditText) s.findViewById(R.id.et_search)).setText("医院");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> hospitals(found).size() == 10);
        pull(s.findViewById(R.id.lv_hospital), true);
        waitFor(() -> hospitals(found).size() == 12);
        ((EditText) s.findViewById(R.id.et_search)).setText("中医");
        s.findViewById(R.id.iv_search).performClick();
        // Exactly these four names mean the earlier twelve rows were dropped rather than kept
        // above the new results.
        waitFor(() -> hospitals(found).equals(List.of("山东省中医院", "济南市中医医院", "青岛市中医医院", "章丘区中医医院")));
    }

    @Test
    public void departmentsThenChildrenOpenTheDoctors() {
        // The left list holds a hospital's top-level departments and the right list holds the
        // children of the selected one.
        HospitalCategoryActivity a = open(HospitalCategoryActivity.class, new Intent().putExtra("id", "2"));
        ListView first = a.findViewById(R.id.lv_first), second = a.findViewById(R.id.lv_second);
        // With nothing tapped yet, the three children shown belong to the first department.
        waitFor(() -> first.getAdapter().getCount() == 2 && second.getAdapter().getCount() == 3);
        first.performItemClick(null, 1, 1); // 外科
        waitFor(() -> second.getAdapter().getCount() == 2);
        second.performItemClick(null, 0, 0);
        // The doctor list takes the hospital id from this screen's own extra, and the id and name
        // of the tapped child rather than its parent.
        Intent i = next(a);
        assertEquals(HospitalDoctorListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("hospitalId"));
        assertEquals("21", i.getStringExtra("departmentId"));
        assertEquals("骨科", i.getStringExtra("departmentName"));
    }

    @Test
    public void doctorsOfTheTappedDayWithTheirHours() {
        HospitalDoctorListActivity l = doctorList(1);
        ListView lv = l.findViewById(R.id.lv_doctor);
        List<Doctor> ds = items(lv.getAdapter(), Doctor.class);
        // The second doctor depends on tomorrow's ISO weekday: an odd value gives 李华 and an even
        // one gives 王芳. For a Thursday, getValue() is 4, 4 % 2 is 0, so 王芳 is expected.
        String other = LocalDate.now().plusDays(1).getDayOfWeek().getValue() % 2 == 1 ? "李华" : "王芳";
        assertEquals("张明", ds.get(0).getName());
        assertEquals(other, ds.get(1).getName());
        // Start and end times are the chosen day's ISO date followed by HH:mm.
        String d = LocalDate.now().plusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE);
        assertEquals(d + " 08:00", ds.get(0).getStartTime());
        assertEquals(d + " 17:30", ds.get(0).getEndTime());
        assertEquals("山东省立医院", ds.get(0).getHospitalName());
        // row() gives the rendered view, so the rating and the 擅长 prefix checked next are what the
        // adapter binds, not raw bean fields.
        android.view.View row = row(lv, 0);
        assertEquals(5, ((RatingBar) row.findViewById(R.id.rb_level)).getProgress());
        assertEquals("擅长 冠心病、高血压", text(row, R.id.tv_goodat));
        lv.performItemClick(null, 0, 0);
        Intent i = next(l);
        assertEquals(DoctorDetailActivity.class.getName(), i.getComponent().getClassName());
        // The whole Doctor travels as a Serializable extra, and the day goes separately as the
        // orderDate string.
        assertEquals("张明", ((Doctor) i.getSerializableExtra("doctor")).getName());
        assertEquals(tomorrow(), i.getStringExtra("orderDate"));
    }

    @Test
    public void choosesATimeFromTheDoctorsHours() {
        loggedInUser();
        Doctor d = doctors(1).get(0);
        DoctorDetailActivity detail = open(DoctorDetailActivity.class, new Intent()
                .putExtra("doctor", d).putExtra("orderDate", tomorrow()).putExtra("week", "周一"));
        // Waiting for the hospital name makes sure the detail screen has shown its data before
        // apply is tapped.
        waitFor(() -> text(detail, R.id.tv_hospital_name).equals("山东省立医院"));
        detail.findViewById(R.id.tv_apply).performClick();
        DoctorOrderActivity order = Robolectric.buildActivity(DoctorOrderActivity.class, next(detail)).setup().get();
        assertEquals("普通门诊100", text(order, R.id.tv_price));
        order.findViewById(R.id.tv_apply).performClick();
        // Confirming the time popup unchanged keeps its default choice; the hour is formatted
        // without a leading zero, so 08:00 becomes 8:00.
        tapDialog(R.id.tv_ok);
        Intent i = next(order);
        assertEquals(ConfirmDoctorOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("8:00", i.getStringExtra("orderHour")); // the first start of the day
        assertEquals(tomorrow(), i.getStringExtra("orderDate"));
    }

    @Test
    public void confirmsWithACouponAndPaysByBalance() {
        Account a = loggedInUser();
        // The price is 100, as the 普通门诊100 text shows, so only c1 is offered and its 20 comes off
        // to leave 80.0; c2 needs 300 and stays off the list, which is why the list holds one
        // coupon.
        coupon(a, "c1", 20, 50);
        coupon(a, "c2", 200, 300); // the price does not reach it
        ConfirmDoctorOrderActivity c = confirm(doctors(1).get(0), "9:30");
        // The slot is the start plus half an hour: 9:30 is shown as 9:30-10:00.
        assertEquals("9:30-10:00", text(c, R.id.tv_order_hour));
        ListView coupons = c.findViewById(R.id.lv_coupons);
        // The coupons arrive after a load, so the adapter can still be null at first.
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        row(coupons, 0).findViewById(R.id.iv_coupon).performClick();
        assertEquals("实际支付：80.0元", text(c, R.id.tv_actual_pay));
        c.findViewById(R.id.tv_confirm_order).performClick();
        Intent pay = next(c);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PayChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("6", pay.getStringExtra("orderType"));
        assertEquals("80.0", pay.getStringExtra("totalAmount"));
        // The stored order is polled later for its orderStatus, so this JSONObject must be the
        // live record the payment updates, not a copy.
        JSONObject o = order(pay.getStringExtra("orderId"));
        assertEquals(pay.getStringExtra("orderSn"), o.getString("orderSn"));
        assertEquals(0, new BigDecimal("80").compareTo(o.getBigDecimal("totalAmount")));
        // Placing the order sets status 1 on c1, the first coupon created for this account.
        assertEquals(1, OrderApi.coupons(a).get(0).getIntValue("status"));

        // A balance of 100 paying 80 should leave 20 once the order has reached status 8.
        a.balance = new BigDecimal("100");
        PayChoiceActivity p = Robolectric.buildActivity(PayChoiceActivity.class, pay).setup().get();
        ((RadioButton) p.findViewById(R.id.rb_yue)).setChecked(true);
        p.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> o.getIntValue("orderStatus") == 8);
        assertEquals(0, new BigDecimal("20").compareTo(a.balance));

        // a coupon as large as the price leaves nothing to pay
        coupon(a, "c3", 100, 100);
        // c3 is 100 against a price of 100, so the total is 0.0; a list of one also shows that the
        // used c1 is not offered again and c2 is still out of reach.
        ConfirmDoctorOrderActivity free = confirm(doctors(1).get(0), "10:30");
        ListView freeCoupons = free.findViewById(R.id.lv_coupons);
        waitFor(() -> freeCoupons.getAdapter() != null && freeCoupons.getAdapter().getCount() == 1);
        row(freeCoupons, 0).findViewById(R.id.iv_coupon).performClick();
        free.findViewById(R.id.tv_confirm_order).performClick();
        assertEquals("0.0", next(free, PayChoiceActivity.class).getStringExtra("totalAmount"));
    }

    @Test
    public void bookingRulesAndMistakes() {
        // not logged in: the login dialog instead of the order or the chat
        com.raldeno.common.util.UserSingleton.getInstance().setSysUser(null);
        Doctor d = doctors(1).get(0);
        ConfirmDoctorOrderActivity out = confirm(d, "9:00");
        out.findViewById(R.id.tv_confirm_order).performClick();
        // The login dialog is recognised by its edt_phone field.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Resetting makes the next latest dialog the one opened by the chat button, not the one
        // left over from the order.
        ShadowDialog.reset();
        vip.findViewById(R.id.txt_comm_head_right).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));

        // a time past the doctor's hours is refused by the server
        loggedInUser();
        // 18:00 is after the 17:30 end, so the server refuses the order with a toast and no pay
        // screen starts.
        ConfirmDoctorOrderActivity late = confirm(d, "18:00");
        late.findViewById(R.id.tv_confirm_order).performClick();
        toast("预约时段不在出诊时间内");
        assertNull(shadowOf(late).getNextStartedActivity());

        // hours already over
        String y = LocalDate.now().minusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE);
        // Yesterday's hours have already ended, so apply shows the off-duty toast instead of the
        // time popup.
        d.setStartTime(y + " 08:00");
        d.setEndTime(y + " 17:30");
        DoctorOrderActivity order = open(DoctorOrderActivity.class, new Intent().putExtra("doctor", d).putExtra("orderDate", y));
        order.findViewById(R.id.tv_apply).performClick();
        assertEquals("专家已下班！", ShadowToast.getTextOfLatestToast());

        // today the first start offered is 30 minutes from now, or none after hours
        Doctor today = doctors(0).get(0);
        DoctorOrderActivity now = open(DoctorOrderActivity.class, new Intent().putExtra("doctor", today));
        // After the reset, getLatestDialog below can only return a popup opened by this tap.
        ShadowDialog.reset();
        LocalDateTime soon = LocalDateTime.now().plusMinutes(30);
        now.findViewById(R.id.tv_apply).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // The branch follows the wall clock: if now plus 30 minutes passes 17:30 or falls on the
        // next day, hours are over; inside the hours, the first start offered is that time, with
        // one minute allowed for drift between the two clock readings; before 08:00 nothing is
        // asserted. At 10:05, for example, 10:35 or 10:36 is accepted.
        if (soon.isAfter(soon.toLocalDate().atTime(17, 30)) || soon.toLocalDate().isAfter(LocalDate.now())) {
            assertEquals("专家已下班！", ShadowToast.getTextOfLatestToast());
        } else if (soon.toLocalTime().isAfter(java.time.LocalTime.of(8, 0))) {
            pop.findViewById(R.id.tv_ok).performClick();
            String h = next(now).getStringExtra("orderHour");
            assertTrue(h, h.equals(soon.format(DateTimeFormatter.ofPattern("H:mm")))
                    || h.equals(soon.plusMinutes(1).format(DateTimeFormatter.ofPattern("H:mm"))));
        }
    }

    @Test
    public void asksTheBookingDesk() {
        loggedInUser();
        // With a user logged in, the header's right button opens the chat instead of the login
        // dialog.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.txt_comm_head_right).performClick();
        Intent chat = next(vip);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kefu_vip", chat.getStringExtra("userId"));
        assertEquals("挂号专家", ((ChatMessage) chat.getSerializableExtra("ChatMessage")).getNicknameTo());
    }
}
