/*
 * Supplies query text that getcon adds right after the '?' of each request URL when a listener is
 * set.
 */
package com.meltara.cmbsteward.utils.nethelper;

public interface StatisticalParamsListener {

	String getStatisticalParams();
}
