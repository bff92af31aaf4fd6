/*
 * A Retrofit interface: each method POSTs a ready-made JSON string to a fixed path on the SDK
 * server and returns a Call that hasn't run, so the caller chooses whether to execute or enqueue
 * it and parses the SDKServerResponse itself. One purchase uses these in order: create the order,
 * fetch a web page's params when the method needs them, then validate the receipt.
 */
package com.branelin.sdk.purchase.service;

import com.valderia.core.network.SDKServerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK server's payment API. Each body is a JSON object's text; the calls made for an account
 * carry its session_token.
 */
public interface PaymentApi {
    /** The catalog: {"items": [BranelinSDKPaymentItemDetails' fields]}. */
    @POST("/v1/payment/catalog")
    Call<SDKServerResponse> catalog(@Body String json);

    /** A new order of an item for a character: {"sdk_order_id", "methods": [BranelinSDKPaymentMethods' fields]}. */
    @POST("/v1/payment/order")
    Call<SDKServerResponse> createOrder(@Body String json);

    /** The page a web or H5 payment of an order's method opens (BranelinSDKPaymentParams' fields). */
    @POST("/v1/payment/params")
    Call<SDKServerResponse> paymentParams(@Body String json);

    /** Checks a payment's receipt against its order and delivers the order's item: {"sdk_order_id", "item_id"}. */
    @POST("/v1/payment/receipt")
    Call<SDKServerResponse> validateReceipt(@Body String json);

    /** A character's delivered items: {"consumables": [...], "subscriptions": [...]}. */
    @POST("/v1/payment/items")
    Call<SDKServerResponse> purchasedItems(@Body String json);

    @POST("/v1/payment/consume")
    Call<SDKServerResponse> consume(@Body String json);
}
