/*
 * Stand-in for the Landi terminal SDK's checked exception UnsupportMultiProcess
 * (com.landicorp.android.eptapi.exception).
 */
package com.landicorp.android.eptapi.exception;

public class UnsupportMultiProcess extends Exception {
}
