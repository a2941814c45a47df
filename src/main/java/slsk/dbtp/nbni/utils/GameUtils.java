/*
 * Serializes any object to a JSON string through one shared Gson instance held in a public static
 * field.
 */
package slsk.dbtp.nbni.utils;

import com.google.gson.Gson;

public class GameUtils {

    public static Gson gson = new Gson();

    /**
     * 将指定对象转成json字符串
     */
    public static String toJson(Object _inObj) {
        return gson.toJson(_inObj);
    }
}
