/*
 * Returns the device's Android release string from Build.VERSION.
 */
package com.tornelin.hardware;

import android.os.Build;

//手机硬件信息
public class Hardware {

	public String getAndroidSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
