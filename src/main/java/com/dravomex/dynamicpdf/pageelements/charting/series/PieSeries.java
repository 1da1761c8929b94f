/*
 * Draws a pie series in two passes over its slices. The first paints every slice in turn; the
 * second adds labels, written directly or, when the position is OutsideWithConnectors, as leader
 * lines. Each element receives a running angle that starts at 0 and returns the angle the next
 * element starts from. The circle is centred in the bounds and sized by their shorter side.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

/** A pie filling the largest circle in its bounds (x, y top left, y down); slices run clockwise from 3 o'clock. */
public class PieSeries
{
	private final PieSeriesElementList elements = new PieSeriesElementList(this);
	private final PlotArea plotArea;
	private final float x;
	private final float y;
	private final float width;
	private final float height;
	private ScalarDataLabel dataLabel;
	private ScalarDataLabelPosition dataLabelPosition;

	public PieSeries(PlotArea plotArea, float x, float y, float width, float height)
	{
		this.plotArea = plotArea;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Draws the slices, then the labels over them. Connector labels are laid out first, in two
	 * columns 10 units beyond the radius, and joined to their slices by stroked leader lines.
	 */
	public void draw(PageWriter writer)
	{
		boolean connectors = dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors;
		float angle = 0.0F;
		for (PieSeriesElement element : elements)
		{
			if (connectors)
			{
				// Connector labels are placed before their slice is drawn, from the same running
				// angle that slice starts at. The two label columns lie 10 units beyond the
				// circle: x 90 and 410 for centre 250 and radius 150.
				element.layoutLabel(angle);
				element.positionConnectorLabel(angle);
				element.alignLabel(angle, getXOffset() - getRadius() - 10.0F, getXOffset() + getRadius() + 10.0F);
			}
			angle = element.drawSlice(writer, angle);
		}
		// The angle restarts at 0 so the labels follow the slices in the same order.
		angle = 0.0F;
		for (PieSeriesElement element : elements)
		{
			if (connectors)
			{
				angle = element.drawLeaderLine(writer, angle);
				writer.write_S();
			}
			else
			{
				element.drawLabel(writer);
			}
		}
		// Closes any text object the labels left open, so that later path operators are valid.
		writer.setGraphicsMode();
	}

	public PieSeriesElementList getElements()
	{
		return elements;
	}

	public PlotArea getPlotArea()
	{
		return plotArea;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	/** The centre's x. */
	public float getXOffset()
	{
		return x + width / 2.0F;
	}

	/** The centre's y. */
	public float getYOffset()
	{
		return y + height / 2.0F;
	}

	public float getRadius()
	{
		// The shorter side sets the size, so a 300-by-200 box gives radius 100.
		return Math.min(width, height) / 2.0F;
	}

	/** The label of the slices that have none of their own. */
	public ScalarDataLabel getDataLabel()
	{
		return dataLabel;
	}

	public void setDataLabel(ScalarDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	public ScalarDataLabelPosition getDataLabelPosition()
	{
		return dataLabelPosition;
	}

	public void setDataLabelPosition(ScalarDataLabelPosition dataLabelPosition)
	{
		this.dataLabelPosition = dataLabelPosition;
	}

	public String getValueFormat()
	{
		return "0.##";
	}

	public String getPercentageFormat()
	{
		return "0%";
	}
}
