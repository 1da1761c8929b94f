package com.dravomex.dynamicpdf;

/** A colour that page content is stroked or filled with. */
public abstract class Color
{
	/** The content-stream operands and operator that select this colour, for stroking or for filling. */
	public abstract String toPdf(boolean stroke);
}
