package slsk.dbtp.nbni.domain;

/**
 * Description: SDK配置文件
 */
public class SDKConfig {
    /**
     * Filled by Gson from sdkconfig.txt, so field names must match the JSON keys.
     */
    public String logLevel;//打印日志等级
    public boolean isOpenLog;//是否打开日志
    public String adjustAppToken;//adjust APP token
    public boolean adjustIsProduction;//adjust是否为正式环境
}
