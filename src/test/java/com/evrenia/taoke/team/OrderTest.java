/*
 * Robolectric tests cover the order screens opened from the Mine tab: the list, copying a number,
 * searching, the long-press filter for the same goods, the commission filter popup and claiming a
 * lost order. The qualifier sets a tall 360x1600dp screen, so a list lays out more rows at once
 * for Flow.all to find. The order list holds one pager per platform, each with its own pager of
 * status pages, and statusPage digs through both to the page shown. Every test starts from
 * Flow.mineTab, which resets StubStore, so an order claimed in one test never reaches another.
 */
package com.evrenia.taoke.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.FindBackOrderActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.OrderListActivity;
import com.evrenia.taoke.activity.OrderSearchActivity;
import com.evrenia.taoke.activity.OrderSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** My orders, the order search, and claiming a lost order, reached from the Mine tab. */
@Config(qualifiers = "w360dp-h1600dp")
public class OrderTest extends BackendTest {
    private MainActivity main;

    @Before
    public void openMineTab() {
        main = Flow.mineTab();
    }

    /** The order numbers the page shows, in order. */
    private static String orderNos(View page) {
        // Each order number view shows a label before the number. Stripping the label leaves only
        // the numbers, each followed by ';'.
        return Flow.joined(page, R.id.order_no).replace("订单号:", "");
    }

    /** The shown page of the platform tab: its own pager's shown status page. */
    private static View statusPage(OrderListActivity list) {
        // The outer pager's current page is the platform fragment. Its inner pager uses the same
        // id, R.id.order_view_pager, so findViewById on the activity returns the outer one first
        // and findViewById on the platform view returns the inner one.
        View platform = Flow.page(list, R.id.order_view_pager);
        androidx.viewpager.widget.ViewPager inner = platform.findViewById(R.id.order_view_pager);
        return ((androidx.fragment.app.FragmentPagerAdapter) inner.getAdapter()).getItem(inner.getCurrentItem()).getView();
    }

