/*
 * Checks that MainActivity's tracking calls reach the Facebook and Adjust loggers: Facebook events
 * with no, JSON or Bundle parameters and purchases, and Adjust events looked up from names to
 * tokens. The log is cleared first so that only each test's own lines are compared, not the
 * start-up events.
 */
package slsk.dbtp.nbni;

import static org.junit.Assert.assertEquals;
import static slsk.dbtp.nbni.SdkHost.log;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private final MainActivity activity = SdkHost.start().get();

    @Test
    public void facebookEventsReachTheLogger() {
        ShadowLog.clear();
        Bundle params = new Bundle();
        params.putString("level", "3");

        activity.FBTrack("opened");
        // The JSON string arrives as event parameters, logged as {channel=mail}.
        activity.FBTrack("shared", "{\"channel\":\"mail\"}");
        activity.FBTrack("leveled", params);
        activity.FBTrackPurchase(new BigDecimal("1.50"), Currency.getInstance("USD"), params);

        assertEquals(Arrays.asList("logEvent opened", "logEvent shared {channel=mail}", "logEvent leveled {level=3}",
                "logPurchase 1.50 USD {level=3}"), log("Facebook"));
    }

    @Test
    public void adjustEventsGoWithTheirTokens() {
        ShadowLog.clear();

        // Each name is looked up to its event token; revenue and currency stay null unless passed.
        activity.Track("Register");
        activity.Track("CreatRole");
        activity.Track("PassGuide");
        activity.Track("Purchase", 4.99, "USD");

        assertEquals(Arrays.asList("trackEvent token=rhl8jq revenue=null currency=null orderId=null",
                "trackEvent token=c14v7c revenue=null currency=null orderId=null",
                "trackEvent token=1od92u revenue=null currency=null orderId=null",
                "trackEvent token=seauzd revenue=4.99 currency=USD orderId=null"), log("Adjust"));
    }

    @Test
    public void namesWithoutTokenSendNothingAndRevenueNeedsACurrency() {
        ShadowLog.clear();

        // Names with no token send nothing, and Register with revenue sends nothing either;
        // Purchase with a null currency is still sent, but without revenue.
        activity.Track("Beginner");
        activity.Track("firstpay");
        activity.Track("Register", 1.0, "USD");
        activity.Track("Purchase", 4.99, null);

        assertEquals(Arrays.asList("trackEvent token=seauzd revenue=null currency=null orderId=null"), log("Adjust"));
    }
}
