/*
 * Runs SDKPurchaseDelegate through the paths a game takes: the catalog and its cache, paying on
 * the web page, through Google Play, through the H5 form and the native pay app, refusals, the
 * polling that reports unconsumed orders and subscriptions, retried consumes, and subscription
 * renewal and restore. Each test starts from PaymentTestBase's fresh start, logs in with the
 * device where it needs to, and reads what the delegate reported from Game's lists. Time-based
 * behaviour is driven by later() and until(), which move the shadow clock, never by real waiting.
 */
package com.branelin.sdk.purchase;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.stub.pay.NativePayApp;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayActivity;
import com.branelin.testing.SDKServerRule;
import com.valderia.core.utils.io.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.sdkserver.PaymentRoutes;
import standin.sdkserver.SDKServer;

public class SDKPurchaseDelegateTest extends PaymentTestBase {

    /**
     * Keeps the ids in the order the delegate returned them, so a test can check that order as
     * well as membership.
     */
    static List<String> ids(List<BranelinSDKPaymentItemDetails> items) {
        List<String> ids = new ArrayList<>();
        for (BranelinSDKPaymentItemDetails item : items) {
            ids.add(item.getItemID());
        }
        return ids;
    }

    /** The subscription of the latest update, once it is in state. */
    private BranelinSDKSubscriptionItem subscriptionIn(int state) {
        // until repeats the check with the clock moving on, so a later update can replace one that
        // is still in the other state. Only the first item of the newest update is examined.
        return until(() -> {
            BranelinSDKSubscriptionItem item = latest(game.subscriptions, 1).get(0);
            return item.getState() == state ? item : null;
        });
    }

    @Test
    public void catalogComesFromTheServerThenFromTheCacheWhileCallsAreLessThan30sApart() {
        login();
        // A null id array asks for the whole catalog; the set comparison ignores order.
        List<BranelinSDKPaymentItemDetails> all = ok(cb -> delegate.fetchPaymentItemDetails(null, cb));
        assertEquals(new HashSet<>(Arrays.asList("gem_60", "gem_300", "vip_month")), new HashSet<>(ids(all)));
        // The unknown id is left out, and the rest come back in the order asked for, not the
        // catalog's.
        List<BranelinSDKPaymentItemDetails> some = ok(cb -> delegate.fetchPaymentItemDetails(new String[]{"vip_month", "nope", "gem_60"}, cb));
        assertEquals(Arrays.asList("vip_month", "gem_60"), ids(some));

        // With the server down, any answer has to come from the delegate's cache.
        SDKServer.stop();
        // 20 s after the server's answer, within the 30 s window, so the cached catalog still
        // serves a single item.
        later(Duration.ofSeconds(20));
        List<BranelinSDKPaymentItemDetails> cached = ok(cb -> delegate.fetchPaymentItemDetails(new String[]{"gem_300"}, cb));
        assertEquals(Arrays.asList("gem_300"), ids(cached));
        // 40 s after the server's answer, but 20 s after the last call
        later(Duration.ofSeconds(20));
        assertEquals(3, ((List<?>) ok(cb -> delegate.fetchPaymentItemDetails(null, cb))).size());
        // 31 s with no call: the cache has aged out and the server is still down, so the fetch
        // fails with this client code.
        later(Duration.ofSeconds(31));
        assertEquals(100010, error(cb -> delegate.fetchPaymentItemDetails(null, cb)).getClientCode());
    }

    @Test
    public void webPaymentGoesFromTheMethodListToProcessingAndItsItemArrivesThroughThePolling() {
        login();
        // Orders for the role id hero1 reach game once the polling finds them.
        delegate.setUnconsumedItemUpdatedListener("hero1", game);
        buyOnWeb("gem_300");

        // Waits, through until's clock steps, for the first unconsumed-items update; it lists only
        // the order just bought.
        List<BranelinSDKPurchasedItem> arrived = latest(game.unconsumed, 1);
        assertEquals(1, arrived.size());
        assertEquals("gem_300", arrived.get(0).getItemID());
        assertTrue(game.failed.isEmpty());
    }

    @Test
    public void googlePaymentIsCancelledUnlessTheStorePaysThenItIsDeliveredAndConsumedAtGooglePlay() {
        login();
        delegate.setUnconsumedItemUpdatedListener("hero1", game);
        delegate.startPayment(activity, info("gem_60"), game);
        choose("GOOGLE_PLAY_STORE");
        openGooglePay();
        assertEquals(100001, latest(game.failed, 1).getClientCode());
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());

