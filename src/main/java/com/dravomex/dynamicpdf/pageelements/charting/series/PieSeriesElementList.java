/*
 * Keeps a pie's slices in insertion order, which is also their drawing order, and ties each added
 * slice to the owning series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The slices of a pie series, in drawing order. */
public class PieSeriesElementList implements Iterable<PieSeriesElement>
{
	private final List<PieSeriesElement> elements = new ArrayList<PieSeriesElement>();
	private final PieSeries series;

	PieSeriesElementList(PieSeries series)
	{
		this.series = series;
	}

	public void add(PieSeriesElement element)
	{
		// The back-link is set before the slice is stored, so every listed slice can reach its
		// series.
		element.setSeries(series);
		elements.add(element);
	}

	/** The sum of the values' sizes; each slice's share of it is its share of the circle. */
	public float getTotal()
	{
		float total = 0.0F;
		for (PieSeriesElement element : elements)
		{
			// Sizes are summed, so values 50, -30 and 20 give 100.
			total += Math.abs(element.getValue());
		}
		return total;
	}

	public Iterator<PieSeriesElement> iterator()
	{
		return elements.iterator();
	}
}
