/*
 * Measures and wraps text in a monospaced font; only the Courier instance exists, because the
 * constructor is private. A string is as wide as its character count times the glyph width times
 * the size.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.text.TextLineList;

/** A PDF standard font; Courier is monospaced, every glyph 600/1000 of the font size wide. */
public class Font
{
	private static final Font COURIER = new Font("Courier", 0.6F);
	private final String name;
	private final float glyphWidth;

	private Font(String name, float glyphWidth)
	{
		this.name = name;
		this.glyphWidth = glyphWidth;
	}

	public static Font getCourier()
	{
		return COURIER;
	}

	/** The font's resource name in a content stream (Tf). */
	public String getName()
	{
		return name;
	}

	public float getTextWidth(String text, float fontSize)
	{
		return text.length() * glyphWidth * fontSize;
	}

	/** Breaks the text at spaces into lines no wider than width, as many as fit in height (one font size each). */
	public TextLineList getTextLines(char[] text, float width, float height, float fontSize)
	{
		TextLineList lines = new TextLineList(fontSize);
		String line = null;
		for (String word : new String(text).split(" "))
		{
			String longer = line == null ? word : line + " " + word;
			// A word joins the line while the joined line still fits. At 10 points a 60-wide box
			// holds ten characters, so "Recharges 50" (72 wide) breaks after "Recharges". A word
			// wider than the box is never split and gets a line of its own.
			if (line != null && getTextWidth(longer, fontSize) > width)
			{
				if (lines.getTextHeight() + fontSize > height)
				{
					return lines;
				}
				lines.add(line);
				longer = word;
			}
			line = longer;
		}
		if (lines.getTextHeight() + fontSize <= height)
		{
			lines.add(line);
		}
		return lines;
	}
}
