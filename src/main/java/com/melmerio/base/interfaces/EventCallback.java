package com.melmerio.base.interfaces;

import java.util.Vector;

/**
 * Implemented by the activity that shows the terminal screen (LcdApi.LcdInit): it draws the
 * element list, hands back the text last typed into an input box, and shows messages.
 */
public interface EventCallback {

	void pageRepaint(Vector bodyTextList);

	String getLastTextBoxValue();

	void sendMessage(String msg);
}