        BillingStandIn.payNext("google.gem_60");
        delegate.startPayment(activity, info("gem_60"), game);
        choose("GOOGLE_PLAY_STORE");
        Activity pay = openGooglePay();
        // The pay activity finishes once the purchase is handled; one more second of clock lets
        // the delivery reach the game.
        SDKServerRule.await(pay::isFinishing);
        later(Duration.ofSeconds(1));
        assertEquals("gem_60", latest(game.unconsumed, 1).get(0).getItemID());
        // Still only the failure from the cancelled attempt: the paid attempt reported none.
        assertEquals(1, game.failed.size());

        AtomicReference<List<Purchase>> held = new AtomicReference<>();
        BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build()
                .queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> held.set(purchases));
        assertTrue(SDKServerRule.await(held::get).isEmpty());
    }

    @Test
    public void chineseH5AlipayPaymentIsValidatedByItsPaymentId() throws Exception {
        // With the distributor setting changed, the method list offers the H5 and native wallet
        // methods, and startDelegate rebinds a new delegate to that activity.
        startDelegate(withSettings("distributor", "CHN_ANDROID"));
        login();
        delegate.setUnconsumedItemUpdatedListener("hero1", game);
        delegate.startPayment(activity, info("gem_60"), game);
        choose("WEB_ALI_PAY");
        // The H5 activity is only recorded as started, so the test builds it from that intent.
        Intent start = SDKServerRule.await(() -> shadowOf(activity).getNextStartedActivity());
        Activity h5 = Robolectric.buildActivity(ChnH5PayActivity.class, start).setup().get();

        WebView form = SDKServerRule.await(() -> find(h5.getWindow().getDecorView(), WebView.class));
        // The form loaded into the page carries the payment id as an input value; the first value
        // attribute made of word characters is taken.
        Matcher paymentId = Pattern.compile("value=\"(\\w+)\"").matcher(shadowOf(form).getLastLoadDataWithBaseURL().data);
        assertTrue(paymentId.find());
        String alipay = PaymentRoutes.payPage(paymentId.group(1));
        // The WebViewClient takes over the pay page's address and starts the wallet app by an
        // intent of the wallet's scheme instead of loading it in the page.
        assertTrue(shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, alipay));
        Intent wallet = shadowOf(h5).getNextStartedActivity();
        assertEquals("alipays", wallet.getData().getScheme());
        // A RESULT_OK from the wallet finishes the H5 activity and reports processing to the game,
        // after which the paid-or-not popup follows.
        shadowOf(h5).receiveResult(wallet, Activity.RESULT_OK, null);

        latest(game.processing, 1);
        assertTrue(h5.isFinishing());
        confirmPaid();
        assertEquals("gem_60", latest(game.unconsumed, 1).get(0).getItemID());
    }

    @Test
    public void nativeAlipayPaymentIsPaidInThePayAppAndItsReceiptTaken() throws Exception {
        startDelegate(withSettings("distributor", "CHN_ANDROID"));
        login();
        delegate.setUnconsumedItemUpdatedListener("hero1", game);
        NativePayApp.payNext(NativePayApp.ALI_PAY);
        delegate.startPayment(activity, info("gem_60"), game);
        choose(NativePayApp.ALI_PAY);
        assertEquals("gem_60", latest(game.unconsumed, 1).get(0).getItemID());
        assertTrue(game.failed.isEmpty());
    }

    @Test
    public void paymentIsRefusedWhenNotLoggedInForAnUnknownItemAndWhenPurchaseIsDisabled() throws Exception {
        // No login has happened yet in this test, so the payment is refused with this code.
        delegate.startPayment(activity, info("gem_60"), game);
        assertEquals(10049, latest(game.failed, 1).getClientCode());

        login();
        delegate.startPayment(activity, info("no_such_item"), game);
        // The second failure: an item id the catalog lacks, refused with its own code and message.
        BranelinSDKError unknown = latest(game.failed, 2);
        assertEquals(10051, unknown.getClientCode());
        assertEquals("item id illegal!", unknown.getClientMessage());

        // A new delegate on an activity whose settings disable purchase refuses the payment before
        // anything reaches processing.
        startDelegate(withSettings("disable_purchase", true));
        delegate.startPayment(activity, info("gem_60"), game);
        assertEquals("SDKNotAllowedPayment", latest(game.failed, 3).getClientMessage());
        assertTrue(game.processing.isEmpty());
    }

    @Test
    public void pollingReportsNewUnconsumedOrdersAndNewOrChangedSubscriptions() {
        login();
        delegate.setUnconsumedItemUpdatedListener("hero1", game);
        delegate.setSubscriptionItemUpdatedListener("hero1", game);
        // The first update holds only the one order bought so far.
        buyOnWeb("gem_60");
        assertEquals(1, latest(game.unconsumed, 1).size());

        buyOnWeb("vip_month");
        // The monthly subscription shows state 1 after purchase; 31 days on it drops to state 0.
        assertEquals("vip_month", subscriptionIn(1).getItemID());

        buyOnWeb("gem_300");
        // every unconsumed order, once a new one came
        until(() -> latest(game.unconsumed, 1).size() == 2);

        later(Duration.ofDays(31));
        subscriptionIn(0);

        delegate.resetLoopTime();
        // Direct fetches after resetLoopTime: both gem orders are still unconsumed, and exactly
        // one subscription is listed.
        assertEquals(2, ((List<?>) ok(cb -> delegate.fetchUnconsumedPurchasedItems("hero1", cb))).size());
        assertEquals(1, ((List<?>) ok(cb -> delegate.fetchAllPurchasedSubscriptionItems("hero1", cb))).size());
    }

    @Test
    public void consumeMarksTheOrderAndAConsumeThatFailedIsDoneAgainAfterTheNextLogin() {
        login();
        delegate.setUnconsumedItemUpdatedListener("hero1", game);
        buyOnWeb("gem_60");
        // The SDK order id is what consumePurchase takes.
        String order = latest(game.unconsumed, 1).get(0).getSdkOrderID();

        // the session runs out at the server: the consume fails, then the polling
        server.state().sessions.clear();
        delegate.consumePurchase(order);
        // The failed consume leaves the order id as a preferences key, and the delegate's private
        // waitingLoop field turns true; until reads the field by reflection while the clock moves.
        until(() -> ReflectionHelpers.<Boolean>getField(delegate, "waitingLoop"));
        assertTrue(PreferencesUtil.containsKey(activity, order));

        // Logging in again lets the delegate redo the pending consume, after which the key is
        // removed.
        login();
        until(() -> !PreferencesUtil.containsKey(activity, order));
        delegate.resetLoopTime();
        List<BranelinSDKPurchasedItem> items = ok(cb -> delegate.fetchAllPurchasedItems("hero1", cb));
        // consumeState is 1 for the order once the redone consume has gone through.
        assertEquals(1, items.get(0).getConsumeState());
    }

    @Test
    public void resumeRenewsAGoogleSubscriptionThatRanOutAndRestoreMovesItToTheAccountNowLoggedIn() {
        login();
        delegate.setSubscriptionItemUpdatedListener("hero1", game);
        BillingStandIn.payNext("google.vip_month");
        delegate.startPayment(activity, info("vip_month"), game);
        choose("GOOGLE_PLAY_STORE");
        Activity pay = openGooglePay();
        SDKServerRule.await(pay::isFinishing);
        // State 1 once the Google Play subscription has been delivered.
        subscriptionIn(1);

        later(Duration.ofDays(31));
        subscriptionIn(0);
        // 31 days on, the subscription is in state 0. resumeGoogleSubs answers with the store
        // product id, and a new update then shows state 1 again.
        assertEquals("google.vip_month", ok(cb -> delegate.resumeGoogleSubs(activity, cb)));
        BranelinSDKSubscriptionItem renewed = subscriptionIn(1);

        // A new visitor account owns none of the subscriptions, so the fetch for hero1 is empty
        // until restore moves the renewed one to it.
        LoginWithVisitorRequest visitor = new LoginWithVisitorRequest();
        visitor.setCreateAccount(true);
        ok(cb -> BranelinSDKLoginManager.getInstance().loginWithVisitor(activity, visitor, cb));
        delegate.resetLoopTime();
        assertTrue(((List<?>) ok(cb -> delegate.fetchAllPurchasedSubscriptionItems("hero1", cb))).isEmpty());
        delegate.restoreSubscription(game);
        // restoreSubscription goes through the Google Play activity, which the test builds so the
        // restore can run.
        openGooglePay();
        assertTrue(SDKServerRule.await(() -> game.restored));
        delegate.resetLoopTime();
        List<BranelinSDKSubscriptionItem> restored = ok(cb -> delegate.fetchAllPurchasedSubscriptionItems("hero1", cb));
        // The restored subscription keeps the renewed order's SDK order id.
        assertEquals(renewed.getSdkOrderID(), restored.get(0).getSdkOrderID());
    }
}
