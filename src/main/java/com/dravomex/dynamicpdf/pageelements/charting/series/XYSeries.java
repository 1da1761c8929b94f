/*
 * Hands out one shared, empty int array on every call to its package-private getter.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/** Series drawn against x and y axes; its flags are only tested for presence by PieSeriesElement. */
public class XYSeries
{
	private static final int[] flags = new int[0];

	static int[] getFlags()
	{
		return flags;
	}
}
