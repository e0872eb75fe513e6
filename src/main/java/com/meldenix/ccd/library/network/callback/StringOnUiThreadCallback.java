/*
 * String callback tagged with the marker interface that requests delivery on the main thread.
 */
package com.meldenix.ccd.library.network.callback;

public abstract class StringOnUiThreadCallback extends StringCallback implements OnUiThreadCallback {
}
