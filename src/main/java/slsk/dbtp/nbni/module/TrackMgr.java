/*
 * Shared singleton that passes Adjust initialization with the Application, and named events,
 * straight to AdjustTrackMgr with no logic of its own.
 */
package slsk.dbtp.nbni.module;

import android.app.Application;

public class TrackMgr {
    private static final TrackMgr Instance = new TrackMgr();

    public static TrackMgr getInstance() {
        return Instance;
    }

    public void startUpAdjust(Application app) {
        AdjustTrackMgr.getInstance().init(app);
    }

    public void sendAdjustEvent(String adjustEvent) {
        AdjustTrackMgr.getInstance().sendTrackEvent(adjustEvent);
    }
}
