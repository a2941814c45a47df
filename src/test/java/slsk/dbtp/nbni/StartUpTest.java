/*
 * Checks what starting MainActivity sends: Adjust started in sandbox with the install event, the
 * Facebook activation event, and store queries for every id listed in the googlepay.txt asset. A
 * second start must not send the install events again.
 */
package slsk.dbtp.nbni;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static slsk.dbtp.nbni.SdkHost.log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import slsk.dbtp.nbni.config.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUpStartsAdjustSendsInstallEventsAndQueriesTheStore() throws Exception {
        MainActivity activity = SdkHost.start().get();

        assertEquals("onCreate token=nbniadjust01 environment=sandbox logLevel=DEBUG", log("Adjust").get(0));
        assertTrue(log("Adjust").contains("trackEvent token=pnxkdt revenue=null currency=null orderId=null"));
        assertTrue(log("Facebook").contains("logEvent fb_mobile_activate_app"));

        String productList;
        // The ids are read from the asset itself, one per line, and must match GameConfig's
        // product ids in order.
        try (InputStream in = activity.getAssets().open("googlepay.txt")) {
            productList = new String(in.readAllBytes(), UTF_8);
        }
        List<String> ids = Arrays.asList(productList.split("\n"));
        assertEquals(ids, Arrays.asList(GameConfig.getInstance().getProductIds()));
        List<String> billing = log("Billing");
        for (String id : ids) {
            assertTrue(billing.contains("queryProductDetails " + id + " inapp"));
        }
        // With nothing bought yet, the owned purchases and the history are both empty.
        assertTrue(billing.contains("queryPurchases inapp owned=0"));
        assertTrue(billing.contains("queryPurchaseHistory inapp records=0"));
    }

    @Test
    public void installEventsGoOutOnTheFirstLaunchOnly() {
        // The first full lifecycle marks the install as done; the log is then cleared so that only
        // the second start's lines are checked.
        SdkHost.start().pause().stop().destroy();
        ShadowLog.clear();

        SdkHost.start();

        assertFalse(log("Facebook").contains("logEvent fb_mobile_activate_app"));
        for (String line : log("Adjust")) {
            assertFalse(line, line.contains("pnxkdt"));
        }
    }
}
