/*
 * Process-wide singleton that starts the SDK and reads values from its configuration. init stores
 * the application context and then runs CmdSdkInit as a BaseTask, which prepares the account
 * manager and starts the event loggers with values from getGameId, getAppDistributor and getPuid.
 * getRegion and openJoinChatGroup read ConfigManager's property content on every call rather than
 * caching it.
 */
package com.branelin.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.OnEventManager;
import com.branelin.addition_event.ocean.OceanLog;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.ui.core.utils.ConfigManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;

/**
 * Starting the SDK and the facts the SDK reads from its settings. A game calls init once, before
 * any other SDK call.
 */
public class BranelinSDKCore {
    private static final BranelinSDKCore instance = new BranelinSDKCore();

    private BranelinSDKCore() {
    }

    public static BranelinSDKCore getInstance() {
        return instance;
    }

    /**
     * Keeps the application context and gives it to BranelinSDKEvents, then runs task CmdSdkInit,
     * whose start BranelinSDKEvents always reports: it loads the account history and starts the
     * third-party event logger (OceanLog: app id game_id, channel distributor, user the install's
     * puid).
     */
    public void init(Context context) {
        // Must come first, because the next two lines read the context back through
        // ApplicationContextHolder.get().
        ApplicationContextHolder.init(context);
        BranelinSDKEvents.setContextHolder(ApplicationContextHolder.get());
        BaseTask.runTask(CmdSdkInit.class, new BaseTaskStartInfo(ApplicationContextHolder.get()), null);
    }

    /**
     * Task body for init. Its result type is Object because it produces nothing, which is why it
     * finishes with onFinish(null).
     */
    static class CmdSdkInit extends BaseTask<BaseTaskStartInfo, Object> {
        @Override
        protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper) {
            Context app = startInfo.getContext();
            CommonAccountManager.getInstance(app);
            // Registering before init matters: OnEventManager.init starts only loggers already
            // registered, and register ignores a repeat, so a second SDK init does not add
            // OceanLog twice.
            OnEventManager.getInstance().register(OceanLog.getInstance());
            // Both trailing flags are false, so OceanLog is told not to collect IMEI or MAC.
            OnEventManager.getInstance().init(new AddLogConfig(app, getInstance().getGameId(app), getAppDistributor(app), getPuid(app), false, false));
            callbackHelper.onFinish(null);
        }

        @Override
        public String getTaskName() {
            return "CmdSdkInit";
        }
    }

    public String getGameId(Context context) {
        return SDKConfigManager.getStringConfig("game_id", context);
    }

    public static String getAppDistributor(Context context) {
        return com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context);
    }

    public static String getPuid(Context context) {
        return Puid.getPuid(context);
    }

    /**
     * The settings' region, "" when not set.
     */
    public String getRegion() {
        return ConfigManager.getPropertyContent(ApplicationContextHolder.get()).optString("region");
    }

    /**
     * Opens QQ's page for joining the group whose key is the settings' qq_group_key.
     *
     * @return false when no key is set or no app can open the page
     */
    public boolean openJoinChatGroup(Context context) {
        String key = ConfigManager.getPropertyContent(context).optString("qq_group_key");
        // optString reads a missing key as empty, so a missing key also ends here with false.
        if (StringUtil.isBlank(key)) {
            return false;
        }
        // The key is appended, unencoded, to the end of a fixed QQ deep link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Needed because context may be the application context, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("openJoinChatGroup:" + e);
            return false;
        }
    }
}
