// Stand-in for the DianJin SDK's consume listener (not the real one).
package com.bodong.dianjinweb.listener;

public interface ConsumeListener {
	void onSuccess();

	/** errCode 1: balance too small; 2: invalid amount. */
	void onError(int errCode, String msg);
}
