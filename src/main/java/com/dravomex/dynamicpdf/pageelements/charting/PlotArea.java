/*
 * Links a series to its chart; the chart is fixed at construction.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/** The area of a chart that its series are plotted in. */
public class PlotArea
{
	private final Chart chart;

	public PlotArea(Chart chart)
	{
		this.chart = chart;
	}

	public Chart getChart()
	{
		return chart;
	}
}
