/*
 * Each start files its callback under a fresh request code in the fragment. The fragment's
 * onActivityResult then looks that code up and hands the result on.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for its result and hands the result to a callback, through a fragment
 * without a view that it adds to the activity, so the activity need not forward its results.
 */
public class ActivityLauncher {
	private static final String TAG = "ActivityLauncher";
	private final LauncherFragment fragment;

	private ActivityLauncher(Activity activity) {
		FragmentManager manager = activity.getFragmentManager();
		// Looking the fragment up by tag reuses one fragment per activity, so repeated init calls
		// share its callbacks and its request-code counter.
		LauncherFragment found = (LauncherFragment) manager.findFragmentByTag(TAG);
		if (found == null) {
			found = new LauncherFragment();
			manager.beginTransaction().add(found, TAG).commitAllowingStateLoss();
			// Runs the add now, so the fragment is attached before startActivityForResult is
			// called on it.
			manager.executePendingTransactions();
		}
		fragment = found;
	}

	public static ActivityLauncher init(Activity activity) {
		return new ActivityLauncher(activity);
	}

	public void startActivityForResult(Intent intent, Callback callback) {
		fragment.start(intent, callback);
	}

	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class LauncherFragment extends Fragment {
		private final SparseArray<Callback> callbacks = new SparseArray<>();
		private int nextRequestCode = 1;

		void start(Intent intent, Callback callback) {
			// Codes start at 1 and rise by one per start, so the first launch uses 1 and the next
			// uses 2.
			int requestCode = nextRequestCode++;
			callbacks.put(requestCode, callback);
			startActivityForResult(intent, requestCode);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Callback callback = callbacks.get(requestCode);
			// Removing the entry makes a callback fire at most once.
			callbacks.remove(requestCode);
			callback.onActivityResult(resultCode, data);
		}
	}
}
