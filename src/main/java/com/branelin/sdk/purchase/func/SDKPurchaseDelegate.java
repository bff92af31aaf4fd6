/*
 * Coordinates in-app purchasing for the SDK. When login finishes, it picks one or two payment
 * backends from the distributor string and initializes them. It caches the product catalog,
 * purchased items and subscriptions behind a 30-second throttle. It drives a payment from the
 * loading mask, through the wait for the catalog, an optional recharge-limit popup and the
 * payment-method list, to a native pay manager. A main-thread handler polls the server for
 * purchased items and reports new unconsumed orders and new or changed subscriptions to the
 * registered callbacks. State such as the caches, characterID and the poll interval is shared by
 * all these paths, and init must run first because the other paths use the context, popup and
 * handler it creates.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.task.CmdConsumePurchased;
import com.branelin.sdk.commond.task.CmdGetPurchasedItems;
import com.branelin.sdk.commond.task.CmdPurchaseGetCatalog;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayManager;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayManager;
import com.branelin.sdk.purchase.google.GooglePayManager;
import com.branelin.sdk.purchase.hms.HmsPayManager;
import com.branelin.sdk.purchase.oppo.OppoPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.purchase.web.WebPayManager;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.special_popup.PopupManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * The singleton keeps the Context passed to init in a field reachable from a static instance,
 * which Android lint flags as a possible leak; this annotation silences that check.
 */
@SuppressLint("StaticFieldLeak")
public class SDKPurchaseDelegate {
    /**
     * Throttle window in milliseconds for the fetch methods. Each fetch stores the current time as
     * its stamp even when it answers from cache, so the window is measured from the latest call,
     * not from the latest server fetch.
     */
    private static final int INTERVAL = 30 * 1000;

    /**
     * Limit on startPayment retries when the catalog is still empty after the wait. Trace: the
     * counter is 0, so it retries and becomes 1; at 1 it retries and becomes 2; at 2 it fails with
     * 10051 and resets to 0.
     */
    private static final int MAX_PAYMENT_RETRY_TIMES = 2;

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static SDKPurchaseDelegate instance;

    /**
     * Makes init a no-op after its first call; destroy does not reset it.
     */
    private boolean hasInit;

    /**
     * Set by init and used for preferences, resources, toasts and pay manager calls; init casts it
     * to Activity for the mask popup.
     */
    private Context context;

    /**
     * Shown by startPayment while it waits for the catalog; each exit of the background task
     * dismisses it, except the retry path, where the nested call shows it again.
     */
    private MaskedPopup maskedPopup;

    /**
     * Polling handler created in init; null before init runs.
     */
    private CheckPurchasedLooper looper;

    /**
     * Character used when a server fetch is given a blank ID. It is written by the listener
     * registrations and, when still blank, filled from the current account before polling starts.
     */
    private String characterID;

    /**
     * Called by the poll with unconsumed orders when at least one new order ID appears.
     */
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback;

    /**
     * Called by the poll with only the subscriptions that are new or whose validity times or state
     * changed.
     */
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback;

    /**
     * Becomes true once either update listener is registered. Only then do resetLoopIntervalTime
     * and startFrequentlyLoop reschedule the poll, and only then does code 107 start the frequent
     * loop.
     */
    private boolean isClient;

    /**
     * Makes checkLoopStatus run once per delegate.
     */
    private boolean isCheckLoopStatus;

    /**
     * True while polling should start at the next login. checkLoopStatus sets it when not logged
     * in and waitToRecycle sets it after stopping the loop; the login listener clears it and
     * schedules the poll.
     */
    private boolean waitingLoop;

    /**
     * While true, updateLoopIntervalTime pins the interval to 3000 ms instead of growing it; a
     * timer clears it 60 seconds after startFrequentlyLoop.
     */
    private boolean isFrequentlyLoop;

    /**
     * Resolved by the login listener and passed to the payment-list UI; null until login has
     * finished once.
     */
    private String distributor;


    /**
     * Delay in milliseconds before the next poll. It starts at 1000, grows by 15000 per successful
     * cycle up to 180000, and resetLoopIntervalTime or checkLoopStatus sets it back to 1000.
     */
    private int loopIntervalTime = 1000;

    /**
     * Runs once per registration because it first removes itself; init registers it and
     * waitToRecycle registers it again. It must run before a payment, since it sets distributor
     * and prefetches the catalog.
     */
    private final CommonLoginManager.OnLoginFinishedListener loginFinishedListener = new CommonLoginManager.OnLoginFinishedListener() {
        @Override
        public void loginFinished() {
            CommonLoginManager.getInstance().removeLoginFinishListener(this);
            distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
            // Splitting on runs of digits keeps the leading letters. For example, "DUAOS12" gives
            // ["DUAOS"], so the prefix is "DUAOS"; "DUA7" gives "DUA"; a value that starts with a
            // digit, such as "3ABC", gives ["", "ABC"], so the prefix is empty.
            String[] prefixs = distributor.split("\\d+");
            String prefix = prefixs.length > 0 ? prefixs[0] : "";
            LogUtil.d("purchase", "SDK login finished---distributor：" + distributor + "---prefix:" + prefix);
            // Exact prefix matches, so "DUAOS" maps only to GOOGLE_PLAY and never also matches the
            // "DUA" check below.
            if (prefix.equals("DUAOS")) {
                distributor = "GOOGLE_PLAY";
            }
            if (prefix.equals("DUA")) {
                distributor = "CHN_ANDROID";
            }
            // Only CHN_ANDROID gets a second backend. Any distributor not listed leaves both
            // managers null, so no backend is initialized, although the fetches and polling below
            // still run.
            BasePayManager payManager = null, secondPayManager = null;
            switch (distributor) {
                case "GOOGLE_PLAY":
                    payManager = GooglePayManager.getInstance();
                    break;
                case "CHN_ANDROID":
                    payManager = AliPayManager.getInstance();
                    secondPayManager = WeChatPayManager.getInstance();
                    break;
                case "OPPO":
                    payManager = OppoPayManager.getInstance();
                    break;
                case "VIVO":
                    payManager = VivoPayManager.getInstance();
                    break;
                case "OVERSEA_HUAWEI":
                    payManager = HmsPayManager.getInstance();
                    break;
            }

            if (payManager != null) {
                // Only success code 104 is acted on, by putting the poll back to its 1-second
                // interval; init failures are ignored.
                payManager.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {

                    @Override
                    public void onSuccess(int code) {
                        switch (code) {
                            case 104:
                                LogUtil.d("purchase", "支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                                resetLoopIntervalTime();
                                break;
                        }
                    }

                    @Override
                    public void onFail(int code, BranelinSDKError error) {

                    }
                });
            }

            if (secondPayManager != null) {
                secondPayManager.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int code) {
                        switch (code) {
                            case 104:
                                LogUtil.d("purchase", "支付模块2初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                                resetLoopIntervalTime();
                                break;
                        }
                    }

                    @Override
                    public void onFail(int code, BranelinSDKError error) {

                    }
                });
            }

