/*
 * Stand-in for the Landi terminal SDK's checked exception ReloginException
 * (com.landicorp.android.eptapi.exception).
 */
package com.landicorp.android.eptapi.exception;

public class ReloginException extends Exception {
}
