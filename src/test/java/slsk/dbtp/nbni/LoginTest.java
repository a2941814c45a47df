/*
 * Drives sign-in through MainActivity.Login with channel gg or fb, answering the started screen
 * through SdkHost.answerScreen with a result code and extras. Success must give
 * LoginCallback(1#id#channel#token), a registration event, a toast and the stored loginChannel;
 * failures give LoginCallback(0) and a toast chosen by cause. Logout and a result that arrives
 * with no login pending are covered too.
 */
package slsk.dbtp.nbni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static slsk.dbtp.nbni.SdkHost.answerScreen;
import static slsk.dbtp.nbni.SdkHost.last;
import static slsk.dbtp.nbni.SdkHost.log;
import static slsk.dbtp.nbni.SdkHost.toast;
import static slsk.dbtp.nbni.SdkHost.unity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final MainActivity activity = SdkHost.start().get();

    @Test
    public void googleLoginAnswersWithTheAccount() {
        activity.Login("gg");
        // For gg the email becomes the id and idToken the token in the callback.
        answerScreen(activity, Activity.RESULT_OK, "email", "a@b.c", "idToken", "tok1");

        assertEquals("SDK.SDKManager.LoginCallback(1#a@b.c#gg#tok1)", last(unity()));
        assertTrue(log("Facebook").contains("logEvent fb_mobile_complete_registration"));
        assertEquals("登录成功", toast());
        assertEquals("gg", activity.getString("loginChannel", null));
    }

    @Test
    public void facebookLoginAnswersWithTheUser() {
        activity.Login("fb");
        answerScreen(activity, Activity.RESULT_OK, "userId", "42", "token", "fbtok");

        assertEquals("SDK.SDKManager.LoginCallback(1#42#fb#fbtok)", last(unity()));
        assertTrue(log("Facebook").contains("logEvent fb_mobile_complete_registration"));
        assertEquals("登录成功", toast());
        assertEquals("fb", activity.getString("loginChannel", null));
    }

    @Test
    public void googleFailuresAnswerZeroWithTheirToast() {
        // Each pair is a status code and the toast it must give: 12501 gives the cancel toast, 7
        // and 8 the failure toast.
        String[][] cases = {{"12501", "登录取消"}, {"7", "登录失败"}, {"8", "登录失败"}};
        for (String[] failure : cases) {
            activity.Login("gg");
            answerScreen(activity, Activity.RESULT_OK, "statusCode", failure[0]);

            // The status code is the assertion message, so a failing case names itself.
            assertEquals(failure[0], "SDK.SDKManager.LoginCallback(0)", last(unity()));
            assertEquals(failure[0], failure[1], toast());
        }
    }

    @Test
    public void facebookCancelAndErrorAnswerZero() {
        activity.Login("fb");
        // A canceled result with no extras counts as cancel, while an error extra under RESULT_OK
        // counts as failure.
        answerScreen(activity, Activity.RESULT_CANCELED);
        assertEquals("SDK.SDKManager.LoginCallback(0)", last(unity()));
        assertEquals("登录取消", toast());

        activity.Login("fb");
        answerScreen(activity, Activity.RESULT_OK, "error", "denied");
        assertEquals("SDK.SDKManager.LoginCallback(0)", last(unity()));
        assertEquals("登录失败", toast());
    }

    @Test
    public void aResultBeforeAnyLoginIsDropped() {
        // The result comes without a prior Login, so nothing must reach Unity.
        activity.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("email", "a@b.c"));

        assertTrue(unity().isEmpty());
    }

    @Test
    public void theStoredChannelNamesTheLastThatWorked() {
        activity.Login("gg");
        answerScreen(activity, Activity.RESULT_OK, "email", "a@b.c", "idToken", "tok1");
        activity.Login("fb");
        answerScreen(activity, Activity.RESULT_CANCELED);

        // A failed fb login must not overwrite the channel stored by the earlier gg success.
        assertEquals("gg", activity.getString("loginChannel", null));
    }

    @Test
    public void logoutSignsOutOfBothSessions() {
        activity.Login("gg");
        answerScreen(activity, Activity.RESULT_OK, "email", "a@b.c", "idToken", "tok1");
        activity.Login("fb");
        answerScreen(activity, Activity.RESULT_OK, "userId", "42", "token", "fbtok");

        activity.Logout();

        // Logout must sign out the Google account and the Facebook user, using the ids from their
        // logins.
        assertEquals("signOut a@b.c", last(log("Google")));
        assertEquals("logOut 42", last(log("Facebook")));
        assertEquals("SDK.SDKManager.LogoutCallback(1)", last(unity()));
    }
}