    @Test
    public void listCopySearchLongPressAndFindBack() {
        main.findViewById(R.id.llWoDeDingDan).performClick();
        OrderListActivity list = Flow.next(main, OrderListActivity.class);
        View page = statusPage(list);
        // The expected order is the list's own and not numeric: ...3 comes before ...4, and ...2
        // comes last.
        assertEquals("1800000000000001;1800000000000003;1800000000000004;1800000000000002;", orderNos(page));
        Flow.all(page, R.id.copy).get(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1800000000000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制完成", toast());

        list.findViewById(R.id.search).performClick();
        OrderSearchActivity search = Flow.next(list, OrderSearchActivity.class);
        ((EditText) search.findViewById(R.id.edSearch)).setText("1800000000000003");
        search.findViewById(R.id.tvSearch).performClick();
        OrderSearchResultActivity found = Flow.next(search, OrderSearchResultActivity.class);
        assertEquals("1800000000000003;", orderNos(found.getWindow().getDecorView()));

        // The long press goes to a row of the first list after the search screens were opened
        // above it; that activity and its views are still held. Flow.next(list, ...) then takes
        // the screen the long press started.
        Flow.all(page, R.id.trade_info).get(0).performLongClick();
        OrderSearchResultActivity same = Flow.next(list, OrderSearchResultActivity.class);
        assertEquals("筛选相同商品", text(same, R.id.tvTitle));
        assertEquals("1800000000000001;", orderNos(same.getWindow().getDecorView()));

        main.findViewById(R.id.llZhaohui).performClick();
        FindBackOrderActivity findBack = Flow.next(main, FindBackOrderActivity.class);
        ((EditText) findBack.findViewById(R.id.edOrderNumber)).setText(" 1800000000000099 ");
        findBack.findViewById(R.id.btnCommit).performClick();
        settleAndIdle(300);
        assertEquals("恭喜您找回丢失订单", toast());
        main.findViewById(R.id.llWoDeDingDan).performClick();
        OrderListActivity again = Flow.next(main, OrderListActivity.class);
        // The claimed order shows third, between ...3 and ...4, in the list's own order.
        assertEquals("1800000000000001;1800000000000003;1800000000000099;1800000000000004;1800000000000002;",
                orderNos(statusPage(again)));
    }

    @Test
    public void pressingAndHoldingATaobaoOrderOpensOnlyTheSameGoodsList() {
        main.findViewById(R.id.llWoDeDingDan).performClick();
        OrderListActivity list = Flow.next(main, OrderListActivity.class);
        View row = Flow.all(statusPage(list), R.id.trade_info).get(0);
        // A real touch sequence replaces performLongClick. After ACTION_DOWN, the main looper is
        // advanced past the long-press timeout plus 200 ms so the long press fires, and ACTION_UP
        // follows at the same point. The final assert checks that after the same-goods screen is
        // taken, nothing else was started, so the release did not also act as a click.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        OrderSearchResultActivity same = Flow.next(list, OrderSearchResultActivity.class);
        assertEquals("筛选相同商品", text(same, R.id.tvTitle));
        assertNull(shadowOf(list.getApplication()).getNextStartedActivity());
    }

    @Test
    public void commissionFilterAndHiddenCommission() {
        main.findViewById(R.id.llWoDeDingDan).performClick();
        OrderListActivity list = Flow.next(main, OrderListActivity.class);
        // The filter popup is the latest PopupWindow. Choosing the above-five commission limit and
        // hidden commission, then OK, must leave two orders, and the first row's earning text must
        // be empty.
        list.findViewById(R.id.choose).performClick();
        PopupWindow popup = shadowOf(list.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvLimitBeyondFive).performClick();
        popup.getContentView().findViewById(R.id.tvHideTkmoney).performClick();
        popup.getContentView().findViewById(R.id.tvOk).performClick();
        settleAndIdle(300);
        View page = statusPage(list);
        assertEquals("1800000000000001;1800000000000002;", orderNos(page));
        assertEquals("", ((TextView) Flow.all(page, R.id.earning).get(0)).getText().toString());
    }

    /** After the screen is rebuilt (the phone turned), the filter still queries the shown page. */
    @Test
    public void commissionFilterAfterTheScreenIsRebuilt() {
        main.findViewById(R.id.llWoDeDingDan).performClick();
        // A controller kept by the test builds the list, so recreate can destroy and rebuild it as
        // a configuration change would.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(main.getApplication()).getNextStartedActivity()).setup();
        settleAndIdle(500);
        controller.recreate();
        settleAndIdle(500);
        // After recreate, get() returns the new activity, and views must be found on it rather
        // than on the one built before.
        OrderListActivity list = controller.get();
        list.findViewById(R.id.choose).performClick();
        PopupWindow popup = shadowOf(list.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvLimitBeyondFive).performClick();
        popup.getContentView().findViewById(R.id.tvOk).performClick();
        settleAndIdle(300);
        // Only the outgoing request is checked. The test expects lastRequest to hold the last
        // order/get_list.json call, and that call must carry the minimum fee of 5.0 chosen in the
        // popup.
        assertTrue(lastRequest("order/get_list.json").contains("query_fee_min=5.0"));
    }

    @Test
    public void findBackRefusesEmptyUnknownOwnAndTakenOrders() {
        main.findViewById(R.id.llZhaohui).performClick();
        FindBackOrderActivity findBack = Flow.next(main, FindBackOrderActivity.class);
        EditText number = findBack.findViewById(R.id.edOrderNumber);
        // With an empty field the refusal comes as a toast. The cases below are checked against a
        // dialog instead.
        findBack.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入订单号", toast());

        // Each case pairs an order number with text its refusal dialog must contain: an order
        // unknown to StubStore, one already in this user's list, and one claimed by another user.
        String[][] cases = {
                {"1800000000000777", "未查询到该订单，请在付款10分钟后再试"},
                {"1800000000000001", "该订单已在您的订单列表中"},
                {"1800000000000005", "该订单已被其他用户找回"},
        };
        for (String[] c : cases) {
            number.setText(c[0]);
            findBack.findViewById(R.id.btnCommit).performClick();
            settleAndIdle(300);
            // texts gathers the dialog's text for a contains check. Each dialog is dismissed
            // before the next number is tried, so it does not stay over the screen.
            String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains(c[1]));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
