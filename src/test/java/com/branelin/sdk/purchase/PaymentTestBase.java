package com.branelin.sdk.purchase;

import static com.branelin.testing.Outcome.ok;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingStandIn;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.google.GooglePayActivity;
import com.branelin.sdk.purchase.google.GooglePayManager;
import com.branelin.stub.pay.NativePayApp;
import com.branelin.testing.GameActivity;
import com.branelin.testing.SDKServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import standin.sdkserver.PaymentRoutes;

/**
 * Payment tests run SDKPurchaseDelegate, as a game does, against the SDK server stand-in, from a
 * fresh start: nobody logged in, a new delegate started with the game's activity, nothing paid.
 * The payment code and the server's billing read the clock that later() moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.branelin.sdk.purchase", "standin.sdkserver"})
public abstract class PaymentTestBase {
    @Rule
    public SDKServerRule server = new SDKServerRule();
    Activity activity;
    SDKPurchaseDelegate delegate;
    final Game game = new Game();

    /**
     * What the SDK tells the game.
     */
    static class Game implements BranelinSDKPaymentCallback, BranelinSDKUnconsumedItemUpdatedCallback,
            BranelinSDKSubscriptionItemUpdatedCallback, RestoreSubscriptionListener {
        /**
         * Callbacks may arrive on other threads, so each record is a copy-on-write list that the
         * test thread can read while it waits; the last entry is always the newest callback.
         */
        final List<BranelinSDKError> failed = new CopyOnWriteArrayList<>();
        final List<BranelinSDKPaymentInfo> processing = new CopyOnWriteArrayList<>();
        final List<List<BranelinSDKPurchasedItem>> unconsumed = new CopyOnWriteArrayList<>();
        final List<List<BranelinSDKSubscriptionItem>> subscriptions = new CopyOnWriteArrayList<>();
        /**
         * Stays null until a restore answers. await only stops on a value other than null and
         * false, so a wait on this field ends on restoreSuccess, while restoreFailed leaves it
         * waiting until it times out.
         */
        volatile Boolean restored;

        @Override
        public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
            failed.add(error);
        }

        @Override
        public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
            processing.add(paymentInfo);
        }

        @Override
        public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items) {
            unconsumed.add(items);
        }

        @Override
        public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items) {
            subscriptions.add(items);
        }

        @Override
        public void restoreSuccess() {
            restored = true;
        }

        @Override
        public void restoreFailed(BranelinSDKError error) {
            restored = false;
        }
    }

    @Before
    public void freshStart() {
        CommonAccountManager.getInstance(null).setCurrentAccount(null, false);
        BillingStandIn.reset();
        NativePayApp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        startDelegate(activity);
    }

    @After
    public void stopDelegate() {
        // Destroys whichever delegate startDelegate made last, including one a test started on a
        // different activity.
        delegate.destroy();
    }

    /**
     * A new delegate, as in a new process, started with the game's activity.
     */
    void startDelegate(Activity gameActivity) {
        // The previous delegate is destroyed first. Clearing the two static fields by reflection
        // then makes getInstance build a new SDKPurchaseDelegate and drops GooglePayManager's
        // nativePayment, and init binds the new delegate to gameActivity.
        if (delegate != null) {
            delegate.destroy();
        }
        ReflectionHelpers.setStaticField(SDKPurchaseDelegate.class, "instance", null);
        ReflectionHelpers.setStaticField(GooglePayManager.class, "nativePayment", null);
        activity = gameActivity;
        delegate = SDKPurchaseDelegate.getInstance();
        delegate.init(activity);
    }

    Activity withSettings(String key, Object value) throws Exception {
        // GameActivity reads this static field when its assets are first asked for, so it has to
        // be set before the activity is built.
        GameActivity.overrides = new JSONObject().put(key, value);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    void login() {
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        // The device login creates the account when none exists; ok waits for the callback and
        // fails the test on an error.
        ok(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, cb));
    }

    static BranelinSDKPaymentInfo info(String itemID) {
        // The order id is the item id with "cp-" in front; role, server and price are the same for
        // every test payment.
        return new BranelinSDKPaymentInfo(itemID, "cp-" + itemID, "0.99", "USD", "Hero", "hero1", "Server 1", "s1", "US");
    }

    /**
     * Moves the clock on by time, then runs what the main looper has due.
     */
    static void later(Duration time) {
        // Advancing the clock only makes delayed messages due; idling the main looper then runs
        // them.
        ShadowSystemClock.advanceBy(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for check as SDKServerRule.await does, but with the clock moving on, so that the
     * polling (a round every 3 min at most) goes on.
     */
    static <T> T until(Supplier<T> check) {
        // Each round moves the clock 16 s, so a poll spaced at most 3 min apart comes within 12
        // rounds (180 / 16 = 11.25). With await's 10 ms sleeps and 10 s limit, a wait has at most
        // about 1000 rounds.
        return SDKServerRule.await(() -> {
            later(Duration.ofSeconds(16));
            return check.get();
        });
    }

    /**
     * The latest list of at least size entries.
     */
    static <T> T latest(List<T> list, int size) {
        // Returns null, so until keeps waiting, while the list is shorter than size. For example,
        // latest(game.processing, 2) waits for a second processing callback and returns the last
        // entry.
        return until(() -> list.size() >= size ? list.get(list.size() - 1) : null);
    }

    // Depth-first search: the view itself first, then each child in order. Returns the first view
    // of type, or null when there is none.
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View inLatestPopup(Object tagOrId) {
        // Waits for the latest dialog to be showing and to hold the view. An Integer is looked up
        // as a view id, anything else as a tag.
        return SDKServerRule.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return null;
            }
            View root = dialog.getWindow().getDecorView();
            return tagOrId instanceof Integer ? root.findViewById((Integer) tagOrId) : root.findViewWithTag(tagOrId);
        });
    }

    /**
     * Picks the payment method of type in the list the payment shows.
     */
    static void choose(String type) {
        // Each payment method's view in the list is tagged with its type string, so the tag finds
        // it.
        inLatestPopup(type).performClick();
    }

    /**
     * Answers the popup asking whether the payment page was paid.
     */
    static void confirmPaid() {
        // The positive button is only clicked once the negative one is visible, so the paid-or-not
        // popup is the one showing and not an earlier dialog.
        SDKServerRule.await(() -> {
            View negative = inLatestPopup(R.id.mobile_popup_negative);
            return negative.getVisibility() == View.VISIBLE;
        });
        inLatestPopup(R.id.mobile_popup_positive).performClick();
    }

    /**
     * Pays on the web payment page the payment shows, and follows it back.
     */
    static void payOnWebPage() {
        WebView page = SDKServerRule.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null ? null : find(dialog.getWindow().getDecorView(), WebView.class);
        });
        // The payment id comes from the query of the URL the page loaded. PaymentRoutes.payPage
        // gives the address the page goes back to after paying, and it is handed to the page's
        // WebViewClient as if the page had navigated there.
        String back = PaymentRoutes.payPage(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("payment_id"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);
    }

    /**
     * Buys the item on its web page, as far as its arrival in the game.
     */
    void buyOnWeb(String itemID) {
        // The count before this payment, so latest waits for this payment's processing callback
        // and not an earlier one.
        int processing = game.processing.size();
        delegate.startPayment(activity, info(itemID), game);
        choose("XSOLLA_PAY");
        payOnWebPage();
        latest(game.processing, processing + 1);
        // Confirming paid comes after processing, so the polling can then find the order.
        confirmPaid();
    }

    /**
     * Opens the Google Play payment the delegate started.
     */
    GooglePayActivity openGooglePay() {
        // The delegate starts the Google Play activity through the game's activity. Robolectric
        // only records the intent, so the test builds the activity from it.
        Intent intent = SDKServerRule.await(() -> shadowOf(activity).getNextStartedActivity());
        return Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
    }
}
