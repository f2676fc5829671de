// Stand-in for the DianJin SDK's activation listener (not the real one).
package com.bodong.dianjinweb.listener;

public interface AppActiveListener {
	/** Points awarded for an activated app. */
	void onSuccess(long points);

	void onError(int code, String msg);
}
