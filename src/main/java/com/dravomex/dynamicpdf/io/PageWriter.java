/*
 * Builds a content stream as text, one operator per line, turning top-down page coordinates into
 * PDF ones by subtracting y from the page height. It tracks whether a text object is open, so the
 * text and graphics mode setters can be called freely and write BT or ET only on a change. Once
 * text has been written, path operators must come after setGraphicsMode.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes a page's PDF content stream, one operator a line. Callers give points with y growing
 * downward from the top of the page; they are written in PDF space (y up from the bottom).
 */
public class PageWriter
{
	private final StringBuilder content = new StringBuilder();
	private final float pageHeight;
	/**
	 * True between a BT and its ET.
	 */
	private boolean textMode;

	public PageWriter(float pageHeight)
	{
		this.pageHeight = pageHeight;
	}

	/** A number as content streams write it: at most two decimals, no trailing zeros. */
	public static String format(float value)
	{
		// The float's exact binary value is rounded half up to two places. 0.2F gives "0.2", and
		// 100F gives "100" because toPlainString avoids the 1E+2 that stripping the zeros leaves.
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private void write(String operator)
	{
		content.append(operator).append('\n');
	}

	private String point(float x, float y)
	{
		// On a page 792 high, y 100 becomes 692.
		return format(x) + " " + format(pageHeight - y);
	}

	/** Ends an open text object, so that path operators may follow. */
	public void setGraphicsMode()
	{
		if (textMode)
		{
			write("ET");
			textMode = false;
		}
	}

	/** Begins a text object unless one is open. */
	public void setTextMode()
	{
		if (!textMode)
		{
			write("BT");
			textMode = true;
		}
	}

	public void setLineWidth(float width)
	{
		write(format(width) + " w");
	}

	public void setStrokeColor(Color color)
	{
		write(color.toPdf(true));
	}

	public void setFillColor(Color color)
	{
		write(color.toPdf(false));
	}

	public void setLineStyle(LineStyle style)
	{
		write(style.toPdf() + " d");
	}

	public void setLineCap(LineCap cap)
	{
		write(cap.ordinal() + " J");
	}

	public void setLineJoin(LineJoin join)
	{
		write(join.ordinal() + " j");
	}

	public void setMiterLimit(float limit)
	{
		write(format(limit) + " M");
	}

	public void write_m_(float x, float y)
	{
		write(point(x, y) + " m");
	}

	public void write_l_(float x, float y)
	{
		write(point(x, y) + " l");
	}

	/**
	 * Appends a cubic Bézier curve from the current point, given two control points and the end
	 * point.
	 */
	public void write_c(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		write(point(x1, y1) + " " + point(x2, y2) + " " + point(x3, y3) + " c");
	}

	/** Closes the path and strokes it. */
	public void write_s_()
	{
		write("s");
	}

	/** Strokes the path as it stands, without closing it. */
	public void write_S()
	{
		write("S");
	}

	/** Fills the path (nonzero winding; the path closes itself). */
	public void write_f()
	{
		write("f");
	}

	public void setFont(Font font, float size)
	{
		write("/" + font.getName() + " " + format(size) + " Tf");
	}

	/** Places the next text's baseline start at (x, y). */
	public void write_Tm(float x, float y)
	{
		// The identity scale keeps the text at its font size and unrotated.
		write("1 0 0 1 " + point(x, y) + " Tm");
	}

	public void write_Tj(String text)
	{
		// Backslashes are escaped before parentheses, so the backslashes added for the parentheses
		// are not doubled.
		write("(" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj");
	}

	/** The content stream written so far. */
	public String getContent()
	{
		return content.toString();
	}
}
