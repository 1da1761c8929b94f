/*
 * Holds the font that a chart's data labels are written in; it is set once and never changed.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Font;

/** A chart; its font is the one its data labels are written in. */
public class Chart
{
	private final Font font;

	public Chart(Font font)
	{
		this.font = font;
	}

	public Font getFont()
	{
		return font;
	}
}
