package com.dravomex.dynamicpdf.pageelements.charting;

/** A chart's legend, which lists series elements by name and colour. */
public class Legend
{
}
