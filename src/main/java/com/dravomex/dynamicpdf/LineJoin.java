/*
 * Written by ordinal, so MITER gives "0 j"; reordering the constants would change the codes.
 */
package com.dravomex.dynamicpdf;

/** The shape where stroked segments meet; the ordinal is the PDF line join code (j). */
public enum LineJoin
{
	MITER
}
