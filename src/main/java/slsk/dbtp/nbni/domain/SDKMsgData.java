package slsk.dbtp.nbni.domain;

public class SDKMsgData {
    /**
     * Result of one request; msgType ties it back to its request type.
     */
    public int code;//请求的返回码
    public String data;//返回的json字符串
    public String msgType;//唯一标识msg的类型
}
