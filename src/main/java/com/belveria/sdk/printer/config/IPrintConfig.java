/*
 * Declares two per-model integer defaults: end feed and line space.
 */
package com.belveria.sdk.printer.config;

public interface IPrintConfig {

    int getEndFeedDefaultValue();

    int getLineSpaceDefaultValue();
}
