/*
 * Shows a short toast with the language text for a key, posting the work to the main activity's UI
 * thread so callers may be on any thread.
 */
package slsk.dbtp.nbni.utils;

import android.widget.Toast;

import slsk.dbtp.nbni.MainActivity;

public class ToastUtil {

    public static void toast(final String msg) {
        MainActivity.Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(MainActivity.Instance.getApplicationContext(),
                        "", Toast.LENGTH_SHORT);
                // Keys with no row are shown as they are, since getLangText returns the key
                // itself.
                toast.setText(LangUtils.getInstance().getLangText(msg));
                toast.show();
            }
        });
    }
}
