/*
 * A null position, not a constant, puts the labels inside the slices.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/** Where a pie's data labels go; none (null) puts them inside the slices. */
public enum ScalarDataLabelPosition
{
	OUTSIDE, OutsideWithConnectors
}
