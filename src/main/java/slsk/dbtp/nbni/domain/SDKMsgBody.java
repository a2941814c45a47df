/*
 * Pairs a message type with its parameter, both as strings.
 */
package slsk.dbtp.nbni.domain;

/**
 * 数据的第一层，包含msgType和msgParam。
 */
public class SDKMsgBody {
    public String msgType;
    public String msgParam;
}
