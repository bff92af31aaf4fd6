package com.ui.core.realname;

import static com.branelin.testing.SDKServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.testing.Outcome;
import com.branelin.testing.SDKServerRule;
import com.ui.core.CommonListener;
import com.ui.core.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import standin.sdkserver.RealNameRoutes;

/**
 * The real-name screen (BranelinSDKUIRealNameManager.showRealNameView) on an Activity, for a
 * visitor account, against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameViewTest {
    /**
     * Has the layout idBornOn builds; verifyAs with it must yield Verified.
     */
    public static final String ADULT_ID = "110101199003074514";
    @Rule
    public SDKServerRule server = new SDKServerRule();
    private Activity activity;
    /** What the game's listener got, in order: "success" or "failed". */
    private final List<String> results = new ArrayList<>();

    @Before
    public void visitorPlays() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        Outcome.ok(cb -> BranelinSDKLoginManager.getInstance().loginWithVisitor(activity, request, cb));
    }

    @Test
    public void verifiedAccountEntersPlay() {
        verifyAs("张三", ADULT_ID);
        show();
        // The account is already verified, so the form never shows and the listener only gets
        // success.
        await(() -> results.contains("success"));
        assertFalse(shown(R.id.ll_realname));
    }

    @Test
    public void unverifiedAccountVerifiesThroughTheForm() {
        show();
        await(() -> shown(R.id.ll_realname));
        assertEquals("您还没实名认证，请认证！", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_read);
        // The test expects the space inside each field to be ignored, since verification then
        // succeeds.
        submitAndAwaitHint("张 三", "11010119900307451 4");
        assertEquals("恭喜您！实名认证成功", text(R.id.tv_lower_hint));
        assertFalse(shown(R.id.ll_realname));
        click(R.id.btn_confirm_lower);
        await(() -> results.contains("success"));
        // the submit click is logged, without the name or the ID number
        String events = await(() -> server.state().events.toString().contains("realname_click_auth_ui") ? server.state().events.toString() : null);
        // Checks that neither the plain values nor the ID's Base64 form was logged.
        assertFalse(events.contains("张三") || events.contains(ADULT_ID)
                || events.contains(java.util.Base64.getEncoder().encodeToString(ADULT_ID.getBytes())));
    }

    @Test
    public void badInputGetsItsToastAndNoRequest() {
        show();
        await(() -> shown(R.id.ll_realname));
        // With iv_read not yet clicked, the agreement toast comes before any name or ID check. The
        // count of 1 at the end shows that none of these rejected submits reached the server.
        submit("张三", ADULT_ID);
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_read);
        submit(" ", ADULT_ID);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        submit("张三", "");
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        submit("张三", "110101199013074514");
        assertEquals("身份证格式有误", ShadowToast.getTextOfLatestToast());
        submitAndAwaitHint("张三", ADULT_ID);
        assertEquals(1, RealNameRoutes.submissions());
    }

    @Test
    public void rejectedPairIsRefusedAgainWithoutRequest() {
        show();
        await(() -> shown(R.id.ll_realname));
        click(R.id.iv_read);
        submitAndAwaitHint("张三", "110101199003074513");
        assertEquals("姓名和身份证号不符，请正确填写实名信息才能进入游戏", text(R.id.tv_lower_hint));
        click(R.id.btn_confirm_lower);
        assertEquals("请正确填写您本人的实名信息", ShadowToast.getTextOfLatestToast());
        // The first failure holds the confirm button for 10 s.
        assertFalse(activity.findViewById(R.id.btn_confirm_realName).isClickable());
        // Advancing the main looper past the hold makes the button clickable again, which click
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The refused pair is remembered and stopped on the device with a toast; a count of 2
        // after the valid submit shows no request was sent for it.
        submit("张三", "110101199003074513");
        assertEquals("身份证号和名字不匹配,请重新输入", ShadowToast.getTextOfLatestToast());
        submitAndAwaitHint("张三", ADULT_ID);
        assertEquals(2, RealNameRoutes.submissions());
    }

    @Test
    public void noPlayTimeLeftReportsTheLimit() {
        // A valid ID for someone ten years old today, so the account is verified as a minor.
        verifyAs("李四", idBornOn(LocalDate.now().minusYears(10)));
        show();
        await(() -> results.contains("success"));
        // A minor's 90 minutes a day run out while playing.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(90));
        // Idling one minute at a time runs any scheduled checks until the limit hint appears,
        // without overshooting far.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return shown(R.id.ll_lower_hint);
        });
        assertEquals("您已超出可登录时间，将强制下线。", text(R.id.tv_lower_hint));
        click(R.id.btn_confirm_lower);
        // Confirming the forced logout turns the earlier success into a later failed.
        assertEquals(List.of("success", "failed"), results);
        // Opening the screen again the same day shows the limit before play.
        show();
        await(() -> shown(R.id.ll_height_hint));
        click(R.id.btn_confirm_height);
        // On reopening, the limit hint appears before play and confirming it reports failed
        // without any success.
        assertEquals(List.of("success", "failed", "failed"), results);
    }

    private void show() {
        BranelinSDKUIRealNameManager.getInstance().showRealNameView(activity, new CommonListener<Object, Object>() {
            @Override
            public void success(Object result) {
                results.add("success");
            }

            @Override
            public void failed(Object result) {
                results.add("failed");
            }
        });
    }

    /** Verifies the current account's real name at the SDK server. */
    public static void verifyAs(String name, String id) {
        List<Object> answer = new ArrayList<>();
        // The callback may arrive later, so its outcome goes into a list that await polls. A
        // failure stores the error object, which makes assertEquals fail and show the error.
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(name, id, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                answer.add(info.getStatus());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                answer.add(error);
            }
        });
        await(() -> !answer.isEmpty());
        assertEquals(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, answer.get(0));
    }

    /** An ID number of Beijing's Dongcheng district with its check character. */
    private static String idBornOn(LocalDate birth) {
        // Seventeen characters: region, the birth date as yyyyMMdd, and 451; the check character
        // makes eighteen.
        String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "451";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The weighted sum mod 11 indexes the table of check characters. For 1990-03-07 the sum is
        // 206, and 206 % 11 = 8 selects '4', giving exactly ADULT_ID.
        return id + "10X98765432".charAt(sum % 11);
    }

    private boolean shown(int id) {
        return activity.findViewById(id) != null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // Fails the test if the view is held unclickable, as the confirm button is during the 10 s
        // hold after a refusal.
        assertTrue(view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submitAndAwaitHint(String name, String id) {
        submit(name, id);
        await(() -> shown(R.id.ll_lower_hint));
    }

    private void submit(String name, String id) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_idnum)).setText(id);
        click(R.id.btn_confirm_realName);
    }
}
