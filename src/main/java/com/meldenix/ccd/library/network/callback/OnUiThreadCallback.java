package com.meldenix.ccd.library.network.callback;

/**
 * 指定结果将在主线程回调
 */
public interface OnUiThreadCallback {
}
