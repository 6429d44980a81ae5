/*
 * Opens CaptureActivity to scan a code, after first making sure the app holds the camera
 * permission. If the permission is missing, execute requests it and returns.
 * onRequestPermissionResult then runs execute again with the stored callback, or reports the
 * denial. The callback is kept in a public static field, so it is shared by every instance.
 */
package com.elrenex.plugin.qrscan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;

public class QrscanPlugin extends CordovaPlugin {
	/**
	 * Overwritten by every execute call, so only the most recent call's callback is answered.
	 */
	public static CallbackContext cbContext = null;

	public QrscanPlugin() {
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		// Stored before the permission check so that onRequestPermissionResult can reach this same
		// callback.
		cbContext = callbackContext;
		final Activity mActivity = this.cordova.getActivity();

		if ("scan".equals(action)) {
			boolean hasPermission = PermissionHelper.hasPermission(this,
					Manifest.permission.CAMERA);
			// The answer comes to onRequestPermissionResult
			if (!hasPermission) {
				PermissionHelper.requestPermission(this, 0,
						Manifest.permission.CAMERA);
				// Returns without sending any result; the callback is answered once the permission
				// dialog resolves.
				return true;
			}

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(mActivity.getApplicationContext(), CaptureActivity.class);
					// Starting the activity sends no success here; this method only reports that
					// the action was accepted.
					mActivity.startActivity(intent);
				}
			});
			ret = true;
		}

		return ret;
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions,
			int[] grantResults) throws JSONException {
		// Ignores requestCode and grantResults and checks the permission again. The empty
		// JSONArray is enough, because the scan branch reads no arguments.
		if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
			execute("scan", new JSONArray(), cbContext);
		} else {
			cbContext.error("camera permission denied");
		}
	}
}
