/*
 * Request kinds as string constants; each value equals its field name, e.g. msg_pay.
 */
package slsk.dbtp.nbni.domain;

/**
 * Description: 定义数据流转的数据类型  主要表示请求的类型
 */
public class SDKMsgType {
    public static final String msg_login = "msg_login";
    public static final String msg_pay = "msg_pay";
    public static final String msg_queryPayDetailInfoList = "msg_queryPayDetailInfoList";
    public static final String msg_track = "msg_track";
    public static final String msg_pay_consume = "msg_pay_consume";
}
