/*
 * Picks a push vendor name from ROM brand, reported through StrategyCallback.
 */
package com.meldenix.ccd.pluto.cmbpush.init.strategy;

import android.content.Context;

public interface IInitStrategy {
    void makeStrategic(Context context,String romBrand,String romVersion,StrategyCallback callback );
}
