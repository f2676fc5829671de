/*
 * Callback interface held by InternetManager's static listener field, with two state-change
 * methods that each receive an int state.
 */
package com.admob.adwall;

public interface ManagerListener
{
	void onStateChangePlus(int state);
	void onStateChangeAdd(int state);
    
}
