/*
 * Reads the calls property, runs each call in order and, after each one, drains the main looper
 * and prints any new toast. invoke matches a call by name and argument count through reflection
 * and converts each word to int, double, boolean or String. answerScreen turns a result call into
 * an activity result with string extras.
 */
package slsk.dbtp.nbni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The start. Unity's engine is the host that launches MainActivity and calls it; it can't be had,
 * so this plays its part under Robolectric:
 * mvn -q test -Dtest=UnityExample -Dcalls='Init;SetLang 10100;Track Register'
 * Each ';'-separated call "Method arg ..." goes to MainActivity.Instance's public method of that
 * name and number of arguments, as AndroidJavaObject.Call does. "result CODE key=value ..."
 * answers the screen that the activity last started for a result (the sign-in screens).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        // Sends every Android log line, the Unity callbacks included, to standard out.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Remembers the toast shown at start-up so that only toasts raised by the calls are
        // printed.
        Toast shown = ShadowToast.getLatestToast();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            // An empty property or a stray ';' gives an empty first word, which is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            if (words[0].equals("result")) {
                answerScreen(activity, words);
            } else {
                Object answer = invoke(words);
                if (answer != null) {
                    System.out.println("= " + answer);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Toasts are compared by identity, so a new toast with the same text still prints.
            if (ShadowToast.getLatestToast() != shown) {
                shown = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static Object invoke(String[] words) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Only the name and argument count must match; a method whose parameter types can't be
            // built from words is skipped and the next overload is tried.
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                if (types[i] == int.class) {
                    args[i] = Integer.parseInt(word);
                } else if (types[i] == double.class) {
                    args[i] = Double.parseDouble(word);
                } else if (types[i] == boolean.class) {
                    args[i] = Boolean.parseBoolean(word);
                } else if (types[i] == String.class) {
                    args[i] = word;
                } else {
                    args = null;
                    break;
                }
            }
            if (args != null) {
                // Invoked on MainActivity.Instance, not on the activity built in run.
                return method.invoke(MainActivity.Instance, args);
            }
        }
        throw new IllegalArgumentException("no public method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static void answerScreen(Activity activity, String[] words) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult screen = null;
        // Takes every pending started-for-result screen and keeps the last, so earlier unanswered
        // screens are dropped.
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            screen = next;
        }
        if (screen == null) {
            System.out.println("no screen waits for a result");
            return;
        }
        Intent data = new Intent();
        for (int i = 2; i < words.length; i++) {
            // Splits at the first '=' only, so values may contain '='; a word without '=' throws
            // on pair[1].
            String[] pair = words[i].split("=", 2);
            data.putExtra(pair[0], pair[1]);
        }
        // Unlike SdkHost.answerScreen this does not idle; run idles after each call instead.
        shadow.receiveResult(screen.intent, Integer.parseInt(words[1]), data);
    }
}
