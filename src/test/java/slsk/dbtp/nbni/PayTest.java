/*
 * Tests purchases through MainActivity against the BillingClient used here, which answers unpaid
 * unless SdkHost.storePaid switches it. A paid purchase must be consumed, tracked on Adjust and
 * Facebook, reported to the backUrl and answered to Unity with its order id; unpaid or unknown
 * purchases answer PayCallback(0#0). The @After hook resets the switch, because it is static and
 * would carry over into later tests.
 */
package slsk.dbtp.nbni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static slsk.dbtp.nbni.SdkHost.idle;
import static slsk.dbtp.nbni.SdkHost.last;
import static slsk.dbtp.nbni.SdkHost.log;
import static slsk.dbtp.nbni.SdkHost.toast;
import static slsk.dbtp.nbni.SdkHost.unity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import slsk.dbtp.nbni.module.PayMgr;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final MainActivity activity = SdkHost.start().get();

    @After
    public void storeUnpaid() throws Exception {
        SdkHost.storePaid(false);
    }

    /**
     * Only productId, price, backUrl and orderId vary; the rest are fixed, and idle lets the
     * store's posted answers and what follows them run.
     */
    private void pay(String productId, String price, String backUrl, String orderId) {
        activity.Pay(productId, 0, 7, "", "", price, "", 0, 0, 0, "", "", "", "", "", "", 0, "", "", backUrl, "", orderId);
        idle();
    }

    @Test
    public void productListIsQueriedThenLeftOverPurchasesChecked() {
        ShadowLog.clear();
        activity.queryPayDetailsList();
        idle();

        List<String> billing = log("Billing");
        assertTrue(billing.contains("queryProductDetails slskdbtpnbni.30 inapp"));
        assertEquals("queryPurchases inapp owned=0", last(billing));
    }

    @Test
    public void paidPurchaseIsConsumedTrackedAndReported() throws Exception {
        List<String> queries = new ArrayList<>();
        // A local HTTP server on a free port records each query string sent to /notify and answers
        // ok.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notify", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            SdkHost.storePaid(true);
            pay("slskdbtpnbni.30", "30", "http://127.0.0.1:" + server.getAddress().getPort() + "/notify", "ord1");
        } finally {
            // The notify request must already have arrived when pay returns, since the server is
            // stopped before the checks.
            server.stop(0);
        }

        String callback = last(unity());
        // The callback carries the store's order id, GPA. followed by a number, which the later
        // checks reuse.
        Matcher paid = Pattern.compile("SDK\\.SDKManager\\.PayCallback\\(1#(GPA\\.\\d+)\\)").matcher(callback);
        assertTrue(callback, paid.matches());
        String outTradeNo = paid.group(1);
        assertEquals("支付成功", toast());

        Matcher revenue = Pattern.compile("trackEvent token=seauzd revenue=([\\d.]+) currency=USD orderId=null")
                .matcher(last(log("Adjust")));
        assertTrue(revenue.matches());
        // Revenue tracked for this product is 4.99 USD, while the notify call sends the amount 30
        // that was passed to Pay.
        assertEquals(4.99, Double.parseDouble(revenue.group(1)), 0.0001);
        List<String> facebook = log("Facebook");
        assertTrue(facebook.get(facebook.size() - 2).startsWith("logEvent custom_pay_success"));
        assertTrue(last(facebook).startsWith("logPurchase 4.98999"));
        assertTrue(last(facebook).contains("fb_content_id=" + outTradeNo));

        assertEquals(1, queries.size());
        Map<String, String> sent = new HashMap<>();
        for (String pair : queries.get(0).split("&")) {
            sent.put(pair.split("=")[0], pair.split("=")[1]);
        }
        assertEquals("ord1", sent.get("orderId"));
        assertEquals(outTradeNo, sent.get("out_trade_no"));
        assertEquals("slskdbtpnbni.30", sent.get("payProductId"));
        assertEquals("30", sent.get("amount"));
        // md5Sign must equal PayMgr.ToMD5 of orderId followed by out_trade_no.
        assertEquals(PayMgr.ToMD5("ord1" + outTradeNo), sent.get("md5Sign"));
        // The token sent to the server must be the same one that was consumed with OK.
        assertTrue(log("Billing").contains("consume " + sent.get("token") + " OK"));
    }

    @Test
    public void unpaidPurchaseAnswersOnlyWhenPurchasesAreQueried() {
        // With the store unpaid, the flow itself sends nothing to Unity; the cancel answer comes
        // only after queryPurchases.
        pay("slskdbtpnbni.30", "30", "http://127.0.0.1:1/notify", "ord1");
        assertTrue(log("Billing").contains("launchBillingFlow slskdbtpnbni.30 unpaid"));
        assertTrue(unity().isEmpty());

        activity.queryPurchases();
        idle();

        assertEquals("SDK.SDKManager.PayCallback(0#0)", last(unity()));
        assertEquals("支付取消", toast());
    }

    @Test
    public void consumingATokenTheStoreDoesNotKnowFails() {
        // A token the store never issued gives failure, and no purchase revenue is tracked.
        activity.consumeGoods("no-such-token");
        idle();

        assertEquals("SDK.SDKManager.PayCallback(0#0)", last(unity()));
        assertEquals("支付失败", toast());
        assertFalse(log("Adjust").toString().contains("seauzd"));
    }
}
