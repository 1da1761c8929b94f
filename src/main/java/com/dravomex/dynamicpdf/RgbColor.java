/*
 * Writes its three parts as the operands of RG for stroking or rg for filling, so (0.2, 0.4, 0.8)
 * fills with "0.2 0.4 0.8 rg". Parts are written as given and never clamped.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/** A colour of red, green and blue parts, each 0 to 1 (PDF DeviceRGB). */
public class RgbColor extends Color
{
	private static final RgbColor BLACK = new RgbColor(0.0F, 0.0F, 0.0F);
	private final float red;
	private final float green;
	private final float blue;

	public RgbColor(float red, float green, float blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static RgbColor getBlack()
	{
		return BLACK;
	}

	public String toPdf(boolean stroke)
	{
		return PageWriter.format(red) + " " + PageWriter.format(green) + " " + PageWriter.format(blue)
				+ (stroke ? " RG" : " rg");
	}
}
