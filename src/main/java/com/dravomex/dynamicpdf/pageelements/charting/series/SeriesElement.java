/*
 * Holds a series element's name, colour and legend. The no-argument constructor leaves all three
 * null, and subclasses may then set only the name, through initName. The legend is stored but has
 * no getter.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/** One element of a chart series: its name and colour, listed in a legend. */
public abstract class SeriesElement
{
	private String name;
	private Color color;
	private Legend legend;

	public SeriesElement()
	{
	}

	public SeriesElement(String name, Color color, Legend legend)
	{
		this.name = name;
		this.color = color;
		this.legend = legend;
	}

	protected void initName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Color getColor()
	{
		return color;
	}
}