            // Prefetches the full catalog only when nothing is cached. The null listener means the
            // result only fills the cache and releases priceFetchedLatch.
            if (cachedPaymentItemMap.size() == 0) {
                fetchPaymentItemDetails(null, null);
            }
            // consumePurchase stores an order ID as a preference key before it sends the consume
            // request and removes the key on success. An unconsumed order whose key is still
            // present is therefore one whose consume did not complete, and it is consumed again
            // here. This call goes through the throttle of fetchAllPurchasedItems.
            fetchUnconsumedPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                @Override
                public void success(List<BranelinSDKPurchasedItem> data) {
                    for (BranelinSDKPurchasedItem branelinSDKPurchasedItem : data) {
                        if (PreferencesUtil.containsKey(context, branelinSDKPurchasedItem.getSdkOrderID())) {
                            LogUtil.i("purchase", "sdk主动消耗未消耗成功的订单");
                            consumePurchase(branelinSDKPurchasedItem.getSdkOrderID());
                        }
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {

                }
            });

            // Polling that was deferred until login starts here, after characterID has been filled
            // from the account if it was blank.
            if (waitingLoop) {
                if (StringUtil.isBlank(characterID)) {
                    CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                    characterID = account.getGameAccountId();
                }
                // 轮询
                waitingLoop = false;
                looper.sendEmptyMessageDelayed(0, loopIntervalTime);
            }
        }
    };

    /**
     * 支付/商品相关
     */
    private final Map<String, BranelinSDKPaymentItemDetails> cachedPaymentItemMap = new ConcurrentHashMap<>();

    /**
     * Last consumable list from the server. It is replaced on the main thread only when a fetch
     * passed a consumable listener, and the cached branch of fetchAllPurchasedItems returns this
     * list object itself.
     */
    private final List<BranelinSDKPurchasedItem> listCachedPurchasedItems = new ArrayList<>();

    /**
     * Last subscription list from the server, refreshed and returned like the consumable list.
     */
    private final List<BranelinSDKSubscriptionItem> listCachedSubscriptionItems = new ArrayList<>();

    /**
     * Unconsumed orders the poll already knows, keyed by sdkOrderID. Registering the unconsumed
     * listener clears it, so the next poll treats every unconsumed order as new.
     */
    private final Map<String, BranelinSDKPurchasedItem> listCachedUnconsumedPurchasedItems = new HashMap<>();

    /**
     * Subscriptions seen by the poll, keyed by sdkOrderID, used to detect new or changed entries;
     * registering the subscription listener clears it.
     */
    private final Map<String, BranelinSDKSubscriptionItem> listCachedSubscriptionPurchasedItems = new HashMap<>();

    /**
     * Time of the last call to each fetch method. A value of 0, as set by resetLoopTime, makes the
     * next call go to the server.
     */
    private long lastFetchPaymentItemDetailsTime, lastFetchAllPurchasedItemsTime, lastFetchAllSubscriptionItemsTime;

    /**
     * The no-argument Handler binds to the Looper of the thread that calls getInstance first; it
     * carries only the 60-second timer of startFrequentlyLoop.
     */
    private final Handler mHandler = new Handler();

    /**
     * Count of 1, counted down by getPaymentItemFromServer on both success and failure, so a
     * startPayment waiting on it resumes either way. A retry swaps in a new latch before it
     * fetches again, so the retried call waits for that fetch.
     */
    private CountDownLatch priceFetchedLatch = new CountDownLatch(1);

    /**
     * Catalog retries in the current startPayment chain; it goes back to 0 once the limit is hit.
     */
    private final AtomicInteger curPaymentRetryTimes = new AtomicInteger(0);

    private SDKPurchaseDelegate() {
    }

    /**
     * Lazy creation with no locking; the constructor does nothing beyond the field initializers.
     */
    public static SDKPurchaseDelegate getInstance() {
        if (instance == null) {
            instance = new SDKPurchaseDelegate();
        }
        return instance;
    }

    /**
     * 初始化相关
     *
     * @param context context
     */
    public void init(Context context) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        this.context = context;
        // Precondition: the context must be an Activity, because the mask popup needs one; any
        // other Context fails this cast.
        maskedPopup = new MaskedPopup((Activity) context, null);
        looper = new CheckPurchasedLooper(this);
        // Registering first and then calling the listener directly covers both orders: if the user
        // is already logged in it runs now, otherwise it runs when login finishes. It removes
        // itself in both cases.
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
        if (isLoggedIn()) {
            loginFinishedListener.loginFinished();
        }
        // Starts polling right away when logged in, otherwise marks it to start at login; this
        // clears any poll the listener call above may have queued.
        checkLoopStatus();
        // 初始化PayList模块
        PaymentListManager.getInstance().initPaymentList(context);

        BranelinSDKEvents.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * API
     * 注册未消耗商品更新的回调
     *
     * @param characterID                     characterID
     * @param unconsumedItemUpdatedCallback unconsumedItemUpdatedCallback
     */
    public void setUnconsumedItemUpdatedListener(final String characterID, BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback) {
        // Logs if this ID differs from the one used by the other listener, then overwrites it
        // either way.
        checkCharacterID(characterID);
        isClient = true;
        this.unconsumedItemUpdatedCallback = unconsumedItemUpdatedCallback;
        // Emptying the known-orders map makes the next poll report every current unconsumed order
        // to the new callback.
        listCachedUnconsumedPurchasedItems.clear();
        BranelinSDKEvents.logSDKInfo("SDK_setUnconsumedItemUpdatedListener", new HashMap<String, String>() {{
            put("characterID", characterID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * API
     * 注册订阅商品更新的回调
     *
     * @param characterID                         characterID
     * @param subscriptionItemUpdatedCallback subscriptionItemUpdatedCallback
     */
    public void setSubscriptionItemUpdatedListener(final String characterID, final BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback) {
        checkCharacterID(characterID);
        isClient = true;
        this.subscriptionItemUpdatedCallback = subscriptionItemUpdatedCallback;
        // Emptying the known-subscriptions map makes the next poll report every subscription as
        // updated.
        listCachedSubscriptionPurchasedItems.clear();
        BranelinSDKEvents.logSDKInfo("SDK_setSubscriptionItemUpdatedListener", new HashMap<String, String>() {{
            put("characterID", characterID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * API
     * 用于从Google恢复所有订阅
     *
     * @param listener 结果回调
     */
    public void restoreSubscription(final RestoreSubscriptionListener listener) {
        if (!isLoggedIn() && listener != null) {
            listener.restoreFailed(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // After a successful restore the poll interval goes back to 1 second, so any restored
        // subscriptions are picked up on the next poll.
        GooglePayManager.getInstance().getSubscriptionFromGoogle(context, new GooglePayManager.OnRestoreSubsResultListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.restoreSuccess();
                }
                LogUtil.d("purchase", "订阅恢复成功---重置轮询时间");
                resetLoopIntervalTime();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (listener != null) {
                    listener.restoreFailed(error);
                }
            }
        });
    }

    /**
     * 用于重置SDK内部的拉取数据的轮询时间，每次商品API调用后，在此期间如果再次调用商品/订阅查询接口，则不会重复访问联运服务器<br/>
     * 调用该接口后，只要调用一次商品/订阅查询接口，就会触发一次对联运服务器的访问，下次该时间得到刷新前，之间的查询接口仍然直接返回缓存数据。
     */
    public void resetLoopTime() {
        // Zero stamps make the next call of each fetch see an interval of the whole current epoch
        // time, far above 30000 ms, so exactly that one call goes to the server.
        lastFetchPaymentItemDetailsTime = 0;
        lastFetchAllPurchasedItemsTime = 0;
        lastFetchAllSubscriptionItemsTime = 0;
    }

    /**
     * API
     * 获取可售商品列表
     *
     * @param itemIDs  itemIDs
     * @param listener listener
     */
    public void fetchPaymentItemDetails(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {
        long curTime = System.currentTimeMillis();
        // Uses >= where the purchased-item fetches use >, so a call exactly 30000 ms after the
        // previous one fetches here but is served from cache there.
        long interval = curTime - lastFetchPaymentItemDetailsTime;
        lastFetchPaymentItemDetailsTime = curTime;

        // An empty catalog always forces a server request, whatever the interval, so a failed
        // fetch does not leave callers with an empty cached answer for 30 seconds.
        if (interval >= INTERVAL || cachedPaymentItemMap.size() <= 0) {
            // 请求服务器获取列表
            getPaymentItemFromServer(itemIDs, listener);
        } else {
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cached answer is filtered by the requested IDs and delivered on the
                        // main thread, like the server path.
                        listener.success(paymentItemFilter(itemIDs));
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently",
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }
        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * API
     * 拉取未消耗商品列表
     *
     * @param characterID 角色id
     * @param listener    结果回调，不允许传null
     */
    public void fetchUnconsumedPurchasedItems(final String characterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // Unconsumed items are the entries of the full purchased list with consumeState 0, so this
        // call has the same throttle and cache as fetchAllPurchasedItems.
        fetchAllPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(final List<BranelinSDKPurchasedItem> data) {
                if (listener != null) {
                    List<BranelinSDKPurchasedItem> consumables = new ArrayList<>();
                    for (BranelinSDKPurchasedItem item : data) {
                        if (item.getConsumeState() == 0) {
                            consumables.add(item);
                        }
                    }
                    listener.success(consumables);
                }

            }

            @Override
            public void failure(BranelinSDKError error) {
                if (listener != null) {
                    listener.failure(error);
                }
            }
        });
    }

    /**
     * API
     * 拉取已购商品列表
     *
     * @param characterID 角色id
     * @param listener    结果回调，不允许传null
     */
    public void fetchAllPurchasedItems(final String characterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // Cannot be null here, because isLoggedIn just checked the same current account.
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();

        long curTime = System.currentTimeMillis();
        long interval = curTime - lastFetchAllPurchasedItemsTime;
        lastFetchAllPurchasedItemsTime = curTime;
        if (interval > INTERVAL) {
            // A blank ID falls back to the account's game ID. Only the consumable listener is
            // passed, so the subscription part of the response neither calls anyone nor refreshes
            // its cache.
            final String tempCharacterID = StringUtil.isBlank(characterID) ? account.getGameAccountId() : characterID;
            getPurchasedItemsFromServer(tempCharacterID, listener, null);
        } else {
            LogUtil.d("purchase", "Pull purchased items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache list itself is handed over, not a copy, so a later refresh
                        // clears and refills the same object the caller holds.
                        listener.success(listCachedPurchasedItems);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_purchasedItemsReturnCache", new HashMap<String, String>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * API
     * 拉取已订阅商品列表
     *
     * @param characterID 角色id
     * @param listener    不允许为null
     */
    public void fetchAllPurchasedSubscriptionItems(final String characterID, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();

        long curTime = System.currentTimeMillis();
        long interval = curTime - lastFetchAllSubscriptionItemsTime;
        lastFetchAllSubscriptionItemsTime = curTime;
        if (interval > INTERVAL) {
            final String tempCharacterID = StringUtil.isBlank(characterID) ? account.getGameAccountId() : characterID;
            // Mirror of fetchAllPurchasedItems: only the subscription listener is passed, so the
            // consumable result is dropped.
            getPurchasedItemsFromServer(tempCharacterID, null, listener);
        } else {
            LogUtil.d("purchase", "Pull subscription items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(listCachedSubscriptionItems);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemsReturnCache", new HashMap<String, String>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * API
     * 消耗单个未消耗的商品
     *
     * @param sdkOrderID sdkOrderID
     */
    public void consumePurchase(final String sdkOrderID) {
        if (!isLoggedIn()) {
            return;
        }
        // The order ID is stored as both key and value before the request. The poll skips
        // callbacks for orders that have this key, and the login listener re-consumes orders whose
        // key is left over.
        PreferencesUtil.putString(context, sdkOrderID, sdkOrderID);
        CmdConsumePurchased cmdConsumePurchased = new CmdConsumePurchased();
        cmdConsumePurchased.consumePurchased(sdkOrderID, new CmdConsumePurchased.CmdConsumePurchasedListener() {
            @Override
            public void onSucceed() {
                BranelinSDKEvents.logSDKInfo("SDK_consumePurchasedSuc", new HashMap<String, String>() {{
                    put("sdkOrderId", sdkOrderID);
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("purchase", "SDK consumed success");
                // Removing the marker only on success leaves it in place after a failure, so that
                // order is retried at the next login and stays out of poll callbacks until then.
                PreferencesUtil.removeKey(context, sdkOrderID);
                // A null ID falls back to the characterID field. Refreshing the unconsumed map
                // here marks the remaining orders as known, so the poll does not report them again
                // as new.
                getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> data) {
                        LogUtil.d("purchase", "Update unconsumed item cache success");
                        updateUnconsumedPurchasedItemsCache(data);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {

                    }
                }, null);
            }

            @Override
            public void onFail(final BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_consumePurchasedFail", new HashMap<String, String>() {{
                    put("sdkOrderId", sdkOrderID);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.e("purchase", "SDK consumed fail：" + error.toString());
            }
        });

        BranelinSDKEvents.logSDKInfo("SDK_willConsumePurchasedItem", new HashMap<String, String>() {{
            put("sdkOrderId", sdkOrderID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    // 恢复谷歌订阅
    public void resumeGoogleSubs(Context context, BranelinSDKCallback<String> callback) {
        // Returns early only when disable_purchase is on (default true when unset here) and the
        // distributor is not GOOGLE_PLAY; with the flag off, the Google resume runs for any
        // distributor.
        boolean disablePurchase = com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("disable_purchase", true, context);
        if (disablePurchase && !SDKConfigManager.getInstance().getFinalDistributor(context).equals("GOOGLE_PLAY")) {
            return;
        }
        GooglePayManager.getInstance().resumeSubs(context, callback);
    }

    /**
     * API
     * 开始支付
     *
     * @param activity    activity
     * @param paymentInfo paymentInfo
     * @param listener    listener
     */
    public void startPayment(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        LogUtil.d("purchase", "startPayment:" + paymentInfo);
        // Here the same flag defaults to false, so payment is allowed unless the config turns it
        // on.
        boolean disablePurchase = com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("disable_purchase", false, context);
        if (disablePurchase) {
            if (listener != null) {
                listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051).setClientMessage("SDKNotAllowedPayment").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        if (!isLoggedIn()) {
            listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        if (StringUtil.isBlank(paymentInfo.getItemID())) {
            // A blank itemID is a caller error and is thrown, not reported through the listener.
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }
        if (StringUtil.isBlank(paymentInfo.getCharacterID())) {
            // Blank characterID and region are filled in on the caller's own paymentInfo object,
            // so the caller sees the filled values afterwards.
            CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
            paymentInfo.setCharacterID(account.getGameAccountId());
        }
        if (StringUtil.isBlank(paymentInfo.getRegion())) {
            Locale locale;
            // From API 24 on, the first locale of the configured list is used; older versions use
            // the single deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            // Region is the locale's country code, which is empty when the locale has no country.
            paymentInfo.setRegion(locale.getCountry());
        }
        LogUtil.d("purchase", "start payment info:" + paymentInfo);

        // 加遮罩
        maskedPopup.show();

        // The catalog wait blocks, so it runs off the main thread; listeners are then called from
        // this background thread in the failure branches below.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until the catalog fetch counts the latch down. If interrupted, it
                    // logs and goes on as if the fetch had finished.
                    priceFetchedLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (curPaymentRetryTimes.get() >= MAX_PAYMENT_RETRY_TIMES) {
                    LogUtil.e("purchase", "start payment retry times failed");
                    curPaymentRetryTimes.set(0);
                    maskedPopup.dismiss();
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setDomainCode(10051)
                            .setDomainMessage("The product list cannot be fetched")
                            .build());
                    return;
                }
                // An empty catalog after the wait means the fetch failed. A fresh latch is
                // installed before fetching again so that the nested startPayment waits for this
                // new fetch rather than passing the old, already released latch.
                if (cachedPaymentItemMap.size() == 0) {
                    LogUtil.e("purchase", "cachedPaymentItem is null, retry...");
                    priceFetchedLatch = new CountDownLatch(1);
                    fetchPaymentItemDetails(null, null);
                    curPaymentRetryTimes.incrementAndGet();
                    startPayment(activity, paymentInfo, listener);
                    return;
                }
                // Only items present in the server catalog can be bought; any other ID fails with
                // 10051.
                if (!cachedPaymentItemMap.containsKey(paymentInfo.getItemID())) {
                    maskedPopup.dismiss();
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051).
                            setClientMessage("item id illegal!").setErrorDomain("SDKErrorDomainSDKClient").build());
                    return;
                }
                maskedPopup.dismiss();
                final BranelinSDKPaymentItemDetails selectedItemDetails = cachedPaymentItemMap.get(paymentInfo.getItemID());
                // A core region containing "jp" routes through the recharge-limit popup; every
                // other region launches the payment list directly.
                if (BranelinSDKCore.getInstance().getRegion().toLowerCase().contains("jp")) {
                    PopupManager.getInstance().showJPRechargeLimitPopup(activity, new BasePopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Payment continues only if this per-user preference key exists after
                            // the popup closes; otherwise the flow ends silently with no listener
                            // call.
                            String key = BranelinSDKAccessToken.currentAccessToken().getUid()
                                    + "_isShowJPRechargeLimitPopup";
                            if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), key)) {
                                return;
                            }
                            // The item's price is checked against the stored limit rule; when the
                            // rule rejects it, a reminder popup is shown instead of the payment
                            // list.
                            if (RechargeLimitManager.getJPRechargeLimitRule()
                                    .checkLimitRule(selectedItemDetails.getPrice())) {
                                launchPaymentUI(activity, selectedItemDetails, paymentInfo, listener);
                            } else {
                                PopupManager.getInstance().showRechargeLimitReminderPopup(activity);
                            }
                        }
                    });
                } else {
                    launchPaymentUI(activity, selectedItemDetails, paymentInfo, listener);
                    return;
                }
                // Reached only on the recharge-limit branch, because the other branch returns
                // right after launching the payment list.
                BranelinSDKEvents.logSDKInfo("SDK_startPaymentCalled", new HashMap<String, String>() {{
                    put("itemID", paymentInfo.getItemID());
                    put("cpOrderId", paymentInfo.getCpOrderID());
                    put("price", paymentInfo.getPrice());
                    put("currency", paymentInfo.getCurrency());
                    put("characterName", paymentInfo.getCharacterName());
                    put("characterID", paymentInfo.getCharacterID());
                    put("serverName", paymentInfo.getServerName());
                    put("serverID", paymentInfo.getServerID());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
        });
    }

    private void checkCharacterID(String characterID) {
        // Logs a mismatch only when an ID was already set; the new value replaces the old one in
        // both cases.
        if (this.characterID != null && !this.characterID.equals(characterID)) {
            LogUtil.e("purchase", "characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
        this.characterID = characterID;
    }

    /**
     * Logged-in state is exactly whether the login manager has a current account.
     */
    public boolean isLoggedIn() {
        return CommonLoginManager.getInstance().getCurrentAccount() != null;
    }

    /**
     * Called by the poll on domain code 5006. It stops polling and waits for the next login to
     * start it again. The guard stops a second call in the same cycle, since both poll callbacks
     * can land here.
     */
    public void waitToRecycle() {
        if (waitingLoop) {
            return;
        }
        destroy();
        waitingLoop = true;
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
    }

    private void launchPaymentUI(final Activity activity, final BranelinSDKPaymentItemDetails selectedItemDetails, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        // distributor is null if login has not finished yet; the list UI receives it as is.
        PaymentListManager.getInstance().showPaymentListUI(activity, distributor, selectedItemDetails, paymentInfo, new PaymentListManager.PaymentListAction() {
            @Override
            public void getPaymentList(boolean isSuccess, BranelinSDKError error) {
                if (isSuccess) {
                    LogUtil.d("purchase", "Get payment list success");
                } else {
                    if (listener != null)
                        listener.paymentFailed(paymentInfo, error);
                }
            }

            @Override
            public void onItemClick(String sdkOrderId, BranelinSDKPaymentMethods methods) {

                BasePayManager basePayManager = null;
                String payPostfix = null;

                String itemId = paymentInfo.getItemID();
                // A store-specific item ID from the chosen method replaces the game's item ID for
                // the pay manager.
                if (!StringUtil.isBlank(methods.getStoreItemId())) {
                    itemId = methods.getStoreItemId();
                }
                // Price, currency and payload come from the chosen payment method, not from the
                // catalog entry; only the region comes from paymentInfo.
                BranelinPayInfo payInfo = new BranelinPayInfo(itemId,
                        sdkOrderId, methods.getPayload(), String.valueOf(methods.getPrice()),
                        methods.getCurrency(), paymentInfo.getRegion()
                );
                LogUtil.d("purchase", "start payment onItemClick---" + payInfo.toString());

                // Maps each method type to its manager and to the postfix used in event names and
                // in the AliPay, WeChatPay and OppoPay checks during pay results. Both web-wallet
                // types share one manager, as do the two web payment types.
                switch (methods.getType()) {
                    case "GOOGLE_PLAY_STORE":
                        LogUtil.d("purchase", "Check google pay");
                        basePayManager = GooglePayManager.getInstance();
                        payPostfix = "GooglePay";
                        break;

                    case "WECHAT_PAY": //原生微信接入
                        LogUtil.d("purchase", "Check wechat pay");
                        basePayManager = WeChatPayManager.getInstance();
                        payPostfix = "WeChatPay";
                        break;

                    case "ALI_PAY":  //支付宝原生接入
                        LogUtil.d("purchase", "Check ali pay");
                        basePayManager = AliPayManager.getInstance();
                        payPostfix = "AliPay";
                        break;

                    case "WEB_WECHAT_PAY":
                    case "WEB_ALI_PAY": //大陆地区h5接入，普通支付宝h5接入
                        LogUtil.d("purchase", "Check chn h5 pay");
                        basePayManager = ChnH5PayManager.getInstance();
                        payPostfix = "ChnH5Pay";
                        break;

                    case "XSOLLA_PAY":
                    case "PAYPAL_PAY":
                        basePayManager = WebPayManager.getInstance();
                        if (methods.getType().equals("XSOLLA_PAY")) {
                            payPostfix = "XsollaPay";
                        } else if (methods.getType().equals("PAYPAL_PAY")) {
                            payPostfix = "PaypalPay";
                        }
                        break;
                    case "OPPO_PAY":
                        LogUtil.d("purchase", "Check oppo pay");
                        basePayManager = OppoPayManager.getInstance();
                        payPostfix = "OppoPay";
                        break;
                    case "VIVO_PAY":
                        LogUtil.d("purchase", "Check vivo pay");
                        basePayManager = VivoPayManager.getInstance();
                        payPostfix = "VivoPay";
                        break;
                    case "HUAWEI_IAP":
                        basePayManager = HmsPayManager.getInstance();
                        payPostfix = "HmsPAY";
                        break;
                }
                // A method type not listed above fails the payment with 10076 instead of launching
                // anything.
                if (basePayManager == null) {
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10076)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setDomainMessage(String.format("sdk does not support %s payment method", methods.getType()))
                            .build());
                    return;
                }
                launchPaymentNative(activity, basePayManager, payPostfix, payInfo, paymentInfo, listener, selectedItemDetails);
                Map<String, Object> contentList = new HashMap<>();
                // Type "1" is treated as a consumable and anything else as a subscription, the
                // same test launchPaymentNative uses for isInApp.
                contentList.put("content_type", selectedItemDetails.getType().equals("1") ? "consume" : "subs");
                contentList.put("content_id", StringUtil.isBlank(selectedItemDetails.getItemID()) ? "00" : selectedItemDetails.getItemID());
                contentList.put("content", selectedItemDetails.getDisplayName());
                // The event always reports USD, using the item's USD amount for both price and
                // value.
                contentList.put("currency", "USD");
                contentList.put("quantity", 1);
                contentList.put("price", selectedItemDetails.getUsd());
                contentList.put("value", selectedItemDetails.getUsd());
                contentList.put("order_id", sdkOrderId);
                BranelinSDKEvents.logCustomEvent("addToPayment", contentList);
            }

            @Override
            public void onCancel(BranelinSDKError error) {
                if (listener != null) {
                    listener.paymentFailed(paymentInfo, error);
                }
            }
        });
    }

    private List<BranelinSDKPaymentItemDetails> paymentItemFilter(String[] itemIDs) {
        // With IDs given, the result follows their order and skips IDs missing from the catalog.
        // For example, ["a","x"] with only "a" cached gives [a]. A null array returns every cached
        // item, in map order, as a new list.
        if (itemIDs != null) {
            List<BranelinSDKPaymentItemDetails> targetData = new ArrayList<>();
            for (String itemID : itemIDs) {
                BranelinSDKPaymentItemDetails item = cachedPaymentItemMap.get(itemID);
                if (item != null) {
                    targetData.add(item);
                }
            }
            return targetData;
        }
        return new ArrayList<>(cachedPaymentItemMap.values());
    }

    private void updateUnconsumedPurchasedItemsCache(List<BranelinSDKPurchasedItem> items) {
        // A null list leaves the map untouched; otherwise its contents are replaced by the orders
        // with consumeState 0.
        if (items == null)
            return;
        listCachedUnconsumedPurchasedItems.clear();
        for (BranelinSDKPurchasedItem item : items) {
            if (item.getConsumeState() == 0) {
                listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
            }
        }
    }

    private void getPaymentItemFromServer(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {
        LogUtil.d("purchase", "Pull the price list from the server");
        CmdPurchaseGetCatalog cmdGetCatalog = new CmdPurchaseGetCatalog();
        cmdGetCatalog.getCatalog(new CmdPurchaseGetCatalog.CmdGetCatalogListener() {
            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> list) {
                LogUtil.i("purchase", "Get the price list success：" + list);
                BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                // The map is cleared and refilled as a block, under the class lock that is shared
                // with BranelinSDKPaymentManager. Reads of the ConcurrentHashMap outside this lock
                // can still see a partly refilled map.
                synchronized (BranelinSDKPaymentManager.class) {
                    //更新商品列表
                    cachedPaymentItemMap.clear();
                    for (BranelinSDKPaymentItemDetails item : list) {
                        cachedPaymentItemMap.put(item.getItemID(), item);
                    }
                    // Counted down only after the map is refilled, so a startPayment blocked on
                    // the latch sees the full catalog when it wakes.
                    priceFetchedLatch.countDown();
                    //触发回调
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.success(paymentItemFilter(itemIDs));
                            }
                        });
                    }
                }

            }

            @Override
            public void onFail(final BranelinSDKError error) {
                LogUtil.e("purchase", "Get the price list failed:" + error);
                BranelinSDKEvents.logSDKError("SDK_getCatalogFail", new HashMap<String, String[]>() {{
                    put("itemIDs", itemIDs);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                // Also counted down on failure so a waiting startPayment wakes up; it then finds
                // the map empty and takes the retry path.
                priceFetchedLatch.countDown();
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.failure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 从服务器拉取已购消耗型商品和订阅型商品
     */
    private void getPurchasedItemsFromServer(final String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> subscriptionListener) {
        LogUtil.d("purchase", "Pull purchased items from the server");
        CmdGetPurchasedItems cmdGetPurchasedItems = new CmdGetPurchasedItems();
        // A blank ID falls back to the characterID field; the same fallback is repeated in the
        // failure log below.
        cmdGetPurchasedItems.getPurchasedItems(StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID, new CmdGetPurchasedItems.CmdGetPurchasedItemsListener() {
            @Override
            public void onConsumableSuc(final List<BranelinSDKPurchasedItem> listBranelinSDKPurchasedItem) {

                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc", new BranelinSDKModuleInfo("sdk", "purchase"));

                if (listener != null) {
                    // The cache is replaced on the main thread just before the listener runs, and
                    // only when a consumable listener was given.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listCachedPurchasedItems.clear();
                            listCachedPurchasedItems.addAll(listBranelinSDKPurchasedItem);
                            listener.success(listBranelinSDKPurchasedItem);
                        }
                    });
                }
            }

            @Override
            public void onSubscriptionSuc(final List<BranelinSDKSubscriptionItem> listBranelinSDKSubscriptionItem) {
                // 成功刷新缓存
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (subscriptionListener != null) {
                    // Same rule for subscriptions: the cache changes only when a subscription
                    // listener was passed.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listCachedSubscriptionItems.clear();
                            listCachedSubscriptionItems.addAll(listBranelinSDKSubscriptionItem);
                            subscriptionListener.success(listBranelinSDKSubscriptionItem);
                        }
                    });
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_getPurchasedItemsFail", new HashMap<String, String>() {{
                    put("characterID", StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                // A single failure is sent to whichever of the two listeners are non-null, on the
                // main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.failure(error);
                        }
                        if (subscriptionListener != null) {
                            subscriptionListener.failure(error);
                        }
                    }
                });
            }
        });
    }

    private void checkLoopStatus() {
        // Runs once; after that, polling restarts only through the login listener or the reset and
        // frequent-loop calls.
        if (isCheckLoopStatus) {
            return;
        }
        if (looper != null) {
            // Clears any queued poll so that the immediate one below is the only pending message.
            looper.removeCallbacksAndMessages(null);
        }

        loopIntervalTime = 1000;
        if (isLoggedIn()) {
            LogUtil.d("purchase", "The SDK is logged in, query polling is turned on, and it is queried immediately.");
            if (StringUtil.isBlank(characterID)) {
                CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                characterID = account.getGameAccountId();
            }
            // The first poll is sent with no delay; each later poll is scheduled by the handler
            // after a result comes back.
            looper.sendEmptyMessage(0);
        } else {
            LogUtil.d("purchase", "The SDK is not logged in, waiting for login to open query polling");
            waitingLoop = true;
        }
        isCheckLoopStatus = true;
    }

    private void updateLoopIntervalTime() {
        // Called once per poll cycle. In frequent mode the interval is fixed at 3000 ms. Otherwise
        // it grows by 15000 ms: 1000, 16000, 31000 and so on, until the twelfth step would reach
        // 181000 and is capped at 180000.
        if (isFrequentlyLoop) {
            LogUtil.d("purchase", "轮询时间3秒");
            loopIntervalTime = 3000;
        } else {
            LogUtil.d("purchase", "轮询时间增加15秒");
            loopIntervalTime += 15000;
            if (loopIntervalTime > 180000) {
                loopIntervalTime = 180000;
            }
        }
    }

    public void resetLoopIntervalTime() {
        loopIntervalTime = 1000;
        // Without a registered listener, only the stored value changes and any queued poll keeps
        // its original delay.
        if (isClient) {
            looper.removeCallbacksAndMessages(null);
            looper.sendEmptyMessageDelayed(0, loopIntervalTime);
        }
    }

    public void startFrequentlyLoop() {
        isFrequentlyLoop = true;
        // Each call schedules its own 60-second timer, so after repeated calls the first timer to
        // fire ends frequent mode.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("purchase", "1分钟频繁轮询时间到，恢复正常15秒增值轮询");
                isFrequentlyLoop = false;
            }
        }, 60 * 1000);
        // An interval of 0 makes the poll run at once; later cycles use 3000 ms while the flag is
        // set, then grow from 3000 by 15000 per cycle.
        loopIntervalTime = 0;
        if (isClient) {
            looper.removeCallbacksAndMessages(null);
            looper.sendEmptyMessageDelayed(0, loopIntervalTime);
        }
    }

    public String getItemDisplayName(String itemID) {
        final BranelinSDKPaymentItemDetails item = cachedPaymentItemMap.get(itemID);
        // A missing item gives the literal string "null", not a null reference.
        return item != null ? item.getDisplayName() : "null";
    }

    private void launchPaymentNative(final Activity activity, final BasePayManager pm, final String payPostfix,
                                     final BranelinPayInfo payInfo, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener,
                                     final BranelinSDKPaymentItemDetails selectedItemDetails) {

        final String sdkOrderId = payInfo.getSdkOrderId();
        // Catalog type "1" marks an in-app consumable; any other type is started as a
        // subscription.
        final boolean isInApp = selectedItemDetails.getType().equals("1");
        pm.startPay(context, payInfo, isInApp, new BasePayManager.OnPayResultInternalListener() {
            @Override
            public void onSuccess(int code) {
                switch (code) {
                    case 104:
                        // For code 104, only the native AliPay and WeChatPay flows report
                        // processing to the caller; the other flows report nothing here but still
                        // log and reset the poll.
                        if (payPostfix.equals("AliPay") || payPostfix.equals("WeChatPay")) {
                            if (listener != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.paymentProcessing(paymentInfo);
                                    }
                                });
                            }
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("content_type", isInApp ? "consume" : "subs");
                        params.put("content_id", StringUtil.isBlank(selectedItemDetails.getItemID()) ? "00" : selectedItemDetails.getItemID());
                        params.put("content", selectedItemDetails.getDisplayName());
                        params.put("currency", "USD");
                        params.put("quantity", 1);
                        params.put("price", selectedItemDetails.getUsd());
                        params.put("order_id", sdkOrderId);
                        params.put("value", selectedItemDetails.getUsd());
                        BranelinSDKEvents.logCustomEvent("purchase", params);

                        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
                        // A per-user boolean preference keyed by the bare uid makes first_pay fire
                        // once per uid on this device; it is set to true after every 104.
                        if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), uid)) {
                            BranelinSDKEvents.logCustomEvent("first_pay", params);
                        }
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), uid, true);
                        LogUtil.d("purchase", "CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        resetLoopIntervalTime();
                        break;
                    case 110:
                        String currentUid = BranelinSDKAccessToken.currentAccessToken().getUid();
                        // The start date is written only once per user. The running total then
                        // adds this item's price; for example, a stored 500 plus a price of 120
                        // gives 620.
                        String key = currentUid + "_jp_rechargeLimitStartDate";
                        if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), key)) {
                            PreferencesUtil.putLong(context, key, System.currentTimeMillis());
                        }
                        String rechargeLimitAmountsKey = currentUid + "_jp_rechargeLimitAmounts";
                        long rechargeLimitAmounts = PreferencesUtil.getLong(ApplicationContextHolder.get(),
                                rechargeLimitAmountsKey, 0);
                        rechargeLimitAmounts += selectedItemDetails.getPrice();
                        PreferencesUtil.putLong(ApplicationContextHolder.get(), rechargeLimitAmountsKey,
                                rechargeLimitAmounts);
                        // Code 110 only updates the recharge totals and shows the finish guide;
                        // the caller's listener is not called.
                        PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
                        break;
                    case 106:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        // Of the code 106 flows, only the Oppo one also resets the poll to 1
                        // second.
                        if (payPostfix.equals("OppoPay")) {
                            resetLoopIntervalTime();
                        }
                        break;
                    case 107:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        // Both popup answers do the same work, starting frequent polling and
                        // showing the finish guide; only the logged event differs.
                        new PaymentConfirmPopup(activity, new PaymentConfirmPopup.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (isClient) {
                                    LogUtil.d("purchase", "H5支付调起页面成功，启动频繁轮询机制");
                                    startFrequentlyLoop();
                                }
                                PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
                                BranelinSDKEvents.logCustomEvent("confirm_payments_yes", null);
                            }

                            @Override
                            public void onDismiss() {
                                LogUtil.d("purchase", "网页支付遇到问题，重新支付");
                                if (isClient) {
                                    LogUtil.d("purchase", "H5支付调起页面成功，启动频繁轮询机制");
                                    startFrequentlyLoop();
                                }
                                PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
                                BranelinSDKEvents.logCustomEvent("confirm_payments_no", null);
                            }
                        }).show();
                        BranelinSDKEvents.logCustomEvent("confirm_payments_view", null);
                        break;
                }
            }

            @Override
            public void onFail(int code, final BranelinSDKError error) {
                switch (code) {
                    // These four codes count as cancellation: the caller gets paymentFailed and a
                    // cancel toast is shown.
                    case 101:
                    case 105:
                    case 108:
                    case 109:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        ToastUtil.bottom(context.getResources().getString(R.string.mobile_payment_cancel_toast_text), context);
                        break;
                    case 207:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        BranelinSDKEvents.logSDKError("GoogleQueryProductFail", new HashMap<String, String>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        break;
                    case 100:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        // The event name carries the postfix, for example "GooglePayApiInitFail"
                        // for the Google Play manager.
                        BranelinSDKEvents.logSDKError(payPostfix + "ApiInitFail", new HashMap<String, String>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        break;
                    // Codes 102 and 103 arrive as failures but are reported to the caller as
                    // processing, because the outcome is left to the poll. Failure codes not
                    // listed here call no listener at all.
                    case 102:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        BranelinSDKEvents.logSDKInfo(payPostfix + "LaunchFailOrOvertime", new HashMap<String, String>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        break;
                    case 103:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Stops polling and the frequent-mode timer and detaches the login listener. hasInit and
     * isCheckLoopStatus stay set, so only waitToRecycle's login path can start polling again.
     */
    public void destroy() {
        CommonLoginManager.getInstance().removeLoginFinishListener(loginFinishedListener);
        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Main-thread handler in which each message is one poll cycle. It holds the delegate weakly.
     * The two flags make sure that, within a cycle, the interval is updated and the next poll
     * scheduled at most once, even though both the consumable and the subscription callbacks call
     * the helpers.
     */
    private static class CheckPurchasedLooper extends Handler {

        boolean hasUpdateLoopTime;
        boolean hasLoopLaunched;

        private final WeakReference<SDKPurchaseDelegate> reference;

        CheckPurchasedLooper(SDKPurchaseDelegate delegate) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(delegate);
        }

        /**
         * Whichever success callback arrives first grows the interval; the second one finds the
         * flag already set.
         */
        void checkUpdateLoopTime() {
            if (!hasUpdateLoopTime) {
                hasUpdateLoopTime = true;
                reference.get().updateLoopIntervalTime();
            }
        }

        /**
         * Schedules the next poll with the interval as it stands now, so an interval update must
         * come before this call within the cycle.
         */
        void checkLaunchLoop() {
            if (!hasLoopLaunched) {
                hasLoopLaunched = true;
                reference.get().looper.sendEmptyMessageDelayed(0, reference.get().loopIntervalTime);
            }
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            // The flags are cleared at the start of each cycle, so this cycle may update the
            // interval and reschedule once again.
            hasUpdateLoopTime = false;
            hasLoopLaunched = false;
            super.handleMessage(msg);
            final SDKPurchaseDelegate manager = reference.get();
            if (manager != null) {
                // A null ID makes the fetch use the delegate's characterID. Passing both listeners
                // refreshes both caches on every poll.
                manager.getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> data) {
                        // 成功刷新缓存
                        LogUtil.d("purchase", "轮询中，已购消耗型商品拉取成功：" + data);
                        checkUpdateLoopTime();

                        final List<BranelinSDKPurchasedItem> unConsumePurchaseItem = new ArrayList<>();
                        boolean flag = false;
                        for (BranelinSDKPurchasedItem item : data) {
                            if (item.getConsumeState() == 0) {
                                // Only a previously unseen order ID sets flag; known orders are
                                // added to the map just once.
                                if (!manager.listCachedUnconsumedPurchasedItems.containsKey(item.getSdkOrderID())) {
                                    manager.listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
                                    flag = true;
                                }

                                // 已在消耗中的订单不再回调
                                if (StringUtil.isBlank(PreferencesUtil.getString(manager.context, item.getSdkOrderID()))) {
                                    unConsumePurchaseItem.add(item);
                                }
                            }
                        }
                        LogUtil.d("purchase", "已购未消耗商品缓存：" + manager.listCachedUnconsumedPurchasedItems + "---flag:" + flag + "---unConsumePurchaseItem size:" + unConsumePurchaseItem.size());
                        // The callback receives every unconsumed order that is not being consumed,
                        // not just the new ones. For example, known {A} and a server result of A
                        // and B give [A, B]; a result of only A gives no callback.
                        if (manager.unconsumedItemUpdatedCallback != null && flag && unConsumePurchaseItem.size() > 0) {
                            manager.unconsumedItemUpdatedCallback.unconsumedItemUpdated(unConsumePurchaseItem);

                            BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback", new HashMap<String, List<String>>() {{
                                List<String> sdkOrderIds = new ArrayList<>();
                                for (BranelinSDKPurchasedItem item : unConsumePurchaseItem) {
                                    sdkOrderIds.add(item.getSdkOrderID());
                                }
                                put("sdkOrderID", sdkOrderIds);
                            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("purchase", "轮询中，已购消耗型商品拉取失败" + error.toString());
                        // Domain code 5006 ends polling until the next login; any other failure
                        // reschedules with the current interval and does not grow it.
                        if (error.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                    @Override
                    public void success(List<BranelinSDKSubscriptionItem> data) {
                        LogUtil.d("purchase", "轮询中，已购订阅型商品拉取成功：" + data);
                        checkUpdateLoopTime();

                        boolean flag = false;
                        final List<BranelinSDKSubscriptionItem> updatedItems = new ArrayList<>();
                        for (BranelinSDKSubscriptionItem item : data) {
                            // A subscription is reported when its order ID is new, or when its
                            // valid time, invalid time or state differs from the cached copy; the
                            // cache then takes the new object.
                            if (!manager.listCachedSubscriptionPurchasedItems.containsKey(item.getSdkOrderID())) {
                                manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                updatedItems.add(item);
                                flag = true;
                            } else {
                                BranelinSDKSubscriptionItem oldItem = manager.listCachedSubscriptionPurchasedItems.get(item.getSdkOrderID());
                                if (oldItem != null) {
                                    if (oldItem.getValidTime() != item.getValidTime()
                                            || oldItem.getInvalidTime() != item.getInvalidTime()
                                            || oldItem.getState() != item.getState()) {
                                        manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                        updatedItems.add(item);
                                        flag = true;
                                    }
                                }
                            }
                        }

                        LogUtil.d("purchase", "已购订阅商品缓存：" + manager.listCachedSubscriptionPurchasedItems + "  flag:" + flag + " update items:" + updatedItems);
                        // Only the changed subscriptions are passed, and nothing is called when no
                        // entry changed.
                        if (manager.subscriptionItemUpdatedCallback != null && flag) {
                            manager.subscriptionItemUpdatedCallback.subscriptionItemUpdated(updatedItems);

                            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback", new HashMap<String, List<String>>() {{
                                List<String> sdkOrderIds = new ArrayList<>();
                                for (BranelinSDKSubscriptionItem item : updatedItems) {
                                    sdkOrderIds.add(item.getSdkOrderID());
                                }
                                put("sdkOrderID", sdkOrderIds);
                            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("purchase", "轮询中，已购订阅型商品拉取失败" + error.toString());
                        // Same failure rule as for consumables: 5006 stops and re-arms at login,
                        // and other codes keep the current interval.
                        if (error.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                });
            }
        }
    }
}
