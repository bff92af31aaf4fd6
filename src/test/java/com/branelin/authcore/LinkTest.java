/*
 * Tests linking an email, a mobile number and a name to a logged-in account. It then lists and
 * fetches those links, unlinks one and deletes the account, and checks the error that fetching and
 * deleting give without a login. Each test starts from LoginTestBase's fresh state and logs in by
 * device first. Outcome.ok is used for calls that must succeed and hand back their value, and
 * Outcome.error for calls that must fail.
 */
package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 6 (linking and listing links) and job 11 (unlinking, deleting the account). */
public class LinkTest extends LoginTestBase {

    /**
     * Each link needs a fresh verification code. emailCode and mobileCode first ask the SDK to
     * send one, then read back the code the server recorded as sent.
     */
    private void linkEmailAndMobile() {
        ok(cb -> sdk.linkEmail(activity, new LinkWithEmailRequest("ann@example.com", "Secret1", emailCode("ann@example.com")), cb));
        ok(cb -> sdk.linkMobile(activity, new LinkWithMobileRequest(false, "13800000001", mobileCode("13800000001"), false, null), cb));
    }

    @Test
    public void linksEmailMobileAndNameToTheCurrentAccountAndListsThem() {
        loginDevice();
        linkEmailAndMobile();
        ok(cb -> sdk.linkWithAccount(activity, new LinkWithAccountRequest("player_one", "Secret1", true), cb));

        List<BranelinSDKThirdPartyAccount> links = ok(cb -> sdk.linkAccountInfo(activity, cb));
        List<String> types = new ArrayList<>();
        for (BranelinSDKThirdPartyAccount link : links) {
            types.add(link.getType().getName());
        }
        // The device link comes first, since that was the login. The other links follow in the
        // order they were made.
        assertEquals(List.of("DEVICE", "EMAIL", "MOBILE", "ACCOUNT"), types);
        FetchLinkedAccountResult fetched = ok(cb -> sdk.fetchCurrentLinkedAccount(activity, cb));
        // The fetched linked account uses the mobile number itself as that link's id.
        assertEquals("13800000001", fetched.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
    }

    @Test
    public void unlinksOneLinkThenDeletesTheAccount() {
        BranelinSDKAccessToken device = loginDevice();
        linkEmailAndMobile();
        ok(cb -> sdk.logUnlink(activity, LogUnlinkInfo.AccountType.EMAIL, false, cb));
        // The current token's linked accounts already reflect the unlink, with no new fetch.
        BranelinSDKLinkedAccount links = BranelinSDKAccessToken.currentAccessToken().getLinkedAccount();
        assertNull(links.getAccountWithType(BranelinSDKAccountType.Email));
        assertNotNull(links.getAccountWithType(BranelinSDKAccountType.Mobile));

        ok(cb -> sdk.deleteAccount(activity, cb));
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        // After deletion a new device login gets a different uid, so the old account is not
        // reused.
        assertNotEquals(device.getUid(), loginDevice().getUid());
    }

    @Test
    public void fetchingLinksAndDeletingNeedALogin() {
        // 100004 is the client code these calls give when nobody has logged in; no login happens
        // in this test.
        assertEquals(100004, error(cb -> sdk.fetchCurrentLinkedAccount(activity, cb)).getClientCode());
        assertEquals(100004, error(cb -> sdk.deleteAccount(activity, cb)).getClientCode());
    }
}
