/*
 * Login result messages, in Chinese, shared as string constants.
 */
package slsk.dbtp.nbni.domain;

public class Lang {
    public static final String LoginSuccess = "登录成功";
    public static final String LoginFail = "登录失败";
    public static final String LoginCancel = "登录取消";
}
