/*
 * Pins the date arithmetic of the shared AxisScaleHelper that date axes rely on. It covers how
 * many units a span holds, which Calendar field each DateTimeType maps to and reads, which unit a
 * span calls for, the step base for each unit, and the rounded step for a numeric target. Each
 * test checks one method across every unit, including UNDEFINED and, where it is passed, null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class AxisScaleHelperTest
{
	/**
	 * One instance from getInstance serves every test; none of the calls here change it.
	 */
	private final AxisScaleHelper helper = AxisScaleHelper.getInstance();

	/**
	 * Builds a calendar at the given milliseconds from the epoch, so each span the tests make is
	 * just the difference of two arguments.
	 */
	private static Calendar at(long millis)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	@Test
	public void elapsedUnitsDividesTheSpanByTheUnitAndRoundsMonths()
	{
		Calendar start = at(0L);
		// 400 days in milliseconds (86400000 per day). The expected values follow from it: 400 /
		// 365 ≈ 1.0959 years, 400 × 24 = 9600 hours, × 60 = 576000 minutes, × 60 = 34560000
		// seconds.
		Calendar end = at(400L * 86400000L);
		assertEquals(1.0959, helper.elapsedUnits(end, start, DateTimeType.YEAR), 1e-4);
		// Months come out as the whole number 13 with no tolerance, unlike the fractional year
		// figure above.
		assertEquals(13.0, helper.elapsedUnits(end, start, DateTimeType.MONTH), 0.0);
		assertEquals(400.0, helper.elapsedUnits(end, start, DateTimeType.DAY), 0.0);
		assertEquals(9600.0, helper.elapsedUnits(end, start, DateTimeType.HOUR), 0.0);
		assertEquals(576000.0, helper.elapsedUnits(end, start, DateTimeType.MINUTE), 0.0);
		assertEquals(34560000.0, helper.elapsedUnits(end, start, DateTimeType.SECOND), 0.0);
		// UNDEFINED yields 0 rather than failing.
		assertEquals(0.0, helper.elapsedUnits(end, start, DateTimeType.UNDEFINED), 0.0);
	}

	@Test
	public void calendarFieldCodeIsTheUnitsCalendarField()
	{
		assertEquals(Calendar.YEAR, helper.getCalendarFieldCode(DateTimeType.YEAR, "yyyy"));
		assertEquals(Calendar.MONTH, helper.getCalendarFieldCode(DateTimeType.MONTH, "MMM"));
		assertEquals(Calendar.DATE, helper.getCalendarFieldCode(DateTimeType.DAY, "dd"));
		// Hours map to HOUR_OF_DAY here, while getStepBase below maps them to HOUR.
		assertEquals(Calendar.HOUR_OF_DAY, helper.getCalendarFieldCode(DateTimeType.HOUR, "HH"));
		assertEquals(Calendar.MINUTE, helper.getCalendarFieldCode(DateTimeType.MINUTE, "HH:mm"));
		assertEquals(Calendar.SECOND, helper.getCalendarFieldCode(DateTimeType.SECOND, "ss"));
		// Both UNDEFINED and a null type give 0 instead of a field constant.
		assertEquals(0, helper.getCalendarFieldCode(DateTimeType.UNDEFINED, "ss"));
		assertEquals(0, helper.getCalendarFieldCode(null, "ss"));
	}

	@Test
	public void fieldValueReadsTheUnitsCalendarField()
	{
		// GregorianCalendar counts months from zero, hence the comparison with Calendar.MARCH
		// rather than 3.
		Calendar c = new GregorianCalendar(2021, Calendar.MARCH, 4, 5, 6, 7);
		assertEquals(2021, helper.getFieldValue(DateTimeType.YEAR, c, null));
		assertEquals(Calendar.MARCH, helper.getFieldValue(DateTimeType.MONTH, c, null));
		assertEquals(4, helper.getFieldValue(DateTimeType.DAY, c, null));
		assertEquals(5, helper.getFieldValue(DateTimeType.HOUR, c, "HH"));
		assertEquals(6, helper.getFieldValue(DateTimeType.MINUTE, c, null));
		assertEquals(7, helper.getFieldValue(DateTimeType.SECOND, c, null));
		assertEquals(0, helper.getFieldValue(DateTimeType.UNDEFINED, c, null));
	}

	@Test
	public void unitForSpanIsTheLargestUnitTheSpanReaches()
	{
		Calendar start = at(0L);
		// 31536000000 ms is 365 days and reports YEAR, while one millisecond less reports MONTH.
		// Each later case is exactly one day, hour, minute or second, and 999 ms, under a second,
		// gives UNDEFINED.
		assertSame(DateTimeType.YEAR, helper.getUnitForSpan(at(31536000000L), start));
		assertSame(DateTimeType.MONTH, helper.getUnitForSpan(at(31535999999L), start));
		assertSame(DateTimeType.DAY, helper.getUnitForSpan(at(86400000L), start));
		assertSame(DateTimeType.HOUR, helper.getUnitForSpan(at(3600000L), start));
		assertSame(DateTimeType.MINUTE, helper.getUnitForSpan(at(60000L), start));
		assertSame(DateTimeType.SECOND, helper.getUnitForSpan(at(1000L), start));
		assertSame(DateTimeType.UNDEFINED, helper.getUnitForSpan(at(999L), start));
	}

	@Test
	public void stepBaseIsTheUnitsCalendarField()
	{
		// Calendar.YEAR is itself 1, so YEAR and UNDEFINED get the same base.
		assertEquals(1, helper.getStepBase(DateTimeType.UNDEFINED));
		assertEquals(1, helper.getStepBase(DateTimeType.YEAR));
		assertEquals(Calendar.MONTH, helper.getStepBase(DateTimeType.MONTH));
		assertEquals(Calendar.DATE, helper.getStepBase(DateTimeType.DAY));
		assertEquals(Calendar.HOUR, helper.getStepBase(DateTimeType.HOUR));
		assertEquals(Calendar.MINUTE, helper.getStepBase(DateTimeType.MINUTE));
		assertEquals(Calendar.SECOND, helper.getStepBase(DateTimeType.SECOND));
	}

	@Test
	public void niceStepDividesTheTargetIntoAboutTenSteps()
	{
		// Expected steps for sample targets; a target of 0 still gives a positive step of 0.1, not
		// 0.
		assertEquals(1.0F, helper.niceStep(7.0F), 0.0F);
		assertEquals(5.0F, helper.niceStep(37.0F), 0.0F);
		assertEquals(20.0F, helper.niceStep(100.0F), 0.0F);
		assertEquals(0.02F, helper.niceStep(0.25F), 1e-6F);
		assertEquals(0.1F, helper.niceStep(0.0F), 1e-6F);
	}
}
