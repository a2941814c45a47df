/*
 * Tests MainActivity calls that need no sign-in or purchase: Init's answer, language choice for
 * toasts, the review flow, preference storage and the unsupported exit and CD-key. Each test gets
 * a freshly started activity and checks what reached the Unity and Review log tags or the latest
 * toast.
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

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import slsk.dbtp.nbni.utils.LangUtils;
import slsk.dbtp.nbni.utils.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own activity with the
     * language reset.
     */
    private final MainActivity activity = SdkHost.start().get();

    @Test
    public void initAnswersOne() {
        activity.Init();

        assertEquals("SDK.SDKManager.InitCallback(1)", last(unity()));
    }

    @Test
    public void setLangPicksTheColumnAndMissingKeysShowAsGiven() {
        activity.SetLang(10100);
        ToastUtil.toast("支付失败");
        // Runs the main looper so the toast is shown before toast() reads it.
        idle();
        assertEquals("Payment failed", toast());

        activity.SetLang(10200);
        ToastUtil.toast("支付失败");
        idle();
        assertEquals("支付失敗", toast());

        // A key missing from the table is shown as given.
        ToastUtil.toast("no such key");
        idle();
        assertEquals("no such key", toast());
    }

    @Test
    public void emptyLastCellsGiveEmptyText() throws Exception {
        // A one-entry zip added as an asset path gives LangUtils a table of just one row: key
        // followed by two empty cells.
        File apk = File.createTempFile("lang", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/lang.txt"));
            zip.write("key,,\n".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        LangUtils lang = new LangUtils();
        lang.init(assets);
        lang.setLang(10200);

        // Both language cells are empty, so the text must be empty rather than the key.
        assertEquals("", lang.getLangText("key"));
    }

    @Test
    public void reviewFlowIsRequestedAndLaunched() {
        activity.Review();

        // The flow must be requested before it is launched.
        assertEquals(Arrays.asList("requestReviewFlow", "launchReviewFlow"), log("Review"));
        assertEquals("SDK.SDKManager.ReviewCallback(1)", last(unity()));
    }

    @Test
    public void storedValuesStayInMyPrefs() {
        // Writing straight to MyPrefs shows that getInt reads that same file; a missing key
        // returns the given default.
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("level", 12).apply();
        assertEquals(12, activity.getInt("level", 0));
        assertEquals(5, activity.getInt("missing", 5));

        activity.setString("name", "hero");
        assertEquals("hero", prefs.getString("name", null));
        assertEquals("hero", activity.getString("name", null));

        assertTrue(activity.isFirstPay());
        activity.setFirstPay(false);
        assertFalse(prefs.getBoolean("isFirstPay", true));
        assertFalse(activity.isFirstPay());
    }

    @Test
    public void exitAndCdKeyAreNotSupported() {
        assertFalse(activity.IsSupportExit());
        assertFalse(activity.IsCDKey());
    }
}
