/*
 * Stand-in for the Landi terminal SDK's checked exception RequestException
 * (com.landicorp.android.eptapi.exception).
 */
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
}
