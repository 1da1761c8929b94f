/*
 * Sets which parts a value label shows and writes the label's wrapped lines as text. The font
 * comes from the chart, so setChart must be called before getFont or draw, or they throw
 * NullPointerException. The prefix and suffix are empty, the separator is a comma and the size is
 * 10.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/** The label of a chart value: which parts it shows, and how it is written (10 point, black, in the chart's font). */
public class ScalarDataLabel
{
	private final boolean showValue;
	private final boolean showPercentage;
	private final boolean showElement;
	private Chart chart;

	public ScalarDataLabel(boolean showValue, boolean showPercentage, boolean showElement)
	{
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showElement = showElement;
	}

	public String getPrefix()
	{
		return "";
	}

	public String getSuffix()
	{
		return "";
	}

	public String getSeperator()
	{
		return ",";
	}

	public boolean getShowValue()
	{
		return showValue;
	}

	public boolean getShowPercentage()
	{
		return showPercentage;
	}

	public boolean getShowElement()
	{
		return showElement;
	}

	public void setChart(Chart chart)
	{
		this.chart = chart;
	}

	public Font getFont()
	{
		return chart.getFont();
	}

	public float getFontSize()
	{
		return 10.0F;
	}

	/** Writes the lines of the text with their top left at (x, y), one font size apart. */
	public void draw(PageWriter writer, float x, float y, String text, TextLineList lines)
	{
		writer.setTextMode();
		writer.setFillColor(RgbColor.getBlack());
		writer.setFont(getFont(), getFontSize());
		// Each baseline sits one font size below the one before, starting one size below y: with y
		// at 200, lines fall at 210, 220 and so on, before the page flip.
		for (int i = 0; i < lines.size(); i++)
		{
			writer.write_Tm(x, y + (i + 1) * getFontSize());
			writer.write_Tj(lines.get(i));
		}
	}
}
