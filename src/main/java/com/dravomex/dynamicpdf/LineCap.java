/*
 * Written by ordinal, so BUTT gives "0 J"; reordering the constants would change the codes.
 */
package com.dravomex.dynamicpdf;

/** The shape at the ends of stroked lines; the ordinal is the PDF line cap code (J). */
public enum LineCap
{
	BUTT
}
