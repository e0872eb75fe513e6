package com.meldenix.ccd.pluto.cmbpush.init.strategy;

/**
 * 策略回调
 */
public interface StrategyCallback {
    /**
     * 策略结果
     *
     * @param typeName 服务提供厂商名
     */
    void onStrategyResult(String typeName);
}
