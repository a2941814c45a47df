/*
 * Runs in-app purchases through Google Play Billing as one shared instance. init builds the client
 * and the product query, and startConnection then loads product details and purchase history.
 * Product details fall back to the older SKU query when the new one is unsupported, and unconsumed
 * purchases are checked after either product query. pay stores the order context in fields and
 * launches the billing flow; completed purchases arrive in the listener built in init and go
 * through handlePurchase into consumeGoods. After a successful consume, a price is derived from
 * the product id, analytics events are sent, Unity gets a PayCallback message, and for live
 * purchases a signed GET request notifies the order server. The isInHandleConsumePurchase and
 * isClickPay flags are shared across these callbacks to skip overlapping purchase handling and to
 * report cancellation.
 */
package slsk.dbtp.nbni.module;

import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import slsk.dbtp.nbni.MainActivity;
import slsk.dbtp.nbni.config.GameConfig;
import slsk.dbtp.nbni.domain.PayData;
import slsk.dbtp.nbni.utils.GameUtils;
import slsk.dbtp.nbni.utils.LogUtils;
import slsk.dbtp.nbni.utils.ToastUtil;
import slsk.dbtp.nbni.utils.UnityUtils;

public class PayMgr {
    /**
     * Created in init; every other method dereferences it, so init must run before any of them.
     */
    private BillingClient billingClient;
    /**
     * Filled by queryPayDetailsList with whatever list the new query returns; pay searches this
     * list first.
     */
    private List<ProductDetails> productDetailsList; // 商品列表
    /**
     * Filled only by doPayCompat when the product-details query is unsupported; pay uses it as the
     * fallback.
     */
    private List<SkuDetails> skuDetailsList; // 商品列表
    /**
     * Built once in init from the configured ids and reused by every product-details query,
     * including the ones rerun after a reconnect.
     */
    private QueryProductDetailsParams queryProductDetailsParams;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PayMgr Instance = new PayMgr();
    public static PayMgr getInstance() {
        return Instance;
    }

