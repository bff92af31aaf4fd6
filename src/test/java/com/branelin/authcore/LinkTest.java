package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithNameRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 6 (linking and listing links) and job 11 (unlinking, deleting the account). */
public class LinkTest extends LoginTestBase {

    private void linkEmailAndMobile() {
        ok(cb -> sdk.linkEmail(activity, new LinkWithEmailRequest("ann@example.com", "Secret1", emailCode("ann@example.com")), cb));
        ok(cb -> sdk.linkMobile(activity, new LinkWithMobileRequest(false, "13800000001", mobileCode("13800000001"), false, null), cb));
    }

    @Test
    public void linksEmailMobileAndNameToTheCurrentAccountAndListsThem() {
        BranelinSDKAccessToken device = loginDevice();
        linkEmailAndMobile();
        ok(cb -> sdk.linkWithAccount(activity, new LinkWithAccountRequest("player_one", "Secret1", true), cb));

        List<BranelinSDKThirdPartyAccount> links = ok(cb -> sdk.linkAccountInfo(activity, cb));
        List<String> types = new ArrayList<>();
        for (BranelinSDKThirdPartyAccount link : links) {
            types.add(link.getType().getName());
        }
        assertEquals(List.of("DEVICE", "EMAIL", "MOBILE", "ACCOUNT"), types);
        FetchLinkedAccountResult fetched = ok(cb -> sdk.fetchCurrentLinkedAccount(activity, cb));
        assertEquals("13800000001", fetched.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());

        assertEquals(device.getUid(), login(cb -> sdk.loginWithEmail(activity, new LoginWithEmailRequest("ann@example.com", "Secret1"), cb)).getUid());
        assertEquals(device.getUid(), login(cb -> sdk.loginWithAccount(activity, new LoginWithNameRequest("player_one", "Secret1"), cb)).getUid());
    }

    @Test
    public void linkNeedsALoginAndTakesAnotherAccountsNumberOnlyWhenForced() {
        BranelinSDKError notLoggedIn = error(cb -> sdk.fetchCurrentLinkedAccount(activity, cb));
        assertEquals(100004, notLoggedIn.getClientCode());
        assertEquals(100004, error(cb -> sdk.linkAccountInfo(activity, cb)).getClientCode());

        BranelinSDKAccessToken owner = loginMobileWithCode("13800000001");
        BranelinSDKAccessToken device = loginDevice();
        LinkWithMobileRequest taken = new LinkWithMobileRequest(false, "13800000001", mobileCode("13800000001"), false, null);
        assertEquals(5004, error(cb -> sdk.linkMobile(activity, taken, cb)).getDomainCode());

        LinkWithMobileRequest forced = new LinkWithMobileRequest(false, "13800000001", mobileCode("13800000001"), true, null);
        ok(cb -> sdk.linkMobile(activity, forced, cb));
        assertNotEquals(owner.getUid(), device.getUid());
        assertEquals(device.getUid(), loginMobileWithCode("13800000001").getUid());
    }

    @Test
    public void unlinksOneLinkThenDeletesTheAccount() {
        BranelinSDKAccessToken device = loginDevice();
        linkEmailAndMobile();

        LogUnlinkInfo unlinked = ok(cb -> sdk.logUnlink(activity, LogUnlinkInfo.AccountType.EMAIL, false, cb));
        assertSame(LogUnlinkInfo.AccountType.EMAIL, unlinked.getType());
        BranelinSDKLinkedAccount links = BranelinSDKAccessToken.currentAccessToken().getLinkedAccount();
        assertNull(links.getAccountWithType(BranelinSDKAccountType.Email));
        assertNotNull(links.getAccountWithType(BranelinSDKAccountType.Mobile));
        assertEquals(5003, error(cb -> sdk.loginWithEmail(activity, new LoginWithEmailRequest("ann@example.com", "Secret1"), cb)).getDomainCode());

        ok(cb -> sdk.deleteAccount(activity, cb));
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        assertEquals(5006, error(cb -> sdk.verifySessionToken(activity, device.getSessionToken(), cb)).getDomainCode());
        assertNotEquals(device.getUid(), loginDevice().getUid());
    }

    @Test
    public void deleteNeedsALoginAndTheOnlyOrAMissingLinkStays() {
        BranelinSDKError notLoggedIn = error(cb -> sdk.deleteAccount(activity, cb));
        assertEquals("SDKErrorDomainSDKClient", notLoggedIn.getErrorDomain());
        assertEquals(100004, notLoggedIn.getClientCode());

        loginDevice();
        assertEquals(5030, error(cb -> sdk.logUnlink(activity, LogUnlinkInfo.AccountType.EMAIL, false, cb)).getDomainCode());
        assertEquals(5030, error(cb -> sdk.logUnlink(activity, LogUnlinkInfo.AccountType.DEVICE, false, cb)).getDomainCode());
    }
}
