package slsk.dbtp.nbni;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import slsk.dbtp.nbni.utils.LangUtils;

/** What the tests share: MainActivity started as Android starts it, and the answers it gives. */
final class SdkHost {
    private SdkHost() {
    }

    /** Starts MainActivity with the language at its default, and lets the store answer. */
    static ActivityController<MainActivity> start() {
        LangUtils.getInstance().setLang(10000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen that the activity started for a result, with string extras. */
    static void answerScreen(MainActivity activity, int resultCode, String... extras) {
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
    }

    /** The lines written under a stand-in's tag, e.g. "Unity", "Adjust", "Facebook". */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static List<String> unity() {
        return log("Unity");
    }

    static String last(List<String> lines) {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Switches the store stand-in to paid; only tests do this. */
    static void storePaid(boolean paid) throws ReflectiveOperationException {
        java.lang.reflect.Field field = BillingClient.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
