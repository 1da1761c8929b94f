/*
 * Builds a three-slice pie in a 300-by-300 box at (100, 100) with every label part shown, draws it
 * for a page 792 high, and prints the operators. The label position is never set, so the pie
 * writes its labels directly, with no leader lines.
 */
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement;

/** Draws a pie of three slices, one bordered and one exploded, and prints the page's content stream. */
public class PieChartExample
{
	public static void main(String[] args)
	{
		PieSeries pie = new PieSeries(new PlotArea(new Chart(Font.getCourier())), 100, 100, 300, 300);
		pie.setDataLabel(new ScalarDataLabel(true, true, true));
		PieSeriesElement recharges = new PieSeriesElement(50, "Recharges", new RgbColor(0.2F, 0.4F, 0.8F));
		recharges.setBorderWidth(2);
		recharges.setBorderColor(RgbColor.getBlack());
		PieSeriesElement bills = new PieSeriesElement(30, "Bills", new RgbColor(0.9F, 0.5F, 0.1F));
		bills.setExplodeLength(15);
		// The values 50, 30 and 20 sum to 100, so the slices take half, three tenths and a fifth
		// of the circle: 180, 108 and 72 degrees.
		pie.getElements().add(recharges);
		pie.getElements().add(bills);
		pie.getElements().add(new PieSeriesElement(20, "Transfers", new RgbColor(0.3F, 0.7F, 0.3F)));
		PageWriter writer = new PageWriter(792);
		pie.draw(writer);
		System.out.print(writer.getContent());
	}
}
