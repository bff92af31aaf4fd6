/*
 * Reads an H5 payment answer once into fixed fields, keeping absent values as null so callers can
 * tell whether the page URL or the form was sent.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * What the SDK server answers for a Chinese H5 payment: the payment's id and either the page to
 * open (mweb_url, with the referer it expects) or the form HTML to load.
 */
public class BranelinSDKPaymentParams implements IPublic {
    private final String paymentId;
    private final String mweb_url;
    private final String form;
    private final String referer_domain;

    /**
     * @param json "payment_id", "mweb_url", "form", "referer_domain"; absent ones are null
     */
    public BranelinSDKPaymentParams(JSONObject json) {
        // The null fallback is what makes absent keys null here, unlike the other payment classes,
        // whose opt calls give empty strings.
        paymentId = json.optString("payment_id", null);
        mweb_url = json.optString("mweb_url", null);
        form = json.optString("form", null);
        referer_domain = json.optString("referer_domain", null);
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getForm() {
        return form;
    }

    public String getReferer_domain() {
        return referer_domain;
    }
}
