/*
 * Lets a test give one activity settings that differ from the packaged sdkinfo.res. When overrides
 * is set, getAssets builds, once per activity, a temporary APK holding a merged sdkinfo.res and
 * serves an AssetManager over it; otherwise the normal assets are used. It also forwards activity
 * results to FacebookLoginManager, so login screens started from it can complete.
 */
package com.branelin.testing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.ui.core.utils.ConfigManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A game's activity: it hands its results to Facebook's login, and its settings differ from
 * sdkinfo.res by the keys in overrides, if any.
 */
public class GameActivity extends Activity {
    public static JSONObject overrides;
    private AssetManager assets;

    @Override
    public AssetManager getAssets() {
        if (overrides == null) {
            return super.getAssets();
        }
        if (assets == null) {
            try {
                // Starts from the settings ConfigManager reads for the application; each key in
                // overrides replaces or adds an entry.
                JSONObject settings = ConfigManager.getPropertyContent(RuntimeEnvironment.getApplication());
                for (Iterator<String> keys = overrides.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    settings.put(key, overrides.get(key));
                }
                // The merged JSON goes in at assets/sdkinfo.res inside a zip, which
                // ApkAssets.loadFromPath opens as an APK's assets.
                File apk = File.createTempFile("settings", ".apk");
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                    zip.putNextEntry(new ZipEntry("assets/sdkinfo.res"));
                    zip.write(settings.toString().getBytes("UTF-8"));
                }
                assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return assets;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
