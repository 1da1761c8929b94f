/*
 * Converts between chart axis date units, Calendar fields and millisecond spans, and rounds
 * numeric axis steps to tidy values. A caller can pick a unit from an axis range with
 * getUnitForSpan, measure the range in that unit with elapsedUnits, and read Calendar fields
 * through getCalendarFieldCode and getFieldValue. Those two share the hour-field choice in
 * getHourFieldIndex. niceStep works on plain numbers alone. The only state is the lazily created
 * shared instance.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

public class AxisScaleHelper
{
	private static AxisScaleHelper instance = null;

	public static AxisScaleHelper getInstance()
	{
		if (instance == null)
		{
			instance = new AxisScaleHelper();
		}
		return instance;
	}

	/**
	 * Measures calendar1 minus calendar2, so the result is negative when calendar1 is earlier.
	 * Unit lengths are fixed: a 365-day year, a 30-day month, then day, hour, minute and second.
	 * For example, 36 hours with value 2 gives 1.5.
	 */
	public double elapsedUnits(Calendar calendar1, Calendar calendar2,
			DateTimeType dtt)
	{
		if (dtt == DateTimeType.UNDEFINED)
		{
			return 0.0D;
		}

		double elapsedUnits = 0.0D;

		double elapsedMillis = calendar1.getTimeInMillis()
				- calendar2.getTimeInMillis();

		switch (dtt.getValue())
		{

		case 0:
			elapsedUnits = elapsedMillis / 31536000000.0D;
			break;

		case 1:
			// Only this case rounds to a whole count, so 45 days gives 2 rather than 1.5.
			elapsedUnits = Math.round(elapsedMillis / 2592000000.0D);
			break;

		case 2:
			elapsedUnits = elapsedMillis / 8.64E7D;
			break;

		case 3:
			elapsedUnits = elapsedMillis / 3600000.0D;
			break;

		case 4:
			elapsedUnits = elapsedMillis / 60000.0D;
			break;

		case 5:
			elapsedUnits = elapsedMillis / 1000.0D;
			break;

		default:
			elapsedUnits = 0.0D;
		}

		return elapsedUnits;
	}

	/**
	 * Returns java.util.Calendar field constants such as YEAR (1), MONTH (2), DAY_OF_MONTH (5),
	 * MINUTE (12) and SECOND (13). A null type or an unlisted value gives 0.
	 */
	public int getCalendarFieldCode(DateTimeType dtt, String fmt_p)
	{
		if (dtt == null)
		{
			return 0;
		}

		switch (dtt.getValue())
		{

		case 0:
			return 1;

		case 1:
			return 2;

		case 2:
			return 5;

		case 3:
			return getHourFieldIndex(fmt_p);

		case 4:
			return 12;

		case 5:
			return 13;
		}

		return 0;
	}

	public int getFieldValue(DateTimeType dtt, Calendar calendar, String fmt)
	{
		if (dtt == DateTimeType.UNDEFINED)
		{
			return 0;
		}

		switch (dtt.getValue())
		{

		case 0:
			return calendar.get(1);

		case 1:
			// Calendar.MONTH is zero-based, so January reads as 0.
			return calendar.get(2);

		case 2:
			return calendar.get(5);

		case 3:
			return calendar.get(getHourFieldIndex(fmt));

		case 4:
			return calendar.get(12);

		case 5:
			return calendar.get(13);
		}

		return 0;
	}

	/**
	 * Maps the first letter of a SimpleDateFormat pattern to a day-like Calendar field. A null
	 * pattern or an unlisted letter falls back to DAY_OF_MONTH (5).
	 */
	int parseFieldPattern(String fmt)
	{
		if (fmt == null)
		{
			return 5;
		}

		switch (fmt.charAt(0))
		{

		case 'd':
			return 5;

		case 'D':
			return 6;

		case 'w':
			return 3;

		case 'W':
			return 4;

		case 'E':
			return 7;

		case 'F':
			return 8;
		}

		return 5;
	}

	/**
	 * Letters for day of year, week and weekday all collapse to DAY, and the four hour letters to
	 * HOUR. Unknown letters return null.
	 */
	DateTimeType fromPatternChar(char pattChar)
	{
		switch (pattChar)
		{

		case 'y':
			return DateTimeType.YEAR;

		case 'M':
			return DateTimeType.MONTH;

		case 'd':
		case 'D':
		case 'E':
		case 'F':
			return DateTimeType.DAY;

		case 'W':
		case 'w':
			return DateTimeType.DAY;

		case 'H':
		case 'k':
		case 'K':
		case 'h':
			return DateTimeType.HOUR;

		case 'm':
			return DateTimeType.MINUTE;

		case 's':
			return DateTimeType.SECOND;
		}

		return null;
	}

	/**
	 * Returns the largest unit whose fixed length fits in the span. For example, 90 minutes gives
	 * HOUR. Spans under one second, including negative ones, stay UNDEFINED.
	 */
	public DateTimeType getUnitForSpan(Calendar d1, Calendar d2)
	{
		DateTimeType dtt = DateTimeType.UNDEFINED;

		long tSpan = d1.getTimeInMillis() - d2.getTimeInMillis();

		if (tSpan >= 31536000000L)
		{
			dtt = DateTimeType.YEAR;
			return dtt;
		}

		if (tSpan >= 2592000000L)
		{
			dtt = DateTimeType.MONTH;
			return dtt;
		}

		if (tSpan >= 86400000L)
		{
			dtt = DateTimeType.DAY;
			return dtt;
		}

		if (tSpan >= 3600000L)
		{
			dtt = DateTimeType.HOUR;
			return dtt;
		}

		if (tSpan >= 60000L)
		{
			dtt = DateTimeType.MINUTE;
			return dtt;
		}

		if (tSpan >= 1000L)
		{
			dtt = DateTimeType.SECOND;
		}

		return dtt;
	}

	/**
	 * UNDEFINED, value 0 and any unlisted value all give 1.
	 */
	public int getStepBase(DateTimeType dtt)
	{
		if (dtt == DateTimeType.UNDEFINED)
		{
			return 1;
		}

		switch (dtt.getValue())
		{

		case 1:
			return 2;

		case 2:
			return 5;

		case 3:
			return 10;

		case 4:
			return 12;

		case 5:
			return 13;
		}

		return 1;
	}

	// Picks whichever of 10^(n-1), 5*10^(n-2) and 2*10^(n-2) divides the
	// target into the count closest to ten; earlier candidates win ties.
	public float niceStep(float stepTarget)
	{
		float temp = stepTarget;

		// Fractions are scaled up by their printed decimal places. For example, 0.25 becomes 25,
		// takes the candidates 10, 5 and 2, and picks 2 because 25/2 is nearest ten. It is then
		// scaled back to 0.02 below.
		if ((stepTarget > 0.0F) && (stepTarget < 1.0F))
		{
			int dotPos = String.valueOf(stepTarget).indexOf('.');

			int decimalPlaces = String.valueOf(stepTarget)
					.substring(dotPos + 1).length();

			temp = stepTarget * (int) Math.pow(10.0D, decimalPlaces);
		}

		int lengthOfStep = 0;

		if (temp > 0.0F)
		{
			// Digit count of the rounded target sets the candidate scale. For example, 37 has two
			// digits, giving 10, 5 and 2, and 5 wins with 7.4 steps.
			lengthOfStep = String.valueOf(Math.round(temp)).length();
		}

		float tempAbove = (float) Math.pow(10.0D, lengthOfStep - 1);

		float tempStep = 0.0F;

		float tempBelow = 5.0F * (float) Math.pow(10.0D, lengthOfStep - 2);

		float tempLowest = 2.0F * (float) Math.pow(10.0D, lengthOfStep - 2);

		float diffAbove = Math.abs(temp / tempAbove - 10.0F);

		float diffBelow = Math.abs(temp / tempBelow - 10.0F);

		float diffLowest = Math.abs(temp / tempLowest - 10.0F);

		float diffOfStep = Math.min(Math.min(diffAbove, diffBelow), diffLowest);

		if (diffOfStep == diffAbove)
		{
			tempStep = tempAbove;
		}
		else if (diffOfStep == diffBelow)
		{
			tempStep = tempBelow;
		}
		else if (diffOfStep == diffLowest)
		{
			tempStep = tempLowest;
		}

		if ((stepTarget > 0.0F) && (stepTarget < 1.0F))
		{
			int dotPos = String.valueOf(stepTarget).indexOf('.');

			int decimalPlaces = String.valueOf(stepTarget)
					.substring(dotPos + 1).length();

			tempStep /= (float) Math.pow(10.0D, decimalPlaces);
		}

		return tempStep;
	}

	/**
	 * Gives Calendar.HOUR_OF_DAY (11) for a null pattern and by default. Calendar.HOUR (10) is the
	 * only other result.
	 */
	int getHourFieldIndex(String fmt)
	{
		if (fmt != null)
		{
			if ((fmt.startsWith("")) || (fmt.startsWith("")))
			{
				return 11;
			}
			if ((fmt.startsWith("")) || (fmt.startsWith("")))
			{
				return 10;
			}
		}

		return 11;
	}

}
