// Part of the SDK server stand-in (see SDKServer): billing.
//
// The catalog is the stand-in's own. An order is made for an account's character and offers the
// payment methods of the distributor the SDK names, each with its payload, price and currency. A
// web or H5 payment of an order gets a payment page, which nobody pays unless a test calls payPage
// (as the player paying on that page). Receipts are checked against orders: Google Play's by
// BillingStandIn.verify, the native pay apps' by NativePayApp.verify, pages by being paid. A valid
// receipt delivers the order's item to its character once: a consumable until it is consumed, a
// subscription valid for SUBSCRIPTION_PERIOD_MS from delivery, renewed when Google Play's receipt is
// shown again after it ran out (the store still holds it, so it renewed). Times are the server's
// clock. A call whose session token is unknown is refused with 5006.
package standin.sdkserver;

import com.android.billingclient.api.BillingStandIn;
import com.branelin.stub.pay.NativePayApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRoutes implements SDKServer.Routes {
    public static final long SUBSCRIPTION_PERIOD_MS = 30L * 24 * 60 * 60 * 1000;
    private static final List<String> CNY_METHODS = Arrays.asList("ALI_PAY", "WECHAT_PAY", "WEB_ALI_PAY", "WEB_WECHAT_PAY", "OPPO_PAY", "VIVO_PAY");
    private static volatile PaymentRoutes current;

    private SDKServer server;
    /** item_id -> catalog entry */
    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** sdk_order_id -> order: account, character_id, item_id, delivered */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** payload -> the method it pays an order with (a method entry and its sdk_order_id) */
    private final Map<String, JSONObject> payloads = new HashMap<>();
    /** payment_id -> a page payment: sdk_order_id, paid, next_url */
    private final Map<String, JSONObject> pages = new HashMap<>();
    /** a receipt's identity (purchase token, transaction id, page) -> the sdk_order_id it delivered */
    private final Map<String, String> receipts = new HashMap<>();
    /** sdk_order_id -> the delivered item: item_id, account, character_id, consume_state or valid and invalid time */
    private final Map<String, JSONObject> delivered = new LinkedHashMap<>();
    private int nextId = 1;

    /**
     * Test hook, as the player paying on a web or H5 payment's page: marks it paid and returns the
     * URL the page goes on to (the wallet app for H5, the SDK's return address for web).
     */
    public static String payPage(String paymentId) {
        PaymentRoutes routes = current;
        synchronized (routes) {
            try {
                return routes.pages.get(paymentId).put("paid", true).getString("next_url");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void register(SDKServer server) {
        this.server = server;
        current = this;
        try {
            item("gem_60", "60 Gems", "1", 0.99);
            item("gem_300", "300 Gems", "1", 4.99);
            item("vip_month", "VIP Monthly", "2", 9.99);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("/v1/payment/catalog", request -> new JSONObject().put("items", new JSONArray(catalog.values())));
        server.route("/v1/payment/order", request -> order(request.json()));
        server.route("/v1/payment/params", request -> params(request));
        server.route("/v1/payment/receipt", request -> receipt(request.json()));
        server.route("/v1/payment/items", request -> items(request.json()));
        server.route("/v1/payment/consume", request -> consume(request.json()));
    }

    private void item(String id, String name, String type, double usd) throws JSONException {
        catalog.put(id, new JSONObject().put("item_id", id).put("display_name", name).put("type", type)
                .put("price", usd).put("usd", usd));
    }

    private String accountId(JSONObject body) throws SDKServer.ServerError {
        return server.state().accountOf(body.optString("session_token")).optString("game_account_id");
    }

    private static List<String> methodsOf(String distributor) {
        switch (distributor) {
            case "GOOGLE_PLAY":
                return Arrays.asList("GOOGLE_PLAY_STORE", "XSOLLA_PAY", "PAYPAL_PAY");
            case "CHN_ANDROID":
                return Arrays.asList("ALI_PAY", "WECHAT_PAY", "WEB_ALI_PAY", "WEB_WECHAT_PAY");
            case "OPPO":
                return Arrays.asList("OPPO_PAY");
            case "VIVO":
                return Arrays.asList("VIVO_PAY");
            case "OVERSEA_HUAWEI":
                return Arrays.asList("HUAWEI_IAP");
            default:
                return Arrays.asList("XSOLLA_PAY", "PAYPAL_PAY");
        }
    }

    private synchronized JSONObject order(JSONObject body) throws Exception {
        String account = accountId(body);
        JSONObject item = catalog.get(body.optString("item_id"));
        if (item == null) {
            throw new SDKServer.ServerError(6010, "unknown item");
        }
        String itemId = item.getString("item_id");
        String orderId = "SO" + nextId++;
        orders.put(orderId, new JSONObject().put("sdk_order_id", orderId).put("account", account)
                .put("character_id", body.optString("character_id")).put("item_id", itemId).put("delivered", false));
        JSONArray methods = new JSONArray();
        for (String type : methodsOf(body.optString("distributor"))) {
            boolean cny = CNY_METHODS.contains(type);
            String storeItemId = type.equals("GOOGLE_PLAY_STORE") ? "google." + itemId : type.equals("HUAWEI_IAP") ? "hms." + itemId : "";
            JSONObject method = new JSONObject().put("type", type).put("store_item_id", storeItemId)
                    .put("payload", UUID.randomUUID().toString())
                    .put("price", cny ? Math.round(item.getDouble("usd") * 7) : item.getDouble("usd"))
                    .put("currency", cny ? "CNY" : "USD");
            methods.put(method);
            payloads.put(method.getString("payload"), new JSONObject(method.toString()).put("sdk_order_id", orderId));
        }
        return new JSONObject().put("sdk_order_id", orderId).put("methods", methods);
    }

    /** The account's order, not delivered yet; refused with 6006 otherwise. */
    private JSONObject openOrder(String orderId, String account) throws SDKServer.ServerError {
        JSONObject order = orders.get(orderId);
        if (order == null || !order.optString("account").equals(account) || order.optBoolean("delivered")) {
            throw new SDKServer.ServerError(6006, "no open order " + orderId);
        }
        return order;
    }

    private synchronized JSONObject params(SDKServer.Request request) throws Exception {
        JSONObject body = request.json();
        JSONObject method = payloads.get(body.optString("payload"));
        if (method == null || !method.getString("sdk_order_id").equals(body.optString("sdk_order_id"))) {
            throw new SDKServer.ServerError(6011, "payload is not the order's");
        }
        JSONObject order = openOrder(body.optString("sdk_order_id"), accountId(body));
        String type = method.getString("type");
        String paymentId = "PAY" + nextId++;
        String host = "http://" + request.host;
        String pageUrl = host + "/v1/payment/page?payment_id=" + paymentId;
        String next = type.equals("WEB_WECHAT_PAY") ? "weixin://wap/pay?payment_id=" + paymentId
                : type.equals("WEB_ALI_PAY") ? "alipays://platformapi/startapp?payment_id=" + paymentId
                : host + "/v1/payment/web/return?payment_id=" + paymentId;
        pages.put(paymentId, new JSONObject().put("payment_id", paymentId).put("sdk_order_id", order.getString("sdk_order_id"))
                .put("paid", false).put("next_url", next));
        JSONObject answer = new JSONObject().put("payment_id", paymentId);
        if (type.equals("WEB_ALI_PAY")) {
            return answer.put("form", "<form action=\"" + host + "/v1/payment/page\"><input type=\"hidden\" name=\"payment_id\" value=\""
                    + paymentId + "\"/></form><script>document.forms[0].submit();</script>");
        }
        answer.put("mweb_url", pageUrl);
        return type.equals("WEB_WECHAT_PAY") ? answer.put("referer_domain", host) : answer;
    }

    private synchronized JSONObject receipt(JSONObject body) throws Exception {
        String account = accountId(body);
        if (body.has("purchase")) {
            return googleReceipt(body, account);
        }
        if (body.has("receipt")) {
            JSONObject fields = NativePayApp.verify(body.optString("receipt"));
            if (fields == null || !fields.optString("platform").equals(body.optString("pay_type"))) {
                throw new SDKServer.ServerError(6001, "receipt not signed by " + body.optString("pay_type"));
            }
            String known = receipts.get(fields.getString("transaction_id"));
            if (known != null) {
                return answer(known);
            }
            JSONObject order = openOrder(fields.optString("order_id"), account);
            boolean priced = false;
            for (JSONObject method : payloads.values()) {
                priced |= method.getString("sdk_order_id").equals(order.getString("sdk_order_id"))
                        && method.getString("type").equals(fields.optString("platform"))
                        && Math.abs(method.getDouble("price") - fields.optDouble("amount", -1)) < 0.001;
            }
            if (!priced) {
                throw new SDKServer.ServerError(6007, "receipt does not match the order");
            }
            return deliver(order, fields.getString("transaction_id"));
        }
        JSONObject page = pages.get(body.optString("payment_id"));
        if (page == null) {
            throw new SDKServer.ServerError(6004, "unknown payment");
        }
        String known = receipts.get("page:" + page.getString("payment_id"));
        if (known != null && delivered.get(known).getString("account").equals(account)) {
            return answer(known);
        }
        JSONObject order = openOrder(page.getString("sdk_order_id"), account);
        if (!page.getBoolean("paid")) {
            throw new SDKServer.ServerError(6005, "payment not paid");
        }
        return deliver(order, "page:" + page.getString("payment_id"));
    }

    /**
     * A Google Play purchase: a known one answers again (renewing a subscription that ran out, and,
     * with "restore", moving it to the calling account); a new one delivers the order it names, or
     * the account's oldest open order of its product.
     */
    private JSONObject googleReceipt(JSONObject body, String account) throws Exception {
        String json = body.optString("purchase");
        if (!BillingStandIn.verify(json, body.optString("signature"))) {
            throw new SDKServer.ServerError(6001, "receipt not signed by Google Play");
        }
        JSONObject purchase = new JSONObject(json);
        String token = purchase.getString("purchaseToken");
        String known = receipts.get(token);
        if (known != null) {
            JSONObject item = delivered.get(known);
            if (!item.getString("account").equals(account)) {
                if (!body.optBoolean("restore")) {
                    throw new SDKServer.ServerError(6002, "receipt belongs to another account");
                }
                item.put("account", account).put("character_id", "");
            }
            long now = System.currentTimeMillis();
            if (item.has("invalid_time") && now >= item.getLong("invalid_time")) {
                item.put("valid_time", now).put("invalid_time", now + SUBSCRIPTION_PERIOD_MS);
            }
            return answer(known);
        }
        if (!purchase.optString("obfuscatedAccountId").equals(account)) {
            throw new SDKServer.ServerError(6003, "receipt made for another account");
        }
        String productId = purchase.optString("productId");
        JSONObject order = null;
        if (!body.optString("sdk_order_id").isEmpty()) {
            order = openOrder(body.optString("sdk_order_id"), account);
        } else {
            for (JSONObject open : orders.values()) {
                if (open.getString("account").equals(account) && !open.getBoolean("delivered")
                        && productId.equals("google." + open.getString("item_id"))) {
                    order = open;
                    break;
                }
            }
            if (order == null) {
                throw new SDKServer.ServerError(6006, "no open order for " + productId);
            }
        }
        if (!productId.equals("google." + order.getString("item_id"))) {
            throw new SDKServer.ServerError(6007, "receipt does not match the order");
        }
        return deliver(order, token);
    }

    private JSONObject deliver(JSONObject order, String receipt) throws JSONException {
        String orderId = order.getString("sdk_order_id");
        JSONObject item = new JSONObject().put("sdk_order_id", orderId).put("item_id", order.getString("item_id"))
                .put("account", order.getString("account")).put("character_id", order.getString("character_id"));
        if (catalog.get(order.getString("item_id")).getString("type").equals("1")) {
            item.put("consume_state", 0);
        } else {
            long now = System.currentTimeMillis();
            item.put("valid_time", now).put("invalid_time", now + SUBSCRIPTION_PERIOD_MS);
        }
        delivered.put(orderId, item);
        receipts.put(receipt, orderId);
        order.put("delivered", true);
        return answer(orderId);
    }

    private JSONObject answer(String orderId) throws JSONException {
        return new JSONObject().put("sdk_order_id", orderId).put("item_id", delivered.get(orderId).getString("item_id"));
    }

    /** The character's delivered items (all the account's for a blank character); a restored subscription belongs to every character. */
    private synchronized JSONObject items(JSONObject body) throws Exception {
        String account = accountId(body);
        String character = body.optString("character_id");
        JSONArray consumables = new JSONArray();
        JSONArray subscriptions = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject item : delivered.values()) {
            String of = item.getString("character_id");
            if (!item.getString("account").equals(account) || !(character.isEmpty() || of.isEmpty() || of.equals(character))) {
                continue;
            }
            JSONObject entry = new JSONObject(item.toString());
            entry.remove("account");
            if (item.has("consume_state")) {
                consumables.put(entry);
            } else {
                subscriptions.put(entry.put("state", now < item.getLong("invalid_time") ? 1 : 0));
            }
        }
        return new JSONObject().put("consumables", consumables).put("subscriptions", subscriptions);
    }

    private synchronized JSONObject consume(JSONObject body) throws Exception {
        String account = accountId(body);
        JSONObject item = delivered.get(body.optString("sdk_order_id"));
        if (item == null || !item.getString("account").equals(account) || !item.has("consume_state")) {
            throw new SDKServer.ServerError(6008, "no consumable " + body.optString("sdk_order_id"));
        }
        if (item.getInt("consume_state") != 0) {
            throw new SDKServer.ServerError(6009, "already consumed");
        }
        item.put("consume_state", 1);
        return answer(body.optString("sdk_order_id"));
    }
}
