// Stand-in for the winad offers SDK's entrance listener (not the real one): told whether the
// SDK's entrance button is hidden or shown.
package com.winad.android.offers.parameter;

public interface ShowEntranceListener {
	void EntranceHide();

	void Entrancedisplay();
}
