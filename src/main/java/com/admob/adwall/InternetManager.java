/*
 * Starts a repeating InternetCheckTask and holds one listener in a static field shared by all
 * instances.
 */
package com.admob.adwall;

import java.util.Timer;

public class InternetManager
{
    public static ManagerListener mListener = null;
    public void doYourWork()
    {
        Timer timer = new Timer();
        // The first run comes after 5 seconds, then every second after that. The Timer is not
        // kept, so nothing here can cancel it.
        timer.schedule(new InternetCheckTask(this), 5000, 1000);
    }

    /**
     * 注册监听
     * @param listener
     */
    public void registerListener(ManagerListener listener)
    {
        mListener=listener;
    }

}
