/*
 * Connects a Unity game to Google and Facebook sign-in, Facebook and Adjust event tracking, Play
 * in-app review, purchases through PayMgr and a private SharedPreferences file named MyPrefs.
 * Unity calls the public methods on the static Instance. Results go back as a callback name plus a
 * string through UnityUtils.unitySendMessage, such as LoginCallback or ReviewCallback. Sign-in
 * runs in three steps: Login stores the channel and starts either Google or Facebook,
 * onActivityResult routes the returned result by that stored channel, and the handlers report
 * "1#id#channel#token" on success or "0" on failure. onCreate must finish before any of this,
 * because it builds the loggers, the Google client and Instance.
 */
package slsk.dbtp.nbni;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayerActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import slsk.dbtp.nbni.config.GameConfig;
import slsk.dbtp.nbni.module.AdjustTrackMgr;
import slsk.dbtp.nbni.module.PayMgr;
import slsk.dbtp.nbni.module.TrackMgr;
import slsk.dbtp.nbni.utils.GameUtils;
import slsk.dbtp.nbni.utils.LangUtils;
import slsk.dbtp.nbni.utils.LogUtils;
import slsk.dbtp.nbni.utils.SDKUnityParser;
import slsk.dbtp.nbni.utils.ToastUtil;
import slsk.dbtp.nbni.utils.UnityUtils;

/**
 * Entry points for Unity; most of them answer asynchronously through unitySendMessage rather than
 * through a return value.
 */
