/*
 * Sends analytics events to Adjust. init builds an AdjustConfig from the token, environment and
 * log level that GameConfig.init loaded, starts the SDK, and registers activity callbacks that
 * report resume and pause. The sendTrackEvent overloads look up a local event name in a fixed
 * table of Adjust event tokens and track it, optionally with revenue and an order ID.
 */
package slsk.dbtp.nbni.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import java.util.HashMap;

import slsk.dbtp.nbni.config.GameConfig;
import slsk.dbtp.nbni.domain.TrackEventName;

/**
 * Description: adjust的统计方法
 * 上报的过程中会将token 和 event绑定上传
 */
public class AdjustTrackMgr {
    private static final AdjustTrackMgr Instance = new AdjustTrackMgr();

    public static AdjustTrackMgr getInstance() {
        return Instance;
    }

    public void init(Application application){
        // Reads values filled in by GameConfig.init, so that call must come first. A true
        // production flag selects the production environment; otherwise the sandbox is used.
        String appToken = GameConfig.getInstance().adjustAppToken;
        String environment;
        if(GameConfig.getInstance().adjustIsProduction) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        else {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(application, appToken, environment);

        String logLevel = GameConfig.getInstance().getLogLevel();
        // ERROR is set first and kept unless the configured level is exactly "debug" or "warn".
        // Matching is case-sensitive, so "Debug" still yields ERROR.
        config.setLogLevel(LogLevel.ERROR);
        //默认ERROR
        switch (logLevel){
            case "debug":
                config.setLogLevel(LogLevel.DEBUG);
                break;
            case "warn":
                config.setLogLevel(LogLevel.WARN);
                break;
            default:
                break;
        }
        Adjust.onCreate(config);
        // Only activities resumed or paused after this registration are reported to Adjust.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    /**
     * Forwards each activity resume and pause to Adjust so it can tell when the app is in the
     * foreground; the other lifecycle events do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }


    /**
     * Maps local event names to Adjust event tokens. Two keys are plain strings rather than
     * TrackEventName constants.
     */
    private HashMap<String,String> allEventToken = new HashMap<String, String>(){{
        put(TrackEventName.Register, "rhl8jq");
        put(TrackEventName.CreatRole, "c14v7c");
        put(TrackEventName.Purchase, "seauzd");
        put("Beginner", "1od92u");
        put("Install", "pnxkdt");
    }};

    /**
     * A name with no entry, such as TrackEventName.PassGuide, is dropped without any call to
     * Adjust.
     */
    public void sendTrackEvent(String name) {
        String eventToken = allEventToken.get(name);
        if (eventToken != null) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            Adjust.trackEvent(adjustEvent);
        }
    }


    /**
     * Revenue is attached only when tradeCurrency is non-null, so amount is ignored otherwise. For
     * example, (Purchase, 4.99, "USD", null) sends revenue with no order ID.
     */
    public void sendTrackEvent(String name, double amount, String tradeCurrency, String orderID) {
        String eventToken = allEventToken.get(name);
        if (eventToken != null) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            //设置付费事件的revenue、tradeCurrency、orderId
            if (tradeCurrency != null) {
                adjustEvent.setRevenue(amount, tradeCurrency);
            }
            if (orderID != null) {
                adjustEvent.setOrderId(orderID);
            }
            Adjust.trackEvent(adjustEvent);

        }
    }
}
