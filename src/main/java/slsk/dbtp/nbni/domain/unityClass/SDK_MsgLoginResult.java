/*
 * Login result holding a user ID and token as public fields.
 */
package slsk.dbtp.nbni.domain.unityClass;

public class SDK_MsgLoginResult {
    public String userId;
    public String userToken;
}
