/*
 * UNDEFINED carries -1, so it falls outside the units 0 to 5; getValue returns the number each
 * constant was given.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/** The unit of a date-time axis; getValue() gives YEAR 0 to SECOND 5, UNDEFINED lies outside them. */
public enum DateTimeType
{
	UNDEFINED(-1), YEAR(0), MONTH(1), DAY(2), HOUR(3), MINUTE(4), SECOND(5);

	private final int value;

	DateTimeType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