public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "SDK_8888";

    // google
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * HandleGPOnActivityResult compares against this request code to recognise the Google sign-in
     * result; any other request code on the gg channel is ignored.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Assigned in onCreate after the first-launch tracking, so code that runs earlier than that
     * must not use it; FBLogin and both sign-in handlers go through it.
     */
    public static MainActivity Instance;

    private Gson gson;

    /**
     * Null until the first FBLogin, which replaces it each time; while it is null,
     * HandleFBOnActivityResult drops Facebook results.
     */
    private CallbackManager callbackManager;

    private AppEventsLogger fbLogger;

    /**
     * The default "0" matches neither case in onActivityResult, so activity results are ignored
     * until Login stores "gg" or "fb"; on success the value is also persisted under the key
     * loginChannel.
     */
    private String loginChannel = "0"; // "gg" google, "fb" facebook

    /**
     * 程序启动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameConfig.getInstance().init(getAssets());
        LangUtils.getInstance().init(getAssets());
        TrackMgr.getInstance().startUpAdjust(getApplication());

        // Created before the first-launch check because FirstLaunchTrackEvent logs through
        // fbLogger.
        fbLogger = AppEventsLogger.newLogger(getApplicationContext());

        FacebookSdk.setIsDebugEnabled(GameConfig.getInstance().isOpenLog);

        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // isFirstLaunch clears its flag on the first call, so the install events fire once per
        // fresh app data.
        if(isFirstLaunch()){
            FirstLaunchTrackEvent();
        }

        Instance = this;

        // gg
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        gson = new Gson();

        SDKUnityParser.init();//解析类初始化

        initModule();

    }


    /**
     * Two chained asynchronous tasks: first obtain ReviewInfo, then launch the flow with it.
     * ReviewCallback gets "1" only when both tasks succeed and "0" when either fails, so Unity
     * always receives exactly one answer.
     */
    public void Review() {

        ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());
        Task<ReviewInfo> request= manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    LogUtils.d("请求评价成功");
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    // The activity itself hosts the review flow, which is why MainActivity.this is
                    // passed rather than the application context.
                    Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if(task.isSuccessful()){
                                LogUtils.d("已評價");
                                UnityUtils.unitySendMessage("ReviewCallback","1");
                            }else{
                                LogUtils.d("运行评价失败");
                                ToastUtil.toast("評價失敗");
                                UnityUtils.unitySendMessage("ReviewCallback","0");
                            }
                        }
                    });
                } else {
                    LogUtils.d("请求评价失败");

                    // 请求评价失败，无法获取 ReviewInfo 对象
                    UnityUtils.unitySendMessage("ReviewCallback","0");
                }
            }
        });
    }

    private void FirstLaunchTrackEvent(){
        FBTrack("fb_mobile_activate_app");
        TrackMgr.getInstance().sendAdjustEvent("Install");
    }

    /**
     * 切换语言
     */
    public void SetLang(int l) {
        LogUtils.d("unity android api SetLang:"+l);

        LangUtils.getInstance().setLang(l);
    }


    /**
     * Paired with isFirstPay; apply updates the in-memory preferences at once and writes to disk
     * in the background.
     */
    public void setFirstPay(boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstPay", value);
        editor.apply();
    }

    /**
     * Returns true until setFirstPay(false) has been stored, including on a fresh install.
     */
    public boolean isFirstPay() {
        return getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isFirstPay", true);
    }


    /**
     * Reads from the same MyPrefs file as every other preference helper here; v is returned when
     * the key is absent.
     */
    public int getInt(String key, int v) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, v);
    }


    public String getString(String key, String v) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, v);
    }

    public void setString(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * Reads the flag with a default of true and immediately stores false. A fresh install
     * therefore returns true once, and every later call, even a second call in the same launch,
     * returns false.
     */
    private boolean isFirstLaunch() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstLaunch", true);
        if (isFirstRun) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();
        }
        LogUtils.d("是否首次运行:"+isFirstRun);
        return isFirstRun;
    }

    /**
     * 模块初始化
     */
    private void initModule() {

        PayMgr.getInstance().init(getApplicationContext());
    }

    /**
     * fb 事件追踪
     *
     * @param msg
     */
    public void FBTrack(String msg) {

        LogUtils.d("unity android FBTrack:"+msg);
        // Logs a bare event name with no parameters; FirstLaunchTrackEvent and both login success
        // paths use this overload.
        fbLogger.logEvent(msg);
    }


    /**
     * Passes amount, currency and parameters straight to the Facebook purchase log.
     */
    public void FBTrackPurchase(BigDecimal m,Currency c,Bundle b){
        fbLogger.logPurchase(m,c,b);
    }


    /**
     * msg2 must be a JSON object whose values are all JSON strings. Gson reads numbers into a
     * HashMap as Double, so the String cast throws: {"level":"5"} works, but {"level":5} fails
     * before any event is logged.
     */
    public void FBTrack(String msg, String msg2) {

        Iterator iter = GameUtils.gson.fromJson(msg2, HashMap.class).entrySet().iterator();
        Bundle params = new Bundle();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            params.putString(key, val);
        }

        fbLogger.logEvent(msg, params);
    }

    public void FBTrack(String msg, Bundle eventParams) {
        fbLogger.logEvent(msg,eventParams);
    }


    /**
     * Maps Unity event names to Adjust event names; "PassGuide" is sent as "Beginner", and any
     * other unknown name is ignored.
     */
    public void Track(String msg) {
        switch (msg) {
            case "Register":
                AdjustTrackMgr.getInstance().sendTrackEvent("Register");
                break;
            case "CreatRole":
                //角色创建调用
                AdjustTrackMgr.getInstance().sendTrackEvent("CreatRole");
                break;
            case "PassGuide":
                //完成新手完成 调用
                AdjustTrackMgr.getInstance().sendTrackEvent("Beginner");
                break;
            default:

                break;
        }
    }

    /**
     * Only "Purchase" is forwarded, with num and str passed through and null as the fourth
     * argument.
     */
    public void Track(String msg, double num, String str) {
        switch (msg) {
            case "Purchase":
                //支付完成
                AdjustTrackMgr.getInstance().sendTrackEvent("Purchase",num, str, null);
                break;
            default:

                break;
        }
    }

    /**
     * 初始化SDK
     */
    public void Init() {
        // Reports success unconditionally; nothing is initialised here, because the real setup
        // already happened in onCreate.
        System.out.println("!!!!!!!!!init InitCallback");
        //传回 初始化结果 1:成功 其它 失败
        UnityUtils.unitySendMessage("InitCallback","1");

    }


    public void Track(String msg, String msg2) {

    }


    public void Track(String msg, Map<String, Object> msg2) {

    }


    /**
     * 退出登录
     */
    public void Logout() {

        // Signs out of both Google and Facebook whatever channel was used, and reports "1" right
        // away without waiting for the Google sign-out task to finish.
        LogUtils.d("unity android api Logout");

        mGoogleSignInClient.signOut();
        LoginManager.getInstance().logOut();
        UnityUtils.unitySendMessage("LogoutCallback","1");
    }


    /**
     * 查询商品
     */
    public void queryPayDetailsList(){
        PayMgr.getInstance().queryPayDetailsList();
    }


    /**
     * 查询内购
     */
    public void queryPurchases(){
        LogUtils.d("查询内购");
        PayMgr.getInstance().queryPurchases(false);
    }



    public void Pay(String productId, int temp,int configId,String s3,String s4,
                    String price,String s6,int s7,int s8,int s9,String s10,String s11,
                    String s12,String s13,String s14,String s15,int s16,String s17
                    ,String s18,String backUrl, String s20, String orderID) {

        int isUnityPay = getInt("test_unity", 0);
        LogUtils.d("testUnityId:"+isUnityPay);

        // Of the Unity arguments, only productId, configId, backUrl, orderID and price reach
        // PayMgr, in that order.
        PayMgr.getInstance().pay(productId,configId,backUrl,orderID,price);

    }


    /**
     * Hands the result to callbackManager, which dispatches it to the callback registered in
     * FBLogin.
     */
    private void HandleFBOnActivityResult(int requestCode, int resultCode,String channel, Intent data) {
        if (callbackManager != null) {
            LogUtils.d("FaceBook登录回调:"+resultCode);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, which sends control to the catch block.
     * On success Unity receives "1#email#gg#idToken"; Java concatenation writes a null email or
     * token as the text null.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Google Sign In result
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            LogUtils.d("getEmail:"+account.getEmail());


            // Counts a completed Google sign-in as a Facebook registration event, the same as a
            // Facebook login does.
            Instance.FBTrack("fb_mobile_complete_registration");
            ToastUtil.toast("登录成功");
            setString("loginChannel", loginChannel);
            UnityUtils.unitySendMessage("LoginCallback","1#"+account.getEmail()+"#"+this.loginChannel+"#"+account.getIdToken());
        } catch (ApiException e) {

            LogUtils.d("getStatusCode:"+e.getStatusCode());


            // Every branch sends "0" to Unity; only the toast text and the log message differ,
            // with cancellation shown as cancelled and everything else as failed.
            switch (e.getStatusCode()) {

                case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                    LogUtils.d("One-tap dialog was closed.");
                    ToastUtil.toast("登录取消");

                    UnityUtils.unitySendMessage("LoginCallback","0");
                    break;
                case CommonStatusCodes.NETWORK_ERROR:

                    ToastUtil.toast("登录失败");

                    UnityUtils.unitySendMessage("LoginCallback","0");
                    LogUtils.d("One-tap encountered a network error.");
                    break;
                default:

                    UnityUtils.unitySendMessage("LoginCallback","0");
                    ToastUtil.toast("登录失败");
                    LogUtils.d("Couldn't get credential from result." + e.getLocalizedMessage());
                    break;
            }
        }
    }


    private void HandleGPOnActivityResult(int requestCode, int resultCode,String channel, Intent data){
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }




    // facebook 登录，google回调处理
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The superclass gets the result first, so the Unity player still sees it whatever the
        // channel.
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("onActivityResult:"+this.loginChannel);

        // Routes by the channel chosen in the most recent Login call, not by requestCode.
        switch (this.loginChannel){
            case "gg":
                HandleGPOnActivityResult(requestCode, resultCode,this.loginChannel, data);

                break;
            case "fb":
                HandleFBOnActivityResult(requestCode, resultCode,this.loginChannel, data);

                break;
            default:
                break;
        }
    }


    /**
     * If called directly instead of through Login("gg"), loginChannel is not updated, so the
     * result is only routed when the channel is already gg.
     */
    public void GPLogin(){

        LogUtils.d("!!!unity android Login");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 登录游戏
     */
    public void Login(String msg) {
        LogUtils.d("!!!!!!!!!Login java "+msg);
        // The channel is stored before sign-in starts so that onActivityResult can route the
        // result; an unrecognised value is still stored, but nothing is started.
        this.loginChannel = msg;
        switch (msg){
            case "gg":
                GPLogin();
                break;
            case "fb":
                FBLogin();
                break;
            default:
                break;
        }
    }


    public void Community(){

    }

    /**
     * Logs out first and builds a new CallbackManager on every call, so each attempt starts
     * without cached Facebook state and only the newest callback receives the result. The callback
     * must be registered before logIn, and it requests public_profile and email. On success Unity
     * receives "1#userId#fb#authenticationToken".
     */
    public void FBLogin(){

        //重新登录,清理缓存和用户信息

        LoginManager.getInstance().logOut();

        // 创建Facebook登录回调管理器


        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback=new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.d("facebook登录成功");
                ToastUtil.toast("登录成功");
                String userId = loginResult.getAccessToken().getUserId();
                Instance.FBTrack("fb_mobile_complete_registration");
                // Uses the field, which Login has just set to "fb", so the stored channel matches
                // the one reported to Unity.
                setString("loginChannel", loginChannel);

                UnityUtils.unitySendMessage("LoginCallback","1#"+userId+"#"+loginChannel+"#"+loginResult.getAuthenticationToken());
            }

            @Override
            public void onCancel() {

                LogUtils.d("facebook登录取消");
                UnityUtils.unitySendMessage("LoginCallback","0");
                ToastUtil.toast("登录取消");
            }

            @Override
            public void onError(FacebookException exception) {

                LogUtils.d("facebook登录失败");
                UnityUtils.unitySendMessage("LoginCallback","0");
                ToastUtil.toast("登录失败");
            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, callback);

        LoginManager.getInstance().logIn(Instance, Arrays.asList("public_profile", "email"));

    }


    /**
     * 购买成功后消耗商品
     *
     * @param orderId 订单id
     */
    public void consumeGoods(String orderId){
        // Consumes the purchase identified by orderId through PayMgr after Unity confirms
        // delivery.
        PayMgr.getInstance().consumeGoods(orderId,false);
    }




    /**
     * 获取是否支持退出框
     */
    public boolean IsSupportExit(){
        // Always false; Unity is told there is no native exit dialog.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    /**
     * 提交扩展数据
     */
    public void SubmitExtraData(int type, int point, String userId,String userName,String avatar,String serverUrl,String charaId,String charaName,String charaLevel,String bindMsg,int vip,String country,String globalName ) {
       
    }


    public boolean IsCDKey(){
        // Always false, so Unity treats CD keys as unsupported.
        return false;
    }

    public void Bind(){

    }


    /**
     * 自定义事件
     */
    public void CustomEvent(int num,String eventMsg){
       
    }

    public void ExitGame(){
       
    }
            
}
