/*
 * A list of line strings whose height is the line count times the leading, so three lines at 10
 * give 30.
 */
package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

/** The lines that a text was broken into, each one leading high. */
public class TextLineList extends ArrayList<String>
{
	private final float leading;

	public TextLineList(float leading)
	{
		this.leading = leading;
	}

	public float getTextHeight()
	{
		return size() * leading;
	}
}
