/*
 * Checks whether a package is installed by asking PackageManager for its info. getInstance hands
 * out one shared object, although the check itself is static.
 */
package com.jalvarix.wall.image;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageInfoManager {
	private static PackageInfoManager instance;

	public static PackageInfoManager getInstance() {
		if (instance == null) {
			instance = new PackageInfoManager();
		}
		return instance;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		// A null name returns false without calling PackageManager.
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// Only NameNotFoundException means the package is absent; other exceptions propagate.
			return false;
		}
	}
}
