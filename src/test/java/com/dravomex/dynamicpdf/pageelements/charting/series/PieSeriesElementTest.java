/*
 * Draws a two-slice pie into a PageWriter and checks the PDF content it writes. The checks cover
 * the slice path (move, line, Bézier curve, fill), the label's text matrix and string, and, for
 * connector labels, the stroked line. Coordinates appear rounded to two decimals.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import org.junit.Test;

public class PieSeriesElementTest
{
	// A pie of radius 50 centred on (100, 100) on a page 200 high, so y is mirrored about 100:
	// a quarter slice "A" (25 of 100) first, then the rest.
	private static String drawQuarter(float explode, ScalarDataLabelPosition position)
	{
		PieSeries pie = new PieSeries(new PlotArea(new Chart(Font.getCourier())), 50, 50, 100, 100);
		pie.setDataLabel(new ScalarDataLabel(true, true, true));
		pie.setDataLabelPosition(position);
		PieSeriesElement quarter = new PieSeriesElement(25, "A", new RgbColor(1, 0, 0));
		quarter.setExplodeLength(explode);
		pie.getElements().add(quarter);
		// A negative value counts by its size: 25 and -75 make a total of 100, so B's label reads
		// 75%.
		pie.getElements().add(new PieSeriesElement(-75, "B", new RgbColor(0, 0, 1)));
		PageWriter writer = new PageWriter(200);
		pie.draw(writer);
		return writer.getContent();
	}

	@Test
	public void plainSliceIsFilledFromTheCentreWithItsLabelInside()
	{
		String content = drawQuarter(0, null);
		// The curve's control points sit 27.61 from its ends, which is 50 × 0.5523, the usual
		// constant for drawing a quarter circle as one cubic Bézier.
		assertTrue(content, content.startsWith("1 0 0 rg\n100 100 m\n150 100 l\n150 72.39 127.61 50 100 50 c\nf\n"));
		assertTrue(content, content.contains("1 0 0 1 87.68 75.25 Tm\n(25, 25%, A) Tj\n"));
		assertTrue(content, content.contains("(-75, 75%, B) Tj\n"));
	}

	@Test
	public void explodedSliceAndItsLabelMoveOutAlongTheBisector()
	{
		String content = drawQuarter(10, null);
		// Exploding by 10 along the 45° bisector moves everything by 10 × 0.7071 = 7.07 in x and
		// -7.07 in page y. The centre goes to (107.07, 92.93) and the label from (87.68, 75.25) to
		// (94.75, 68.18).
		assertTrue(content, content.startsWith(
				"1 0 0 rg\n107.07 92.93 m\n157.07 92.93 l\n157.07 65.31 134.69 42.93 107.07 42.93 c\nf\n"));
		assertTrue(content, content.contains("1 0 0 1 94.75 68.18 Tm\n(25, 25%, A) Tj\n"));
	}

	@Test
	public void connectorLabelSitsInAColumnBeyondTheRadiusJoinedByAStrokedLine()
	{
		// The columns sit 10 beyond the radius on each side: 100 ± 60 gives 160 and 40. A's
		// baseline, 59.64, lies 5 below its line at 64.64, and B's label starts at -26, so it
		// measures 66 wide.
		String content = drawQuarter(0, ScalarDataLabelPosition.OutsideWithConnectors);
		// "A" (bisector 45°, edge point 135.36, 135.36) starts at the right column, x 160; its line
		// runs from the edge point to the label's vertical middle.
		assertTrue(content, content.contains("1 0 0 1 160 59.64 Tm\n(25, 25%, A) Tj\nET\n0 0 0 RG\n135.36 64.64 m\n160 64.64 l\nS\n"));
		// "B" (bisector 225°) ends at the left column, x 40.
		assertTrue(content, content.contains("1 0 0 1 -26 130.36 Tm\n(-75, 75%, B) Tj\nET\n0 0 0 RG\n64.64 135.36 m\n40 135.36 l\nS\n"));
	}
}
