/*
 * Builds the JSON login-result message by writing the user id and token into one shared result
 * object and serializing it with Gson. init must run first, because the object stays null until
 * then; any failure is logged and null is returned.
 */
package slsk.dbtp.nbni.utils;

import com.google.gson.Gson;

import slsk.dbtp.nbni.domain.unityClass.SDK_MsgLoginResult;

/**
 * 针对Unity的数据解析
 */
public class SDKUnityParser {


    private static Gson gson = new Gson();

    private static SDK_MsgLoginResult msgLoginResult;

    public static void init() {
        msgLoginResult = new SDK_MsgLoginResult();
    }

    /**
     * SDK登录结果
     */
    public static String getMsgLoginResult(String userId, String userToken) {
        String temp = null;
        try {
            msgLoginResult.userId = userId;
            msgLoginResult.userToken = userToken;
            temp = gson.toJson(msgLoginResult);
        } catch (Exception e) {
            LogUtils.e("数据解析报错:" + e.toString());
        }
        return temp;
    }
}
