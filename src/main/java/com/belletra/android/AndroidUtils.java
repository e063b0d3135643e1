/*
 * Builds the legacy launcher broadcast that asks the home screen to add a shortcut for this app.
 * The shortcut takes its name and icon from the app's resources, and its target is the app's own
 * launch intent.
 */
package com.belletra.android;

import android.content.Context;
import android.content.Intent;

/**
 * Android工具
 */
public class AndroidUtils {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 添加快捷方式到桌面: asks the launcher to add a shortcut that starts this app's launcher
	 * activity (needs the INSTALL_SHORTCUT permission in the manifest).
	 */
	@SuppressWarnings("deprecation")
	public static void addShortcutToDesktop(Context context, int appNameResId, int iconResId) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(appNameResId));
		// Asks the launcher not to add a second shortcut when one with this name already exists.
		shortcut.putExtra("duplicate", false);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconResId));
		context.sendBroadcast(shortcut);
	}
}
