/*
 * Covers the purchase screens against the gateway and business server held by AccountStandIns,
 * with a user logged in before each test. Most tests follow the same path. productInfo opens
 * ProductInfoActivity for MONTHLY, order taps Order and waits for the OrderInfoActivity intent,
 * and standIns.business is told which trade numbers are paid. PayTask.answerWith sets the Alipay
 * result and is reset to null after each test, and the servers are stopped then too. The
 * web-cashier test swaps the activity's IWXAPI for a proxy that records pay requests, then feeds a
 * PayResp back through the SDK's message channel.
 */
package com.selnonex.nbp_client;

import static com.selnonex.nbp_client.AppHarness.await;
import static com.selnonex.nbp_client.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.service.PayInfo;
import com.selnonex.nbp_client.service.PayOrderStore;
import com.selnonex.nbp_client.service.PaymentProduct;
import com.selnonex.nbp_client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The purchase screens against the stand-in gateway (pay.xml) and business server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String USER = "13800000000";
    private static final PaymentProduct MONTHLY = new PaymentProduct("VIP30", "VIP monthly", "30 days of the VIP channels", "0.01");
    /**
     * Built in setUp and stopped in tearDown, so each test gets its own servers.
     */
    private AccountStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new AccountStandIns(true);
        // Every screen below needs this login, and the web cashier URL later carries this user
        // name and password.
        AccountStandIns.logIn(USER, "secret1");
    }

    @After
    public void tearDown() {
        // The Alipay answer is cleared so that one test's result does not carry into the next.
        PayTask.answerWith(null);
        standIns.stop();
    }

    /** The products, the order button, the empty list and a failed load. */
    @Test
    public void productListEmptyAndFailed() throws Exception {
        ProductsDisplayActivity a = Robolectric.buildActivity(ProductsDisplayActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_availabe_products);
        // Products load in the background, so the adapter count is polled until both server
        // products are in.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("VIP monthly", text(row, R.id.tv_products_name));
        assertEquals("¥0.01", text(row, R.id.tv_price));
        row.findViewById(R.id.btn_order).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // The chosen product reaches the next screen as the Serializable extra "product".
        assertEquals("VIP30", ((PaymentProduct) started.getSerializableExtra("product")).getProductKey());

        // With no products on the server, a new screen shows its empty text and hides the list.
        standIns.business.clearProducts();
        ProductsDisplayActivity empty = Robolectric.buildActivity(ProductsDisplayActivity.class).setup().get();
        await(() -> empty.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.productList.getVisibility());

        // With the server stopped the load fails, and the toast carries code -99.
        standIns.business.stop();
        Robolectric.buildActivity(ProductsDisplayActivity.class).setup();
        await(() -> "Query failed (-99)".equals(toast()));
    }

    /** Quantity 1..100, the order screen gets the server's order; one unpaid order at a time. */
    @Test
    public void orderWithQuantityLimits() throws Exception {
        ProductInfoActivity a = productInfo();
        // At quantity 1, reduce only shows a toast and the quantity stays 1.
        a.findViewById(R.id.btn_reduce_product_info_activity).performClick();
        assertEquals("Quantity cannot be less than 1", toast());
        // Starting from 1, the first 99 taps reach 100 and the hundredth is refused with the
        // toast.
        for (int i = 0; i < 100; i++) {
            a.findViewById(R.id.btn_add_product_info_activity).performClick();
        }
        assertEquals("Quantity cannot exceed 100", toast());
        Intent order = order(a);
        assertEquals("T00000001", order.getStringExtra("trade_number"));
        // 100 at 0.01 each gives total_price 1.00; T00000001 is the first trade number the server
        // hands out.
        assertEquals(100, order.getIntExtra("amount", 0));
        assertEquals("1.00", order.getStringExtra("total_price"));
        assertEquals("VIP monthly", order.getStringExtra("product_name"));
        // The product screen finishes after handing off to the order screen.
        await(a::isFinishing);

        ProductInfoActivity again = productInfo();
        // The first order is still unpaid, so a second one is refused and the button is enabled
        // again.
        again.orderButton.performClick();
        await(() -> "You have an unpaid order; pay or cancel it first".equals(toast()));
        assertTrue(again.orderButton.isEnabled());
    }

    /** Not paid says so and confirms nothing; paid confirms (command 8) and the package is bought. */
    @Test
    public void payWithAlipay() throws Exception {
        // The order is placed at the default quantity of 1.
        Intent order = order(productInfo());
        String trade = order.getStringExtra("trade_number");
        OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
        assertEquals(trade, text(a.getWindow().getDecorView(), R.id.tv_trade_number_order_info_activity));
        // With no method chosen, pay only asks for one.
        a.payButton.performClick();
        assertEquals("Please choose a payment method", toast());
        a.findViewById(R.id.btn_alipay_order_info_activity).performClick();
        a.payButton.performClick();
        // With no PayTask answer set the payment counts as failed; the button comes back and the
        // screen stays open.
        await(() -> "Payment failed".equals(toast()));
        assertTrue(a.payButton.isEnabled());
        assertFalse(a.isFinishing());

        // This answer, with the trade marked paid on the server, leads the next tap to success.
        PayTask.answerWith("9000");
        standIns.business.markPaid(trade);
        a.payButton.performClick();
        await(() -> "Payment successful".equals(toast()));
        assertTrue(a.isFinishing());
        // The confirmation reaches the server asynchronously; once it is confirmed, PayOrderStore
        // holds no pending record.
        await(() -> standIns.business.confirmed(trade));
        assertTrue(PayOrderStore.getInstance(a).getRecords().isEmpty());
    }

    /** A confirmation without reply waits in t_pay until PendingRequestSender sends it again. */
    @Test
    public void unansweredConfirmationIsKeptAndSentAgain() throws Exception {
        Intent order = order(productInfo());
        String trade = order.getStringExtra("trade_number");
        OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
        PayTask.answerWith("9000");
        standIns.business.markPaid(trade);
        // The server goes down after marking the trade paid, so the confirmation gets no reply.
        standIns.business.stop();
        a.findViewById(R.id.btn_alipay_order_info_activity).performClick();
        a.payButton.performClick();
        PayOrderStore store = PayOrderStore.getInstance(a);
        // The unanswered confirmation is kept as one PayInfo record carrying this user and trade.
        await(() -> store.getRecords().size() == 1);
        PayInfo pending = store.getRecords().get(0);
        assertEquals(USER + " " + trade, pending.getUserName() + " " + pending.getOrderId());

        // The next start of MainActivity starts PendingRequestSender, whose first round sends it again
        // (off Wi-Fi, so no gateway is looked for; the business server is reached all the same).
        standIns.business.start();
        AppHarness.setWifi(null);
        AppHarness.setTopActivity(MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // The store emptying and the server confirming the trade together show that the resend
            // went through.
            await(() -> store.getRecords().isEmpty());
            assertTrue(standIns.business.confirmed(trade));
        } finally {
            // Destroyed in finally so MainActivity's background work stops even when an await
            // times out.
            main.pause().stop().destroy();
        }
    }

    /** Pages of eight, pull up and down, pay now, back again, cancel the unpaid order. */
    @Test
    public void myOrdersPagedPayNowAndCancel() throws Exception {
        // Nine orders in all, eight paid and then one unpaid. A page holds eight, so pulling up
        // loads the ninth and pulling down goes back to a single page.
        for (int i = 0; i < 8; i++) {
            standIns.business.markPaid(order(productInfo()).getStringExtra("trade_number"));
        }
        String unpaid = order(productInfo()).getStringExtra("trade_number");
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity a = c.get();
        await(() -> a.orders.size() == 8);
        a.onPullUpToRefresh(); // pull up
        await(() -> a.orders.size() == 9);
        a.onPullDownToRefresh(); // pull down
        await(() -> a.orders.size() == 8);
        a.onPullUpToRefresh();
        await(() -> a.orders.size() == 9);

        // Row 0 is the unpaid order, the last one created, so the list is newest first.
        View row = a.adapter.getView(0, null, a.listView);
        assertEquals("Order no.: " + unpaid, text(row, R.id.tv_trade_number_my_order_activity));
        assertEquals("Awaiting payment", text(row, R.id.tv_order_status_my_order_activity));
        row.findViewById(R.id.btn_pay_order_status_my_order_activity).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("trade_number"));
        // Cycling back to resume reloads the first page only, so the count drops from 9 to 8.
        c.pause().stop().restart().start().resume();
        await(() -> a.orders.size() == 8);

        row = a.adapter.getView(0, null, a.listView);
        // After cancel the list still has 8 rows and row 0 is paid, so the cancelled order has
        // left the list.
        row.findViewById(R.id.btn_cancel_order_status_my_order_activity).performClick();
        await(() -> a.orders.size() == 8 && "Paid".equals(text(a.adapter.getView(0, null, a.listView),
                R.id.tv_order_status_my_order_activity)));
        c.pause().stop().destroy();
    }

    /** A paid package with its expiry; nothing bought shows the empty text. */
    @Test
    public void purchasedItemsWithExpiry() throws Exception {
        // Before any purchase, both the empty text and the buy button are visible.
        HavePurchasedActivity none = Robolectric.buildActivity(HavePurchasedActivity.class).setup().get();
        await(() -> none.emptyInfoText.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.btn_buy_purchased_activity).getVisibility());

        ProductInfoActivity info = productInfo();
        // Quantity 2 of the 30-day product, so the expiry checked below is 60 days from today.
        info.findViewById(R.id.btn_add_product_info_activity).performClick();
        standIns.business.markPaid(order(info).getStringExtra("trade_number"));
        HavePurchasedActivity a = Robolectric.buildActivity(HavePurchasedActivity.class).setup().get();
        await(() -> a.purchasedProducts.size() == 1);
        View row = a.adapter.getView(0, null, (ListView) a.findViewById(R.id.listView_purchased_products));
        assertEquals("VIP monthly", text(row, R.id.tv_channel_name_have_purchased));
        // LocalDate.toString gives ISO yyyy-MM-dd, the form the row must show.
        assertEquals(LocalDate.now().plusDays(60).toString(), text(row, R.id.tv_expiry_time_have_purchased));
        assertEquals(View.VISIBLE, a.headLayout.getVisibility());
    }

    /** The web cashier of another provider, its WeChat link, and the result closing it. */
    @Test
    public void webCashierWechatLinkAndResult() throws Exception {
        // Provider WEB with a cashier URL makes PayConfig report a non-STV provider once
        // loadConfig has run.
        standIns.gateway.setPayProvider("WEB");
        standIns.gateway.setPayActionUrl("http://127.0.0.1:8080/cashier?shop=1");
        PayConfig.getInstance().loadConfig();
        assertFalse(PayConfig.getInstance().isStvProvider());
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class).setup().get();
        // The activity appends devno, nbpuserid and pwd with & because the configured URL already
        // has a query.
        assertEquals("http://127.0.0.1:8080/cashier?shop=1&devno=" + GatewayVersionInfoManager.getDevId()
                + "&nbpuserid=" + USER + "&pwd=secret1", shadowOf(web.webView).getLastLoadedUrl());

        // No WeChat app is here: the SDK sends nothing; the requests handed to it are kept.
        List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();
        IWXAPI wxApi = web.wxApi;
        // The proxy records only requests whose checkArgs passes, and forwards every call to the
        // original API object.
        web.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq") && ((BaseReq) args[0]).checkArgs()) {
                sent.add((BaseReq) args[0]);
            }
            return m.invoke(wxApi, args);
        });
        WebView view = web.webView;
        // A weixinpay link without noncestr, timestamp, package and sign is refused with a toast
        // and sends no request.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixinpay://pay?partnerid=P1&prepayid=W2");
        assertEquals("Invalid payment parameters", ShadowToast.getTextOfLatestToast());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "weixinpay://pay?partnerid=P1&prepayid=W2&noncestr=N3&timestamp=4&package=Sign=WXPay&sign=S5");
        // The complete link becomes one PayReq, with each query value in its field.
        assertEquals(1, sent.size());
        PayReq req = (PayReq) sent.get(0);
        assertEquals("P1 W2 N3 4 Sign=WXPay S5", req.partnerId + " " + req.prepayId + " " + req.nonceStr + " " + req.timeStamp + " " + req.packageValue + " " + req.sign);

        // The pay response as the WeChat app sends it: the SDK's message channel to the pay entry.
        PayResp resp = new PayResp();
        // The response carries errCode -1, which the entry activity's toast must show.
        resp.errCode = -1;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The WX token key and message value are put in the extras, so the bundle travels as an
        // SDK message.
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args message = new MMessageActV2.Args();
        message.targetPkgName = web.getPackageName();
        message.targetClassName = WXPayEntryActivity.class.getName();
        message.bundle = extras;
        // send starts the target activity; its intent is taken from the shadow and used to build
        // WXPayEntryActivity.
        MMessageActV2.send(web, message);
        Intent result = shadowOf(web).getNextStartedActivity();
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        assertEquals("支付失败,errCode=-1", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        // The result also finishes the web cashier.
        assertTrue(web.isFinishing());
    }

    private ProductInfoActivity productInfo() {
        // Each call builds a new ProductInfoActivity for MONTHLY at quantity 1.
        return Robolectric.buildActivity(ProductInfoActivity.class, new Intent().putExtra("product", MONTHLY)).setup().get();
    }

    /** Taps Order and returns the order screen's intent. */
    private static Intent order(ProductInfoActivity a) throws Exception {
        a.orderButton.performClick();
        Intent[] started = new Intent[1];
        // The order is created off the main thread, so the intent is polled. The assignment inside
        // the condition keeps the first intent found, and started[0] != null short-circuits later
        // polls.
        await(() -> started[0] != null || (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(OrderInfoActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
