/*
 * Holds a dash pattern and a phase and writes them as the operands of the d operator. Only the
 * solid style can be made, because the constructor is private.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/** The dash pattern of stroked lines. */
public class LineStyle
{
	private static final LineStyle SOLID = new LineStyle(new float[0], 0.0F);
	private final float[] dashes;
	private final float phase;

	private LineStyle(float[] dashes, float phase)
	{
		this.dashes = dashes;
		this.phase = phase;
	}

	public static LineStyle getSolid()
	{
		return SOLID;
	}

	/** The dash array and phase operands of the d operator, e.g. "[] 0". */
	public String toPdf()
	{
		StringBuilder sb = new StringBuilder("[");
		// Dashes are separated by single spaces, with no space before the first.
		for (int i = 0; i < dashes.length; i++)
		{
			sb.append(i == 0 ? "" : " ").append(PageWriter.format(dashes[i]));
		}
		return sb.append("] ").append(PageWriter.format(phase)).toString();
	}
}
