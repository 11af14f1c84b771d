package com.garmevan.hsluser.callback2;

/**
 * 结果回调
 *
 */
public interface ResultCallback {

    /**
     * 执行结果
     *
     * @param result  结果
     * @param message 具体描述
     */
    void onResult(boolean result, String message);

}
