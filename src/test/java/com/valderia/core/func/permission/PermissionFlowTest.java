/*
 * Tests the permission flow that PermissionDialogMutual runs with DialogPermissionAction: a
 * purpose dialog, then Android's permission request, then the callback. Robolectric shadows play
 * the system's part. ask starts the flow and runs the main looper, click presses a dialog button,
 * and answer resolves the pending system request. The callback records "finish" or "cancel" in
 * calls. Static state links the tests: BasePermissionMutual's debounce mark, cleared before each
 * test and between asks, and the record of refused purposes that changes the next ask.
 */
package com.valderia.core.func.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.permission.action.DialogPermissionAction;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.PermissionDialogMutual;
import com.valderia.core.func.permission.delegate.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * This extended callback has onCancel, which the flow calls on a refused dialog or a denied
     * request.
     */
    private final IPermRequestCallBackExt callBack = new IPermRequestCallBackExt() {
        @Override
        public void onFinishPermissionAsk() {
            calls.add("finish");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        // Each test gets a new activity, whose shadow queues the started-for-result intents that
        // answer consumes.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resetDebounce();
    }

    /** The debounce mark is static: it outlives a test, and a test's next ask would come within the second. */
    public static void resetDebounce() {
        try {
            // ScreenshotSaveTest calls this from its own setUp as well. The null target in setLong
            // works only because the field is static.
            Field last = BasePermissionMutual.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or removed, the test fails here rather than running with a
            // stale mark.
            throw new AssertionError(e);
        }
    }

    private void ask(PermissionPurposeBean... purposes) {
        // The flow posts its dialogs and requests to the main looper, so idling it makes them
        // appear before the method returns.
        new PermissionDialogMutual(new DialogPermissionAction(), purposes).askPermission(activity, callBack);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int button) {
        // Only the latest dialog is reachable, which is why tests check that no new dialog
        // appeared with assertSame against an earlier one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] answer(boolean grant) {
        return answer(activity, grant);
    }

    /** Answers the pending system request as the system would and returns the permissions it named. */
    public static String[] answer(Activity activity, boolean grant) {
        // The permission request is the intent the activity started for result.
        // getNextStartedActivityForResult removes it from the queue, so each call answers exactly
        // one request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The grant is recorded before the result is delivered, so any permission check the
            // flow makes on receiving it sees the new state.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The answer is delivered as the result of that same request, with the names and one
        // result code per name.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    @Test
    public void twoPurposesAreExplainedThenAskedOneByOneWithAHint() {
        ask(new PermissionPurposeBean(Manifest.permission.CAMERA, "scan a code"),
                new PermissionPurposeBean(Manifest.permission.READ_CONTACTS, "invite friends"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The purpose dialog lists all the permissions in one title and all the purposes in one
        // message, each joined with commas.
        assertEquals("Allow access to camera,read contacts?", shadowOf(dialog).getTitle().toString());
        assertEquals("It is used to:\r\nscan a code,invite friends", shadowOf(dialog).getMessage().toString());

        // After the purpose dialog is accepted, the permissions are asked one at a time, and the
        // hint view shows the purpose of the one being asked.
        click(AlertDialog.BUTTON_POSITIVE);
        TextView hint = activity.findViewById(R.id.tv_hint_content);
        assertEquals("Asked in order to: scan a code", hint.getText().toString());
        // Granting camera leads straight to the next request, with the hint now showing the second
        // purpose.
        assertEquals(Manifest.permission.CAMERA, answer(true)[0]);
        assertEquals("Asked in order to: invite friends", hint.getText().toString());
        assertEquals(Manifest.permission.READ_CONTACTS, answer(true)[0]);

        // A single finish comes only after both permissions are granted.
        assertEquals(Arrays.asList("finish"), calls);
        assertNull("the hint goes once the system has answered", activity.findViewById(R.id.tv_hint_content));
    }

    @Test
    public void aDenialIsRecordedAndTheNextAskGoesStraightToTheSystemOnce() {
        PermissionPurposeBean camera = new PermissionPurposeBean(Manifest.permission.CAMERA, "scan a code");
        ask(camera);
        AlertDialog purposeDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog and then denying the request ends in cancel.
        click(AlertDialog.BUTTON_POSITIVE);
        answer(false);
        assertEquals(Arrays.asList("cancel"), calls);

        resetDebounce();
        ask(camera);
        // After a refusal, the next ask skips the purpose dialog and goes to the system directly.
        assertSame("no purpose dialog for a refused purpose", purposeDialog, ShadowAlertDialog.getLatestAlertDialog());
        answer(false);
        // After the second denial, no further request is made within the same ask.
        assertNull("asked once more only", shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(Arrays.asList("cancel", "cancel"), calls);

        resetDebounce();
        // The third ask also goes to the system without a dialog; granting it gives finish.
        ask(camera);
        answer(true);
        assertEquals(Arrays.asList("cancel", "cancel", "finish"), calls);
        assertFalse(PermissionUtil.getBoolean(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void refusingThePurposeDialogCancelsAnExtendedCallbackWithoutAskingTheSystem() {
        ask(new PermissionPurposeBean(Manifest.permission.CAMERA, "scan a code"));
        // The negative button cancels without any system request being started.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("cancel"), calls);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    @Config(instrumentedPackages = "com.valderia.core.func.permission.bridging") // BasePermissionMutual then reads Robolectric's clock
    public void aSecondAskWithinASecondIsDropped() {
        PermissionPurposeBean camera = new PermissionPurposeBean(Manifest.permission.CAMERA, "scan a code");
        ask(camera);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // An ask 500 ms after the first is dropped: no new dialog and no callback.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        ask(camera);
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(calls.isEmpty());

        // 1500 ms after the first ask, past the one-second window, a new dialog opens.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        ask(camera);
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void grantedPermissionsAreReportedAtOnce() {
        // An already granted permission gives finish at once, with no dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ask(new PermissionPurposeBean(Manifest.permission.CAMERA, "scan a code"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("finish"), calls);
    }

    @Test
    public void onlyPurposesNotYetGrantedAreAskedAndEachOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ask(new PermissionPurposeBean(Manifest.permission.CAMERA, "scan a code"),
                new PermissionPurposeBean(Manifest.permission.READ_CONTACTS, "invite friends"));
        // Only contacts is still missing, so only it is requested, once, and a single finish
        // follows.
        click(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, answer(true));
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(Arrays.asList("finish"), calls);
    }
}
