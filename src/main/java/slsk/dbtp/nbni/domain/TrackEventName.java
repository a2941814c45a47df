/*
 * Local event names for tracking; each value equals its field name.
 */
package slsk.dbtp.nbni.domain;

/**
 * 定义所有的本地化的事件Name
 */
public class TrackEventName {
    public static final String Register = "Register";
    public static final String CreatRole = "CreatRole";
    public static final String Purchase = "Purchase";
    public static final String PassGuide = "PassGuide";

}