    public void init(Context context) {
        //购买成功接收类
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // An OK code with a null list fails both checks and falls through to the failure
                // branch.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    //用户完成
                    LogUtils.d("购买完成");
                    // While an earlier batch still waits for its consume response, the new list is
                    // dropped; the flag is set after dispatch and cleared in onConsumeResponse.
                    if (!isInHandleConsumePurchase) {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase, false);
                        }
                    }
                    isInHandleConsumePurchase = true;
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //用户取消
                } else {
                    ToastUtil.toast("支付失败");
                    LogUtils.d("支付失败1");
                    // 0#0 is the failure message; a successful live purchase sends 1# followed by
                    // the Play order id.
                    UnityUtils.unitySendMessage("PayCallback","0#0");
                    //其他错误
                }
            }
        };
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Each configured pay id becomes one INAPP product; an empty payIds array yields an empty
        // product list.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(int i=0;i<GameConfig.getInstance().payIds.length;i++){
            LogUtils.d("productIds:"+GameConfig.getInstance().payIds);
            String productId = GameConfig.getInstance().payIds[i];
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            productList.add(product);
        }
        LogUtils.d("params:"+GameUtils.toJson(GameConfig.getInstance().payIds));
        queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // Connecting is asynchronous, so product details are not loaded when init returns; a pay
        // call before the query completes matches no details and launches nothing.
        startConnection();
        LogUtils.d("查询完成xxxx");
    }

    private PayData currPayData;
    /**
     * True from the moment a purchase batch is dispatched until a consume response arrives,
     * whatever its code; while set, both the listener and queryPurchases skip dispatching.
     */
    private boolean isInHandleConsumePurchase;
    // 消耗商品
    public void consumeGoods(String purchaseToken, boolean isQueryUnconsume) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Cleared on success and on failure alike, so later purchase lists are handled
                // again.
                isInHandleConsumePurchase=false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    float price = 0f;
                    // The entry written by handlePurchase supplies the Purchase, because only the
                    // token comes back here; without an entry the price stays 0.
                    Purchase purchase = unconsumePurchaseMap.get(purchaseToken);
                    if(purchase!=null){
                        LogUtils.d("支付数据:" + purchase.getOriginalJson());
                        PayData data = GameUtils.gson.fromJson(purchase.getOriginalJson(), PayData.class);
                        if (data != null) {
                            // Derives a USD price from the id suffix. For slskdbtpnbni.15 the text
                            // after the 13-character prefix is 15, 15 × 0.1394 ≈ 2.091, which is
                            // cut at the point to 2, and appending .99 gives 2.99.
                            String priceStr = data.productId;// slskdbtpnbni.15
                            priceStr = priceStr.substring(priceStr.indexOf("slskdbtpnbni.")+13);
                            if(priceStr!=null){
                                priceStr = String.valueOf(Float.parseFloat(priceStr) * 0.1394f);
                                priceStr= priceStr.substring(0,priceStr.indexOf("."));
                                priceStr+=".99";
                                price = Float.parseFloat(priceStr);
                            }
                        }
                    }
                    LogUtils.d("onConsumeResponse price:"+price);
                    MainActivity.Instance.Track("Purchase", price, "USD");
                    // firstpay is tracked only when MainActivity.isFirstPay() is true and the
                    // history query found no records; clearing the local flag limits it to once
                    // per run.
                    if(MainActivity.Instance.isFirstPay() && isFirstPay){
                        isFirstPay = false;
                        MainActivity.Instance.setFirstPay(true);
                        MainActivity.Instance.Track("firstpay");
                    }
                    Bundle params = new Bundle();
                    params.putString("fb_currency", "USD");
                    params.putString("fb_content_type", "product");
                    params.putString("fb_content_id", purchase.getOrderId());
                    params.putString("fb_content", purchase.getOriginalJson());
                    MainActivity.Instance.FBTrack("custom_pay_success" ,params);
                    // The same derived price feeds both Track and the Facebook purchase event.
                    MainActivity.Instance.FBTrackPurchase(BigDecimal.valueOf(price),Currency.getInstance("USD"),params);
                    // Only purchases from a live flow reach Unity and the order server.
                    if (!isQueryUnconsume)
                    {
                        isClickPay=false;
                        ToastUtil.toast("支付成功");
                        UnityUtils.unitySendMessage("PayCallback","1#" + purchase.getOrderId());

                        // The signature covers the game order id followed by the Play order id,
                        // and ToMD5 appends MD5_KEY before hashing.
                        String md5Sign = ToMD5(orderID + purchase.getOrderId());
                        Map<String, String> map = new HashMap<>();
                        map.put("orderId", orderID);
                        map.put("out_trade_no", purchase.getOrderId());
                        map.put("payProductId", payProductId);
                        map.put("token", purchase.getPurchaseToken());
                        map.put("amount", configPrice);
                        map.put("md5Sign", md5Sign);
                        // Runs synchronously inside the consume callback, and the result is only
                        // logged, so a failed notification does not change the Unity callback
                        // already sent.
                        String result = sendGetRequest(payNotifyUrl, map);
                        LogUtils.d("pay request："+result);
                    }

                    // Handle the success of the consume operation.
                } else {
                    // Handle error responses.
                    isClickPay=false;
                    // Any non-OK consume code counts as a payment failure, also for purchases
                    // recovered by queryPurchases(true).
                    LogUtils.d("支付失败2");
                    ToastUtil.toast("支付失败");
                    UnityUtils.unitySendMessage("PayCallback","0#0");
                }

            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Registers the purchase by token before consuming, because the consume listener only receives
     * the token.
     */
    void handlePurchase(Purchase purchase, boolean isQueryUnconsume) {
        unconsumePurchaseMap.put(purchase.getPurchaseToken(), purchase);
        currPayData = GameUtils.gson.fromJson(purchase.getOriginalJson(), PayData.class);
        LogUtils.d("处理购买结果开始消耗:" + GameUtils.toJson(purchase));
        consumeGoods(purchase.getPurchaseToken(), isQueryUnconsume);
    }

    /**
     * 依据Id找到商品详情信息
     */
    private ProductDetails findProductDetailsById(String id) {
        // Returns null until queryPayDetailsList has stored a list, or when no entry has this id.
        if (productDetailsList != null) {
            for (int i = 0; i < productDetailsList.size(); i++) {
                ProductDetails productDetails = productDetailsList.get(i);
                if (productDetails.getProductId().equals(id)) {
                    LogUtils.d("findProductDetailsById:" + id);
                    return productDetails;
                }
            }
        }
        return null;
    }

    private SkuDetails findSkuDetailsById(String id) {
        if (skuDetailsList != null) {
            for (int i = 0; i < skuDetailsList.size(); i++) {
                SkuDetails skuDetails = skuDetailsList.get(i);
                // SkuDetails is matched through the productId field parsed from its JSON.
                PayData data = GameUtils.gson.fromJson(skuDetails.getOriginalJson(), PayData.class);
                if (data.productId.equals(id)) {
                    LogUtils.d("findSkuDetailsById:" + skuDetails);
                    return skuDetails;
                }
            }
        }
        return null;
    }

    private String orderID;
    private String payNotifyUrl;
    private String payProductId;
    private String configPrice ;
    private boolean isClickPay ;
    /**
     * Stores the order context in fields that the later consume response reads for the server
     * notification; a second pay before that response overwrites them.
     */
    public void pay(String productId, int configId,String addr, String payOrderID, String price) {
        isClickPay=true;
        payReqId = configId;
        payNotifyUrl = addr;
        payProductId = productId;
        orderID = payOrderID;
        configPrice = price;
        LogUtils.d("pay Enter:" + configId + "  " + productId);

        // 查询是否支持新接口
        ProductDetails productDetails = findProductDetailsById(productId);
        if (productDetails != null) {
            LogUtils.d("pay productDetails");
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            billingClient.launchBillingFlow(MainActivity.Instance, billingFlowParams);
        } else {
            LogUtils.d("pay skuDetails");
            SkuDetails skuDetails = findSkuDetailsById(productId);
            if (skuDetails != null) {
                LogUtils.d("调起老支付接口");
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(MainActivity.Instance, billingFlowParams);
            }
        }

    }

    public void queryPayDetailsList() {
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                LogUtils.d("BillingResult:" + billingResult.getResponseCode());
                LogUtils.d("查询商品列表信息数量:" + list.size());
                LogUtils.d("查询到了商品列表信息:" + GameUtils.toJson(list));
                // Only FEATURE_NOT_SUPPORTED switches to the old SKU query; any other code stores
                // the returned list and moves on to the unconsumed-purchase check.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    doPayCompat(GameConfig.getInstance().payIds);
                } else {
                    productDetailsList = list;
                    queryPurchases(true);
                }
            }
        });
    }

    //不支持新接口时用旧接口查询商品
    private void doPayCompat(String[] productIds) {
        // Copies the configured id array into the list form the SKU query builder takes.
        List<String> productIdList = new ArrayList<>();
        for (int i = 0; i < productIds.length; i++) {
            productIdList.add(productIds[i]);
        }

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(productIdList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        LogUtils.d("老接口查询商品响应码:" + billingResult.getResponseCode());
                        LogUtils.d("老接口查询商品列表:" + GameUtils.toJson(list));
                        // The list is stored whatever the response code, and pending purchases are
                        // then checked in recovery mode.
                        skuDetailsList = list;
                        queryPurchases(true);
                    }
                });
    }

    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    LogUtils.d("startConnection end");
                    // Details and history are queried in parallel; the history result sets
                    // isFirstPay independently of the product queries.
                    queryPayDetailsList();
                    // 查询历史记录
                    queryPurchaseHistory();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects right away on every disconnect, which reruns both queries once setup
                // succeeds again.
                startConnection();
            }
        });
    }

    public void queryPurchaseHistory() {
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        LogUtils.d("查询购买历史记录:响应码:" + billingResult.getResponseCode() + ",数量为:" + (list == null ? 0 : list.size()));
                        // An absent or empty history marks a first-time payer; any record leaves
                        // isFirstPay false.
                        if(list==null)
                            isFirstPay = true;
                        else if (list!=null && list.size() == 0)
                            isFirstPay = true;
                    }
                }
        );

    }

    public void queryPurchases(boolean isQueryUnconsume) {
        billingClient.queryPurchasesAsync(
                "inapp",
                (billingResult, list) -> {
                    LogUtils.d("查询购买的码:" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        LogUtils.d("jsonStr:" + GameUtils.gson.toJson(list));
                        if(!isQueryUnconsume)
                        {
                            // With isQueryUnconsume false, an empty result while a pay is still
                            // marked in progress is reported to Unity as a cancel.
                            if(list.size()==0 && isClickPay){
                                isClickPay = false;
                                UnityUtils.unitySendMessage("PayCallback","0#0");
                                ToastUtil.toast("支付取消");
                            }
                        }
                        // 命中未消耗数据
                        if(list.size()>0){

                            if (!isInHandleConsumePurchase) {
                                for (Purchase purchase : list) {
                                    handlePurchase(purchase, isQueryUnconsume);
                                }
                            }
                            isInHandleConsumePurchase=true;
                        }
                    } else {
                        LogUtils.d("查询购买商品失败:" + billingResult.getResponseCode());
                    }
                });
    }


    /**
     * Maps a purchase token to its Purchase; written by handlePurchase and read by the consume
     * listener, with entries kept after consumption.
     */
    private HashMap<String, Purchase> unconsumePurchaseMap = new HashMap<>();

    public static final String MD5_KEY = "YOUR_MD5_KEY";

    private int payReqId;
    /**
     * Set true only by the history query when it finds no records, and cleared after the first
     * firstpay event.
     */
    private boolean isFirstPay = false;

    /**
     * Hashes str plus MD5_KEY and returns 32 lowercase hex characters, two for each of the 16
     * digest bytes; str.getBytes() uses the platform default charset. Returns null if MD5 is
     * unavailable.
     */
    public static String ToMD5(String str) {
        MessageDigest md5 = null;
        try {
            str=str+MD5_KEY;
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                result.append(String.format("%02x", b));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends each entry as key=value& after a ?, then drops the last character; with an empty map
     * that character is the ? itself. Values are appended as given, and HashMap iteration order
     * sets the parameter order.
     */
    public static String sendGetRequest(String url, Map<String, String> params) {
        try {
            LogUtils.d("!!!!!!!pay url:"+url);
            StringBuilder urlBuilder = new StringBuilder(url);
            urlBuilder.append("?");

            // 将参数添加到URL中
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                urlBuilder.append(key).append("=").append(value).append("&");
            }

            String finalUrl = urlBuilder.toString();
            // 去除最后一个&
            finalUrl = finalUrl.substring(0,finalUrl.length()-1);
            LogUtils.d("!!!!!!!pay:"+finalUrl);
            URL requestUrl = new URL(finalUrl);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setRequestMethod("GET");

            // Only HTTP 200 yields a body, with its lines joined without separators; other codes
            // and IOExceptions return null.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));

                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                // 返回服务器响应数据
                return response.toString();
            } else {
                // 处理请求错误
                LogUtils.d("Error: " + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 返回空表示请求失败
        return null;
    }
}
