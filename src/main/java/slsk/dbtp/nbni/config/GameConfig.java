/*
 * Loads SDK settings and Google Play product IDs from two text files in the app's assets, and
 * keeps them in one shared instance. init stores the AssetManager, reads the product list, then
 * parses the JSON settings file into SDKConfig and copies its log and Adjust fields into public
 * fields. Other classes, such as AdjustTrackMgr, read those fields afterwards, so init must run
 * before them.
 */
package slsk.dbtp.nbni.config;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import slsk.dbtp.nbni.domain.SDKConfig;
import slsk.dbtp.nbni.utils.GameUtils;
import slsk.dbtp.nbni.utils.LogUtils;

public class GameConfig {
    private static final GameConfig Instance = new GameConfig();

    /**
     * Null until init runs; after that it holds one entry per line of googlepay.txt.
     */
    public String[] payIds = null;

    String buildType = BUILD_TYPE.debug;

    /**
     * These defaults hold only until init parses a settings object to copy from.
     */
    public boolean isOpenLog = false;

    public boolean adjustIsProduction = true;
    public String adjustAppToken;

    private AssetManager assetManager;

    public static GameConfig getInstance() {
        return Instance;
    }

    public String getLogLevel() {
        return sdkConfig.logLevel;
    }

    public static class BUILD_TYPE {
        static final String release = "release";
        static final String debug = "debug";
    }

    private SDKConfig sdkConfig;
    /**
     * Must be called before getLogLevel, which reads the sdkConfig set here.
     */
    public void init(AssetManager assetManager) {
        this.assetManager = assetManager;
        payIds = getProductIds();
        sdkConfig = getSDKConfig();
        if (sdkConfig != null) {
            isOpenLog = sdkConfig.isOpenLog;
            adjustAppToken = sdkConfig.adjustAppToken;
            adjustIsProduction = sdkConfig.adjustIsProduction;
            LogUtils.d("是否打开了SDK的日志" + ":" + isOpenLog);
        }
    }

    public SDKConfig getSDKConfig() {
        String str = readStringFromAssets("sdkconfig.txt");
        if (str != null) {
            return GameUtils.gson.fromJson(str, SDKConfig.class);
        }

        return null;
    }

    /**
     * Trace: a file holding "a\nb" gives ["a","b"]. An empty or unreadable file gives the empty
     * string, so the result is a one-element array holding "".
     */
    public String[] getProductIds() {
        String productList = readStringFromAssets("googlepay.txt");
        LogUtils.d("productList" + ":" + productList);
        return productList.split("\n");
    }

    /**
     * Joins lines with "\n" and adds no trailing newline; readLine drops line endings, including
     * "\r\n". On an IOException the trace is printed and whatever was read so far is returned, so
     * the result is never null.
     */
    private String readStringFromAssets(String fileName) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = null;
        InputStream input = null;
        InputStreamReader ir = null;
        String str;
        try {
            input = assetManager.open(fileName);
            ir = new InputStreamReader(input);
            br = new BufferedReader(ir);
            if ((str = br.readLine()) != null) {
                buffer.append(str);
            }
            while ((str = br.readLine()) != null) {
                buffer.append("\n" + str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
