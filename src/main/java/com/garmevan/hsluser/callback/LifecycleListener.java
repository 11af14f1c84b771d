package com.garmevan.hsluser.callback;

/**
 * Four lifecycle hooks only; there is no resume or destroy callback.
 */
public interface LifecycleListener {
    public void onCreate();
    public void onStart();
    public void onPause();
    public void onStop();
}
