/*
 * Keeps one counter shared by the whole process, which is read and replaced only through its
 * static getter and setter.
 */
package com.dravomex.dynamicpdf;

/** Counts the resources (fonts, images) that a document has taken up. */
public class Resource
{
	private static int count;

	public static int getCount()
	{
		return count;
	}

	public static void setCount(int count)
	{
		Resource.count = count;
	}
}
