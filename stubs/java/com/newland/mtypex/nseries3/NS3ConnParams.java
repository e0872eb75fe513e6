/*
 * Stand-in for the Newland N-series connection settings (com.newland.mtypex.nseries3): the
 * defaults only.
 */
package com.newland.mtypex.nseries3;

public class NS3ConnParams {
}
