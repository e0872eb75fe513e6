/*
 * Stand-in for the Landi terminal SDK's checked exception ServiceOccupiedException
 * (com.landicorp.android.eptapi.exception).
 */
package com.landicorp.android.eptapi.exception;

public class ServiceOccupiedException extends Exception {
}
