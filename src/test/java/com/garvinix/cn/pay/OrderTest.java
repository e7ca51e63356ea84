/*
 * Tests the order page of activity 2, from the address step through to payment, against the test
 * server's store. order() logs a user in, starts OrderActivity with the extras its caller sends,
 * and checks the price. Each MailAddressActivity is then taken with nextParceled and its result
 * handed back with returnResult, so every address change is checked both in the store and on the
 * order page. Payment stops at the WeChat install note, so the success panel is reached by
 * changing the store and calling weChatPayAnswers.
 */
package com.garvinix.cn.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.act.ActTestBase;
import com.garvinix.cn.address.MailAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order page with its mailing address (places, create, edit, pick) and its pay-success panel. */
public class OrderTest extends ActTestBase {

    /** The order page of activity 2, as its caller would start it, with uid logged in and its addresses loaded. */
    OrderActivity order(long uid) {
        login(uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("act_id", 2L).putExtra("price", 9900).putExtra("title", "英语口语营");
        OrderActivity order = start(OrderActivity.class, intent);
        settle(500);
        assertEquals("99.0", text(order, R.id.mPayTagPrice));
        return order;
    }

    static void type(MailAddressActivity mail, int id, String text) {
        ((TextView) mail.findViewById(id)).setText(text);
    }

    /** Taps the row of the area popup showing name. */
    static void pick(String name) {
        // The rows are searched again on every poll because the list fills asynchronously.
        // Returning true ends the wait after the one matching click.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mMailAddressAreaList);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.mAddressName).equals(name)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void newAddressThenOrderStaysUnpaidUntilPaid() {
        OrderActivity order = order(1004);
        order.findViewById(R.id.mPayAlone).performClick();
        // Paying with no address is refused with the address note.
        assertEquals(order.getString(R.string.order_pay_address_note), ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.mPayAddressAddLayout).performClick();
        MailAddressActivity mail = nextParceled(order, MailAddressActivity.class);
        settle(300);
        type(mail, R.id.mMailReceiver, "王助教");
        type(mail, R.id.mMailMobile, "13800000004");
        // Replacing the mobile with a seven-digit number makes the first save fail with the
        // area-and-mobile note. The full number is typed again before the second save.
        type(mail, R.id.mMailMobile, "1380000");
        type(mail, R.id.mMainAddressDetail, "天河路100号");
        mail.findViewById(R.id.mMailAddressArea).performClick();
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        // The area field joins province, city and district with spaces. The order page later shows
        // them run together, followed by the detail.
        assertEquals("广东省 深圳市 南山区", text(mail, R.id.mMailAddressArea));
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        assertEquals(mail.getString(R.string.mail_area_mobile_note), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.mMailMobile, "13800000004");
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        waitFor(mail::isFinishing);
        // The new address takes id 2 in the addresses table.
        JsonObject saved = find("addresses", "id", 2);
        assertEquals(1004, saved.get("uid").getAsLong());
        assertEquals(440305, saved.get("area_code").getAsInt());
        returnResult(mail, order);
        assertEquals("广东省深圳市南山区天河路100号", text(order, R.id.mPayAddressUserAddress));

        order.findViewById(R.id.mPayAlone).performClick();
        // With no WeChat app present, placing the order ends in the install note. The order row is
        // already stored with trade_state 3, and the success panel stays hidden.
        waitFor(() -> order.getString(R.string.order_pay_wx_install_note).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject placed = find("orders", "order_id", 1);
        assertEquals(3, placed.get("trade_state").getAsInt());
        settle(300);
        assertEquals(View.GONE, order.findViewById(R.id.mPaySuccLayout).getVisibility());

        // test code marks the order paid, and WeChat would report the payment
        store(s -> {
            placed.addProperty("trade_state", 1);
            return null;
        });
        // Result code 0 is handed to the page as WeChat's pay answer. The success panel then
        // appears, and user 1004 holds role 2 in activity 2.
        weChatPayAnswers(order, 0);
        waitFor(() -> shown(order, R.id.mPaySuccLayout));
        assertEquals(2, role(2, 1004));
        order.findViewById(R.id.mOrderPayCourseMomentsLayout).performClick();
    }

    @Test
    public void editAndPickAnExistingAddress() {
        OrderActivity order = order(1002);
        // User 1002 already has address 1, shown as province, city, district and detail in one
        // string.
        assertEquals("北京市北京市海淀区中关村大街1号", text(order, R.id.mPayAddressUserAddress));
        order.findViewById(R.id.mPayAddressExistLayout).performClick();
        MailAddressActivity mail = nextParceled(order, MailAddressActivity.class);
        settle(300);
        ListView list = mail.findViewById(R.id.mMainExistAddressList);
        // Exactly one existing address is listed, and its edit button opens the form holding the
        // stored detail.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.mAddressExistEdit).performClick();
        assertEquals("中关村大街1号", text(mail, R.id.mMainAddressDetail));
        type(mail, R.id.mMainAddressDetail, "中关村大街2号");
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        waitFor(mail::isFinishing);
        // Editing keeps the id, so row 1 in the store now carries the new detail.
        assertEquals("中关村大街2号", find("addresses", "id", 1).get("address").getAsString());
        returnResult(mail, order);
        assertEquals("北京市北京市海淀区中关村大街2号", text(order, R.id.mPayAddressUserAddress));

        // picking the address from the list hands it back as it is
        order.findViewById(R.id.mPayAddressExistLayout).performClick();
        MailAddressActivity again = nextParceled(order, MailAddressActivity.class);
        ListView rows = again.findViewById(R.id.mMainExistAddressList);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.mAddressExistItemLayout).performClick();
        waitFor(again::isFinishing);
        returnResult(again, order);
        assertEquals("北京市北京市海淀区中关村大街2号", text(order, R.id.mPayAddressUserAddress));
    }
}
