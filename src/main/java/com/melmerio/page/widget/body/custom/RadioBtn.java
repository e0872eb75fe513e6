package com.melmerio.page.widget.body.custom;

/**
 * One entry of a radio group or spinner: the text shown and the value it stands for.
 */
public class RadioBtn {

	private String text;
	private int value;

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
