/*
 * Forwards string messages from Java to the Unity object SDK.SDKManager through
 * UnityPlayer.UnitySendMessage. Messages go either to the fixed SDKNotifyUnity method or to a
 * method the caller names. Null messages are logged but not sent, and any exception is logged
 * rather than thrown to the caller.
 */
package slsk.dbtp.nbni.utils;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import slsk.dbtp.nbni.domain.SDKMsgData;

public class UnityUtils {

    private static Gson gson = new Gson();
    private static SDKMsgData msgData = new SDKMsgData();
    private static final String unityObjName = "SDK.SDKManager";
    private static final String sdkNotifyUnityMethod="SDKNotifyUnity";

    public static void unitySendMessage(String message) {
        try {
            LogUtils.d("UnitySendMessage param:" + message);
            if (message != null) {
                UnityPlayer.UnitySendMessage(unityObjName, sdkNotifyUnityMethod, message);
            }
        } catch (Exception e) {
            LogUtils.e("UnitySendMessage发送报错:"+sdkNotifyUnityMethod + "," + message);
        }
    }


    /**
     * 回调unity的方法
     */
    public static void unitySendMessage(String type, String message) {
        try {
            LogUtils.d("UnitySendMessage param:" + message);
            if (message != null) {
                LogUtils.d("UnitySendMessage param:" + type);
                // Here type is the name of the Unity method called on the same object, so it must
                // match a method that SDK.SDKManager defines.
                UnityPlayer.UnitySendMessage(unityObjName, type, message);
            }
        } catch (Exception e) {
            LogUtils.e("UnitySendMessage发送报错:"+type + "," + message);
        }
    }

}
