/*
 * Wraps a nested login result type holding a user ID and token.
 */
package slsk.dbtp.nbni.domain;

/**
 * 定义Unity需要使用的类
 */
public class SDKUnityClass {
     public class SDK_MsgLoginResult{
         public String userId;
         public String userToken;
     }
}
