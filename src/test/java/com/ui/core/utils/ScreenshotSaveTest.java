/*
 * Tests DownloadPhotoUtil.savePhoto under Robolectric for three outcomes, each read from the
 * strings a CommonListener appends to results. With storage permission granted, the image is
 * written to the media store. When the media store's insert returns null, the save fails. When the
 * system denies permission, the save ends "unauthorized" and nothing is inserted. Each test gets
 * its own activity and 4x4 bitmap from field initialisers, because JUnit builds a new instance per
 * test method. setUp clears PermissionFlowTest's static debounce mark first.
 */
package com.ui.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ui.core.CommonListener;
import com.valderia.core.func.permission.PermissionFlowTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotSaveTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    /**
     * Both outcomes go into one list, so an assertEquals on it checks which callback fired, its
     * text, and that exactly one fired.
     */
    private final CommonListener<String, String> listener = new CommonListener<String, String>() {
        @Override
        public void success(String result) {
            results.add("success:" + result);
        }

        @Override
        public void failed(String result) {
            results.add("failed:" + result);
        }
    };
    private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        // The debounce mark is static and outlives other tests. Clearing it keeps the deny test's
        // permission ask from being dropped as following an earlier test's ask.
        PermissionFlowTest.resetDebounce();
    }

    @Test
    public void withStoragePermissionTheScreenshotIsWrittenToTheGallery() {
        // With the permission already granted, savePhoto goes straight to the write and no dialog
        // is shown.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Registering this stream at the URI of the resolver's first inserted row makes the bytes
        // written to the new row land in image.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Robolectric's resolver numbers its inserts from 1
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);

        DownloadPhotoUtil.savePhoto(activity, bitmap, listener);

        assertEquals(Arrays.asList("success:save successful"), results);
        // The values of the first insert; RELATIVE_PATH holds the folder under shared storage that
        // the image goes to.
        ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/snapshot", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(image.size() > 0);
        // The first update must set IS_PENDING to 0, the step that makes a pending media row
        // visible to other apps.
        assertEquals(Integer.valueOf(0), resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    /** A media store whose insert fails, as it does when shared storage can't take the image. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null here is what the content resolver hands back to savePhoto, which the
            // test expects to become "save fail". The other methods are inert because the save is
            // not expected to get past the insert.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aRefusedGalleryInsertFailsTheSave() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under MediaStore.AUTHORITY, this provider receives the resolver's MediaStore
        // inserts in place of Robolectric's recording resolver.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);

        DownloadPhotoUtil.savePhoto(activity, bitmap, listener);

        assertEquals(Arrays.asList("failed:save fail"), results);
    }

    @Test
    public void whenTheSystemDeniesStorageTheSaveFailsUnauthorized() {
        // No permission is granted, so savePhoto asks for one. The positive click accepts the
        // purpose dialog, idling the looper lets the system request start, and answer(..., false)
        // denies it.
        DownloadPhotoUtil.savePhoto(activity, bitmap, listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system request named only WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionFlowTest.answer(activity, false));

        assertEquals(Arrays.asList("failed:unauthorized"), results);
        // Nothing was inserted after the denial.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
