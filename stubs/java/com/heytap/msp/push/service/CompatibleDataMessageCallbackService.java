/*
 * Stand-in for the OPPO (Heytap) push SDK's data message service for systems before Android 10
 * (com.heytap.msp.push.service); DataMessageCallbackService.deliverMessage reaches it there.
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
