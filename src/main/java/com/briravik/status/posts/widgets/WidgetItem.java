/*
 * Holds one public, mutable text string, set once by the constructor.
 */
package com.briravik.status.posts.widgets;

public class WidgetItem {
	
	public String text;

	public WidgetItem(String text) {
		super();
		this.text = text;
	}
}
