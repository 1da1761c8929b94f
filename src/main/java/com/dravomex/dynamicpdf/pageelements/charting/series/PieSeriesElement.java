/*
 * Draws one slice of a pie chart and places its data label. Each geometric method takes the
 * slice's start angle and returns that angle plus the slice's sweep, so the owning series can walk
 * the slices around the circle in order. drawSlice records the slice's mid angle and its exploded
 * centre in fields that drawLabel and drawLeaderLine read later, so it must run before them. For
 * connector labels, layoutLabel caches the label text and size, one of the positioning methods
 * sets labelX/labelY, and drawLeaderLine then draws the label and its leader line from those
 * fields.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.text.DecimalFormat;
import java.util.Arrays;

public class PieSeriesElement extends SeriesElement
{
	private PieSeries series;
	/**
	 * Sign is ignored for geometry: every sweep uses Math.abs(value), while the label's value text
	 * shows the signed number.
	 */
	private float value;
	private Color borderColor;
	private float borderWidth;
	/**
	 * Distance the slice's centre moves outward along its mid angle; zero or negative values leave
	 * the slice in place.
	 */
	private float explodeLength;
	/**
	 * Slice centre after the explode shift, written by drawSlice and read by drawLabel.
	 */
	private float centerX;
	private float centerY;
	/**
	 * Mid angle in radians, set by drawSlice; drawLeaderLine and drawLabel rely on it being
	 * current.
	 */
	private double midAngle;
	private ScalarDataLabel dataLabel;
	/**
	 * Label position handed to dataLabel.draw, set by alignLabel or the position methods and moved
	 * sideways again by drawLeaderLine.
	 */
	private float labelX;
	private float labelY;
	private float labelWidth;
	private float labelHeight;
	/**
	 * Text cached by layoutLabel; drawLeaderLine builds it only while this is still null, so later
	 * value changes do not reach it there.
	 */
	private String labelText;
	private float labelOverflow;
	private float boundsOverflow;
	/**
	 * Y of the rim point at the mid angle, set by positionOutsideLabel and positionConnectorLabel.
	 */
	private float edgeY;
	
	public PieSeriesElement(float value)
	{
		labelWidth = 0;
		labelHeight = 0;
		edgeY = 0;
		this.value = value;
	}

	public PieSeriesElement(float value, ScalarDataLabel dataLabel)
	{
		labelWidth = 0;
		labelHeight = 0;
		edgeY = 0;
		this.dataLabel = dataLabel;
		this.value = value;
	}

	public PieSeriesElement(float value, String s)
	{
		labelWidth = 0;
		labelHeight = 0;
		edgeY = 0;
		super.initName(s);
		this.value = value;
	}

	public PieSeriesElement(float value, String s, Color color)
	{
		super(s, color, null);
		labelWidth = 0;
		labelHeight = 0;
		edgeY = 0;
		this.value = value;
	}

	public PieSeriesElement(float value, String s, Color color, Legend legend)
	{
		super(s, color, legend);
		labelWidth = 0;
		labelHeight = 0;
		edgeY = 0;
		this.value = value;
	}

	// distance from the center at which a gap of the given width fits between the slice edges
	private double offsetDistance(float distance, float sweep)
	{
		// Divides by the sine of half the sweep, converted to radians, to get the distance along
		// the bisector at which a point sits the given distance from both straight edges. Example:
		// distance 2.5, sweep 60 gives 2.5 / sin(30°) = 5. A sweep of 0 gives an infinite result,
		// which then fails the radius / 5 checks in drawSlice.
		return distance / Math.sin(sweep * 0.017453292519943295 / 2.0);
	}

	public PieSeries getSeries()
	{
		return series;
	}

	public float getValue()
	{
		return value;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public float getBorderWidth()
	{
		return borderWidth;
	}

	public float getExplodeLength()
	{
		return explodeLength;
	}

	public ScalarDataLabel getDataLabel()
	{
		return dataLabel;
	}

	void setSeries(PieSeries series)
	{
		this.series = series;
	}

	float drawSlice(PageWriter writer, float startAngle)
	{
		int[] flags = XYSeries.getFlags();
		// Share of the series total as degrees, e.g. value -25 of total 100 gives 90.
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		float xOffset = series.getXOffset();
		float yOffset = series.getYOffset();
		float radius = series.getRadius();
		// angular trims (degrees) that keep the fill and the border stroke inside the slice
		double fillTrim = Math.asin(borderWidth / (radius - borderWidth)) * 57.29577951308232;
		double borderTrim = Math.asin(borderWidth / 2.0F / (radius - borderWidth / 2.0F)) * 57.29577951308232;
		float halfSweep = sweep / 2.0F;
		// Bisector in radians, e.g. start 30 with sweep 60 gives 60° = π/3; explode, the apex
		// shifts and the label all follow it.
		double angle = (halfSweep + startAngle) * Math.PI / 180.0;
		midAngle = angle;
		float explode = explodeLength;
		if(explode > 0.0F)
		{
			xOffset = (float)(xOffset + explode * Math.cos(angle));
			yOffset = (float)(yOffset + explodeLength * Math.sin(angle));
		}
		centerX = xOffset;
		centerY = yOffset;
		double fillX = xOffset;
		double fillY = yOffset;
		double borderOffset = offsetDistance(borderWidth / 2.0F, sweep);
		double borderY;
		double borderX;
		// The stroke's apex moves out along the bisector so that both straight edges sit half a
		// border width inside the slice; with r 50, bw 5 and sweep 60 the offset is 2.5 / sin 30°
		// = 5, under the limit of 10. If the trim exceeds half the sweep or the offset exceeds a
		// fifth of the radius, the apex stays at the centre.
		if(borderTrim <= halfSweep && borderOffset <= radius / 5.0F)
		{
			borderX = Math.cos(angle) * borderOffset + fillX;
			borderY = fillY + Math.sin(angle) * borderOffset;
		} else
		{
			borderX = fillX;
			borderY = fillY;
		}
		double fillOffset = offsetDistance(borderWidth, sweep);
		// The fill apex moves a full border width in from both edges: 5 / sin 30° = 10 in the same
		// example, exactly the r/5 limit, so it still moves.
		if(fillTrim <= halfSweep && fillOffset <= radius / 5.0F)
		{
			fillX += Math.cos(angle) * fillOffset;
			fillY += fillOffset * Math.sin(angle);
		}
		writer.setGraphicsMode();
		float endAngle;
		float arcAngle;
		if(sweep > 90.0F)
		{
			// large slices are drawn as several bezier segments
			borderBlock:
			{
				if(borderWidth > 0.0F && borderTrim <= halfSweep && borderOffset <= radius / 5.0F)
				{
					writer.setLineWidth(borderWidth);
					writer.setStrokeColor(borderColor);
					writer.setLineStyle(LineStyle.getSolid());
					writer.setLineCap(LineCap.BUTT);
					writer.setLineJoin(LineJoin.MITER);
					writer.setMiterLimit(2.0F);
					// Pieces = segments + 1, each sweep / pieces wide, with segments at least 1; a
					// 200° slice with about 2.9° of trim gives (200 - 5.8) / 90 → 2, so 3 pieces
					// of about 66.7°.
					int segments = (int)((sweep - borderTrim * 2.0) / 90.0);
					if(segments == 0)
						segments = 1;
					float segmentSweep = sweep / (segments + 1);
					arcAngle = startAngle;
					endAngle = 0.0F;
					int segment = 0;
					while(segment <= segments)
					{
						float nextAngle = segmentSweep + arcAngle;
						double arcStart;
						double arcEnd;
						arcBlock:
						{
							// When flags is non-null the first piece begins borderTrim degrees
							// late and the last ends borderTrim degrees early, so the butt-capped
							// stroke does not cross the slice's straight edges.
							if(segment == 0)
							{
								arcStart = (arcAngle + borderTrim) * Math.PI / 180.0;
								arcEnd = nextAngle * Math.PI / 180.0;
								if(flags != null)
									break arcBlock;
							}
							if(segment == segments)
							{
								arcStart = arcAngle * Math.PI / 180.0;
								arcEnd = (nextAngle - borderTrim) * Math.PI / 180.0;
								if(flags == null)
								{
									arcStart = arcAngle * Math.PI / 180.0;
									arcEnd = nextAngle * Math.PI / 180.0;
								}
							} else
							{
								arcStart = arcAngle * Math.PI / 180.0;
								arcEnd = nextAngle * Math.PI / 180.0;
							}
						}
						// The path runs half a border width inside the radius, so a centred stroke
						// of borderWidth reaches exactly to the rim.
						drawArc(writer, radius - borderWidth / 2.0F, xOffset, yOffset, arcStart, arcEnd, segment, borderX, borderY);
						segment++;
						if(flags == null)
						{
							arcAngle = nextAngle;
							endAngle = arcAngle;
							break;
						}
						arcAngle = nextAngle;
						endAngle = arcAngle;
					}
					writer.write_s_();
					if(flags != null)
						break borderBlock;
				} else
				{
					arcAngle = startAngle;
					endAngle = 0.0F;
				}
				// Paints the whole wedge at full radius in the border colour; the smaller fill
				// drawn next leaves a band of it showing as the border.
				if(borderWidth > 0.0F)
				{
					// Here there is no minimum of one segment: 95° gives 1, so 2 pieces of 47.5°,
					// while 60° would stay a single piece.
					int segments = (int)(sweep / 90.0F);
					float segmentSweep = sweep / (segments + 1);
					writer.setFillColor(borderColor);
					arcAngle = startAngle;
					int segment = 0;
					while(segment <= segments)
					{
						float nextAngle = segmentSweep + arcAngle;
						drawArc(writer, radius, xOffset, yOffset, arcAngle * Math.PI / 180.0,
								nextAngle * Math.PI / 180.0, segment, borderX, borderY);
						segment++;
						if(flags == null)
						{
							arcAngle = nextAngle;
							endAngle = arcAngle;
							break;
						}
						arcAngle = nextAngle;
						endAngle = arcAngle;
					}
					writer.write_f();
				}
			}
			// The body fill uses radius - borderWidth, is trimmed by fillTrim and starts from
			// fillX/fillY, so a border of borderWidth remains around it.
			if(fillTrim <= halfSweep && borderTrim <= halfSweep)
			{
				int segments = (int)((sweep - 2.0 * fillTrim) / 90.0);
				if(segments == 0)
					segments = 1;
				float segmentSweep = sweep / (segments + 1);
				writer.setFillColor(getColor());
				arcAngle = startAngle;
				int segment = 0;
				while(segment <= segments)
				{
					float nextAngle = segmentSweep + arcAngle;
					double arcStart;
					double arcEnd;
					arcBlock:
					{
						if(segment == 0)
						{
							arcStart = (arcAngle + fillTrim) * Math.PI / 180.0;
							arcEnd = nextAngle * Math.PI / 180.0;
							if(flags != null)
								break arcBlock;
						}
						if(segment == segments)
						{
							arcStart = arcAngle * Math.PI / 180.0;
							arcEnd = (nextAngle - fillTrim) * Math.PI / 180.0;
							if(flags == null)
							{
								arcStart = arcAngle * Math.PI / 180.0;
								arcEnd = nextAngle * Math.PI / 180.0;
							}
						} else
						{
							arcStart = arcAngle * Math.PI / 180.0;
							arcEnd = nextAngle * Math.PI / 180.0;
						}
					}
					drawArc(writer, radius - borderWidth, xOffset, yOffset, arcStart, arcEnd, segment, fillX, fillY);
					segment++;
					if(flags == null)
					{
						arcAngle = nextAngle;
						endAngle = arcAngle;
						break;
					}
					arcAngle = nextAngle;
					endAngle = arcAngle;
				}
				writer.write_f();
			}
			if(flags != null)
				return endAngle;
		} else
		{
			arcAngle = startAngle;
		}
		// At most 90°, a slice is drawn as a single bezier piece, so only segment 0 is passed and
		// the path starts at the apex.
		endAngle = sweep + arcAngle;
		strokeBlock:
		{
			if(borderWidth > 0.0F && borderTrim <= halfSweep && borderOffset <= radius / 5.0F)
			{
				writer.setLineWidth(borderWidth);
				writer.setStrokeColor(borderColor);
				writer.setLineStyle(LineStyle.getSolid());
				writer.setLineCap(LineCap.BUTT);
				writer.setLineJoin(LineJoin.MITER);
				writer.setMiterLimit(100.0F);
				drawArc(writer, radius - borderWidth / 2.0F, xOffset, yOffset, (arcAngle + borderTrim) * Math.PI / 180.0,
						(endAngle - borderTrim) * Math.PI / 180.0, 0, borderX, borderY);
				writer.write_s_();
				if(flags != null)
					break strokeBlock;
			}
			// The sweep > 0 test keeps a zero-value slice from painting an empty wedge.
			if(borderWidth > 0.0F && sweep > 0.0F)
			{
				writer.setFillColor(borderColor);
				drawArc(writer, radius, xOffset, yOffset, arcAngle * Math.PI / 180.0, endAngle * Math.PI / 180.0, 0,
						borderX, borderY);
				writer.write_f();
			}
		}
		if(fillTrim <= halfSweep && sweep > 0.0F && borderTrim <= halfSweep)
		{
			writer.setFillColor(getColor());
			drawArc(writer, radius - borderWidth, xOffset, yOffset, (arcAngle + fillTrim) * Math.PI / 180.0,
					(endAngle - fillTrim) * Math.PI / 180.0, 0, fillX, fillY);
			writer.write_f();
		}
		// The returned angle is where the next slice begins.
		return endAngle;
	}

	// writes one bezier arc segment; the first segment starts with a line from the given point
	void drawArc(PageWriter writer, float radius, float x, float y, double startAngle,
			double endAngle, int segment, double startX, double startY)
	{
		// A cubic bezier approximates a circular arc when its control handles are 4/3·tan(θ/4) of
		// the radius long, laid along the tangents at the two ends. For θ = 90° this gives ≈
		// 0.5523, the familiar circle constant.
		double handle = Math.tan((endAngle - startAngle) / 4.0) * 1.3333333333333333;
		double sinStart = Math.sin(startAngle);
		double sinEnd = Math.sin(endAngle);
		double cosStart = Math.cos(startAngle);
		double cosEnd = Math.cos(endAngle);
		double centerXD = x;
		double radiusD = radius;
		double arcStartX = centerXD + radiusD * cosStart;
		double centerYD = y;
		double arcStartY = centerYD + radiusD * sinStart;
		double arcEndX = centerXD + radiusD * cosEnd;
		double arcEndY = centerYD + radiusD * sinEnd;
		double control1X = centerXD + (cosStart - handle * sinStart) * radiusD;
		double control1Y = (sinStart + handle * cosStart) * radiusD + centerYD;
		double control2X = centerXD + (handle * sinEnd + cosEnd) * radiusD;
		double control2Y = centerYD + radiusD * (sinEnd - cosEnd * handle);
		// Only the first piece moves to the apex and draws the straight edge to the arc; later
		// pieces continue from the previous end point, so pieces must be written in order starting
		// at 0.
		if(segment == 0)
		{
			writer.write_m_((float)startX, (float)startY);
			writer.write_l_((float)arcStartX, (float)arcStartY);
		}
		writer.write_c((float)control1X, (float)control1Y, (float)control2X, (float)control2Y, (float)arcEndX, (float)arcEndY);
	}

	float drawLeaderLine(PageWriter writer, float startAngle)
	{
		int[] flags = XYSeries.getFlags();
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		// The series' label is stored into this element's own field on first use, and from then on
		// that object is kept.
		if(dataLabel == null && series.getDataLabel() != null)
			dataLabel = series.getDataLabel();
		float xOffset = series.getXOffset();
		float yOffset = series.getYOffset();
		// Recomputed from midAngle, so drawSlice must have run for this slice first.
		float explode = explodeLength;
		if(explode > 0.0F)
		{
			xOffset += explode * (float)Math.cos(midAngle);
			yOffset += explodeLength * (float)Math.sin(midAngle);
		}
		if(dataLabel != null)
		{
			if(labelText == null)
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append(dataLabel.getPrefix());
				if(dataLabel.getShowValue())
					buffer.append((new DecimalFormat(series.getValueFormat())).format(value));
				percentBlock:
				{
					if(dataLabel.getShowPercentage())
					{
						if(dataLabel.getShowValue())
							buffer.append(dataLabel.getSeperator());
						// DecimalFormat multiplies by 100 when the pattern contains '%', so the
						// raw fraction is passed: 25 of 200 with "0.0%" prints "12.5%". A pattern
						// without '%' is given 12.5 directly.
						if(series.getPercentageFormat().indexOf('%') != -1)
						{
							float fraction = Math.abs(value) / series.getElements().getTotal();
							buffer.append((new StringBuffer()).append(" ").append((new DecimalFormat(series.getPercentageFormat())).format(fraction)).toString());
							if(flags != null)
								break percentBlock;
						}
						float percentage = Math.abs(value) / series.getElements().getTotal() * 100.0F;
						buffer.append((new StringBuffer()).append(" ").append((new DecimalFormat(series.getPercentageFormat())).format(percentage)).toString());
					}
				}
				if(dataLabel.getShowElement())
				{
					if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
						buffer.append(dataLabel.getSeperator());
					buffer.append((new StringBuffer()).append(" ").append(getName().trim()).toString());
				}
				// Trimming removes the leading space that the percentage or name part adds when
				// nothing comes before it.
				labelText = buffer.append(dataLabel.getSuffix()).toString().trim();
			}
			dataLabel.setChart(series.getPlotArea().getChart());
			float textWidth = dataLabel.getFont().getTextWidth(labelText, dataLabel.getFontSize());
			// The text's own width is the wrap width and the height is unbounded, so the label is
			// laid out as it measured.
			TextLineList textLines = dataLabel.getFont().getTextLines(labelText.toCharArray(), textWidth, Float.MAX_VALUE, dataLabel.getFontSize());
			dataLabel.draw(writer, labelX, labelY, labelText, textLines);
			// Rim point on the slice's bisector, where the leader line starts.
			float pointX = (float)(xOffset + series.getRadius() * Math.cos(midAngle));
			float pointY = (float)(yOffset + series.getRadius() * Math.sin(midAngle));
			writer.setGraphicsMode();
			writer.setStrokeColor(RgbColor.getBlack());
			float seriesX = series.getXOffset();
			// Slope of the radial line from the unexploded series centre through the rim point; if
			// the two x values match it becomes infinite, and bendX then equals pointX.
			float slope = (series.getYOffset() - pointY) / (seriesX - pointX);
			// For left-side labels the line must reach the label's right end, so the stored labelX
			// is moved by labelWidth; a second call without new positioning would move it again.
			if(pointX < xOffset)
				labelX += labelWidth;
			writer.write_m_(pointX, pointY);
			float lineY = labelY + labelHeight / 2.0F;
			// X where the radial line reaches the label's vertical middle.
			float bendX = Math.abs((lineY - pointY) / slope + pointX);
			// The bend is drawn only if it lies between the rim point and the label; otherwise the
			// line goes straight from the rim to the label edge.
			if(pointX < xOffset && bendX > labelX && bendX < pointX)
				writer.write_l_(bendX, lineY);
			if(pointX > xOffset && bendX > pointX && bendX < labelX)
				writer.write_l_(bendX, lineY);
			writer.write_l_(labelX, lineY);
		}
		// Returns the next slice's start angle; it does not use drawSlice's result.
		return startAngle + sweep;
	}

	/**
	 * Builds its text afresh on each call rather than using labelText, and places it from centerX,
	 * centerY and midAngle, which drawSlice sets.
	 */
	void drawLabel(PageWriter writer)
	{
		int[] flags = XYSeries.getFlags();
		if(dataLabel == null && series.getDataLabel() != null)
			dataLabel = series.getDataLabel();
		if(dataLabel != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append(dataLabel.getPrefix());
			if(dataLabel.getShowValue())
				buffer.append((new DecimalFormat(series.getValueFormat())).format(value));
			percentBlock:
			{
				if(dataLabel.getShowPercentage())
				{
					if(dataLabel.getShowValue())
						buffer.append(dataLabel.getSeperator());
					if(series.getPercentageFormat().indexOf('%') != -1)
					{
						buffer.append((new StringBuffer()).append(" ").append((new DecimalFormat(series.getPercentageFormat())).format(Math.abs(value) / series.getElements().getTotal())).toString());
						if(flags != null)
							break percentBlock;
					}
					buffer.append((new StringBuffer()).append(" ").append((new DecimalFormat(series.getPercentageFormat())).format(Math.abs(value) / series.getElements().getTotal() * 100.0F)).toString());
				}
			}
			if(dataLabel.getShowElement())
			{
				if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
					buffer.append(dataLabel.getSeperator());
				buffer.append((new StringBuffer()).append(" ").append(getName().trim()).toString());
			}
			buffer.append(dataLabel.getSuffix());
			String s = buffer.toString().trim();
			dataLabel.setChart(series.getPlotArea().getChart());
			float textWidth = dataLabel.getFont().getTextWidth(s, dataLabel.getFontSize());
			TextLineList textLines = dataLabel.getFont().getTextLines(s.toCharArray(), textWidth, Float.MAX_VALUE, dataLabel.getFontSize());
			float textHeight = textLines.getTextHeight();
			double x;
			double y;
			double anchorX;
			// OUTSIDE places text 3 units past the rim along the bisector; on the left side it
			// shifts left by the text width so the text ends near the rim.
			if(series.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE)
			{
				x = centerX + (series.getRadius() + 3.0F) * Math.cos(midAngle);
				y = centerY + (series.getRadius() + 3.0F) * Math.sin(midAngle);
				if(x < centerX)
				{
					x -= (double)textWidth;
					if(flags == null)
					{
						anchorX = centerX + series.getRadius() / 2.0F * Math.cos(midAngle);
						y = centerY + series.getRadius() / 2.0F * Math.sin(midAngle);
						x = anchorX - textWidth / 2.0F;
					}
				}
			} else
			{
				// Any other position centres the text on the point halfway out along the bisector.
				anchorX = centerX + series.getRadius() / 2.0F * Math.cos(midAngle);
				y = centerY + series.getRadius() / 2.0F * Math.sin(midAngle);
				x = anchorX - textWidth / 2.0F;
			}
			offsetBlock:
			{
				// Text below the centre is pushed a further textHeight·sin(mid) along; text level
				// with the centre gets half that.
				if(y > centerY)
				{
					y += textHeight * Math.sin(midAngle);
					if(flags != null)
						break offsetBlock;
				}
				if(y == centerY)
					y += textHeight * Math.sin(midAngle) / 2.0;
			}
			// The text is drawn with its y reduced by the text height.
			dataLabel.draw(writer, (float)x, (float)y - textHeight, s, textLines);
		}
	}

	void setLabelHeight(int labelHeight)
	{
		this.labelHeight = labelHeight;
	}

	float getLabelWidth()
	{
		return labelWidth;
	}

	float getLabelHeight()
	{
		return labelHeight;
	}

	float getLabelX()
	{
		return labelX;
	}

	float getLabelY()
	{
		return labelY;
	}

	float getEdgeY()
	{
		return edgeY;
	}

	void setLabelWidth(float labelWidth)
	{
		this.labelWidth = labelWidth;
	}

	void setLabelX(float labelX)
	{
		this.labelX = labelX;
	}

	float getLabelOverflow()
	{
		return labelOverflow;
	}

	void setLabelY(float labelY)
	{
		this.labelY = labelY;
	}

	float getBoundsOverflow()
	{
		return boundsOverflow;
	}

	// builds the label text, stores its size and how far it would reach outside the series bounds
	float layoutLabel(float startAngle)
	{
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		float xOffset = series.getXOffset();
		int[] flags = XYSeries.getFlags();
		float yOffset = series.getYOffset();
		float radius = series.getRadius();
		double angle = (sweep / 2.0F + startAngle) * Math.PI / 180.0;
		float endAngle = startAngle + sweep;
		float explode = explodeLength;
		if(explode > 0.0F)
		{
			xOffset = (float)(xOffset + explode * Math.cos(angle));
			yOffset = (float)(yOffset + explodeLength * Math.sin(angle));
		}
		if(dataLabel == null && series.getDataLabel() != null)
			dataLabel = series.getDataLabel();
		if(dataLabel != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append(dataLabel.getPrefix());
			if(dataLabel.getShowValue())
				buffer.append((new DecimalFormat(series.getValueFormat())).format(value));
			percentBlock:
			{
				if(dataLabel.getShowPercentage())
				{
					if(dataLabel.getShowValue())
						buffer.append(dataLabel.getSeperator());
					if(series.getPercentageFormat().indexOf('%') != -1)
					{
						buffer.append((new StringBuffer()).append(" ").append((new DecimalFormat(series.getPercentageFormat())).format(Math.abs(value) / series.getElements().getTotal())).toString());
						if(flags != null)
							break percentBlock;
					}
					buffer.append((new StringBuffer()).append(" ").append((new DecimalFormat(series.getPercentageFormat())).format(Math.abs(value) / series.getElements().getTotal() * 100.0F)).toString());
				}
			}
			if(dataLabel.getShowElement())
			{
				if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
					buffer.append(dataLabel.getSeperator());
				buffer.append((new StringBuffer()).append(" ").append(getName().trim()).toString());
			}
			// When flags is non-null, the label is checked against the series box below by
			// placement.
			StringBuffer text = buffer.append(dataLabel.getSuffix());
			dataLabel.setChart(series.getPlotArea().getChart());
			String s = text.toString().trim();
			float textWidth = dataLabel.getFont().getTextWidth(s, dataLabel.getFontSize());
			float textHeight = dataLabel.getFont().getTextLines(s.toCharArray(), textWidth, Float.MAX_VALUE, dataLabel.getFontSize()).getTextHeight();
			labelWidth = textWidth;
			labelHeight = textHeight;
			labelText = s;
			double x;
			double y;
			positionBlock:
			{
				// OutsideWithConnectors puts the label 10 units beyond the rim horizontally on the
				// side the slice faces, at the bisector's height for that reach. Example: centre x
				// 100, radius 50, mid angle 30° gives x 160 and y offset 60 × 0.5 = 30.
				if(series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
				{
					double originX = xOffset;
					float distance = 10.0F + radius;
					double reach = distance;
					double pointX = originX + Math.cos(angle) * reach;
					if(pointX > originX)
					{
						x = (float)Math.cos(0.0) * distance + xOffset;
						if(flags == null)
							x = distance * (float)Math.cos(Math.PI) + xOffset;
					} else
					{
						x = distance * (float)Math.cos(Math.PI) + xOffset;
					}
					y = yOffset + reach * Math.sin(angle);
					if(flags != null)
						break positionBlock;
				}
				if(series.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE)
				{
					double reach = 3.0F + radius;
					x = xOffset + Math.cos(angle) * reach;
					y = yOffset + reach * Math.sin(angle);
					if(flags != null)
						break positionBlock;
				}
				// For inside labels the text is centred on the half-radius point, so halving
				// textWidth makes the checks below use half the text on each side.
				double reach = radius / 2.0F;
				x = xOffset + Math.cos(angle) * reach;
				y = yOffset + reach * Math.sin(angle);
				textWidth /= 2.0F;
			}
			double overflowX;
			overflowXBlock:
			{
				// Labels right of the centre are tested against the series' right edge: x 160 with
				// width 40 and a box from 0 to 180 ends at 200, an overflow of 20.
				if(x >= xOffset)
				{
					double right = textWidth + x;
					if(!(right > series.getX() + series.getWidth()))
					{
						overflowX = 0.0;
						break overflowXBlock;
					}
					overflowX = right - (series.getX() + series.getWidth());
					if(flags != null)
						break overflowXBlock;
				} else
				{
					overflowX = 0.0;
				}
				double left = x - textWidth;
				if(left < series.getX())
					overflowX = series.getX() - left;
			}
			double overflowY;
			overflowYBlock:
			{
				// For y at or above the centre the test is whether y - textHeight falls before
				// series.getY(); below it, whether y plus fontSize·sin(angle) passes the bottom.
				if(y <= yOffset)
				{
					double top = y - textHeight;
					if(!(top < series.getY()))
					{
						overflowY = 0.0;
						break overflowYBlock;
					}
					overflowY = series.getY() - top;
					if(flags != null)
						break overflowYBlock;
				} else
				{
					overflowY = 0.0;
				}
				double bottom = y + dataLabel.getFontSize() * Math.sin(angle);
				if(bottom > series.getY() + series.getHeight())
					overflowY = bottom - (series.getY() + series.getHeight());
			}
			// The larger of the horizontal and vertical overflow, zero when the label fits.
			labelOverflow = (float)Math.max(overflowX, overflowY);
		}
		return endAngle;
	}

	/**
	 * Sets only labelX; the explode shift is applied to x alone and labelY is left as it was.
	 */
	float alignLabel(float startAngle, float leftX, float rightX)
	{
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		int[] flags = XYSeries.getFlags();
		float xOffset = series.getXOffset();
		float radius = series.getRadius();
		double angle = (sweep / 2.0F + startAngle) * Math.PI / 180.0;
		float endAngle = startAngle + sweep;
		float explode = explodeLength;
		if(explode > 0.0F)
			xOffset += explode * (float)Math.cos(angle);
		// labels on the left side end at leftX, the others start at rightX
		if((labelX = (float)(xOffset + (radius + 10.0F) * Math.cos(angle))) < xOffset)
		{
			labelX = leftX - labelWidth;
			if(flags != null)
				return endAngle;
		}
		labelX = rightX;
		return endAngle;
	}

	float positionOutsideLabel(float startAngle)
	{
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		float xOffset = series.getXOffset();
		float yOffset = series.getYOffset();
		int[] flags = XYSeries.getFlags();
		float radius = series.getRadius();
		double angle = (sweep / 2.0F + startAngle) * Math.PI / 180.0;
		float endAngle = startAngle + sweep;
		float explode = explodeLength;
		if(explode > 0.0F)
		{
			xOffset += explode * (float)Math.cos(angle);
			yOffset += explodeLength * (float)Math.sin(angle);
		}
		double originY = yOffset;
		// Rim point's y at the bisector, stored for the caller.
		edgeY = (float)(radius * Math.sin(angle) + originY);
		double reach = radius + 10.0F;
		// The label anchor sits 10 units past the rim; left-side labels then shift by their width
		// so they end at that point.
		labelX = (float)(xOffset + Math.cos(angle) * reach);
		float pointY = (float)(originY + reach * Math.sin(angle));
		labelY = pointY;
		float x = labelX;
		if(x < xOffset)
			labelX = x - labelWidth;
		// Labels below the centre move a further labelHeight·sin(angle); those exactly level move
		// half that.
		if(pointY > yOffset)
		{
			labelY = pointY + (float)(labelHeight * Math.sin(angle));
			if(flags != null)
			{
				labelY -= labelHeight;
				return endAngle;
			}
		}
		float y = labelY;
		if(y == yOffset)
			labelY = y + (float)(labelHeight * Math.sin(angle)) / 2.0F;
		// The final step subtracts the height, as drawLabel does before drawing.
		labelY -= labelHeight;
		return endAngle;
	}

	float positionConnectorLabel(float startAngle)
	{
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		int[] flags = XYSeries.getFlags();
		float xOffset = series.getXOffset();
		float yOffset = series.getYOffset();
		float radius = series.getRadius();
		double angle = (sweep / 2.0F + startAngle) * Math.PI / 180.0;
		float endAngle = startAngle + sweep;
		float explode = explodeLength;
		if(explode > 0.0F)
		{
			xOffset += explode * (float)Math.cos(angle);
			yOffset += explodeLength * (float)Math.sin(angle);
		}
		double originY = yOffset;
		double reach = radius;
		edgeY = (float)(Math.sin(angle) * reach + originY);
		// Starts from the rim point itself; the label is then placed 10 units to the side it faces
		// and centred on the rim's y. Example: rim at (150, 80), height 12, right side gives
		// labelX 160, labelY 74.
		labelX = (float)(xOffset + Math.cos(angle) * reach);
		float pointY = labelY = (float)(originY + reach * Math.sin(angle));
		float x = labelX;
		if(x < xOffset)
		{
			labelX = x - 10.0F - labelWidth;
			if(flags == null)
				labelX += 10.0F;
		} else
		{
			labelX += 10.0F;
		}
		labelY = pointY - labelHeight / 2.0F;
		return endAngle;
	}

	// whether the given angle (degrees) lies on the arc from startAngle through sweep degrees
	private static boolean arcContains(float startAngle, float sweep, float angle)
	{
		// Java's % keeps the dividend's sign, so negative offsets are wrapped into 0..360.
		// Example: start 300, sweep 100, angle 0 gives -300 + 360 = 60 ≤ 100, so 0° is on the arc.
		double offset = (angle - startAngle) % 360.0;
		if(offset < 0.0)
			offset += 360.0;
		return offset <= sweep;
	}

	// largest distance by which sample points of the slice edge lie outside the series bounds
	float computeOverflow(float startAngle)
	{
		float sweep = Math.abs(value) / series.getElements().getTotal() * 360.0F;
		int[] flags = XYSeries.getFlags();
		float xOffset = series.getXOffset();
		float yOffset = series.getYOffset();
		float radius = series.getRadius();
		double angle = (sweep / 2.0F + startAngle) * Math.PI / 180.0;
		float endAngle = startAngle + sweep;
		double startRadians = startAngle * Math.PI / 180.0;
		double endRadians = endAngle * Math.PI / 180.0;
		double sinStart = Math.sin(startRadians);
		double sinEnd = Math.sin(endRadians);
		double cosStart = Math.cos(startRadians);
		double cosEnd = Math.cos(endRadians);
		float explode = explodeLength;
		if(explode > 0.0F)
		{
			xOffset = (float)(xOffset + explode * Math.cos(angle));
			yOffset = (float)(yOffset + explodeLength * Math.sin(angle));
		}
		double originX = xOffset;
		double reach = radius;
		double startX = cosStart * reach + originX;
		double originY = yOffset;
		double startY = originY + sinStart * reach;
		double endY = originY + sinEnd * reach;
		double endX = cosEnd * reach + originX;
		// The quarter and first points below are taken as the arc's farthest points in each direction.
		double quarterX = arcContains(startAngle, sweep, 0.0F) ? originX + reach : Math.max(startX, endX);
		double quarterY = arcContains(startAngle, sweep, 270.0F) ? originY - reach : Math.min(startY, endY);
		double firstX = arcContains(startAngle, sweep, 180.0F) ? originX - reach : Math.min(startX, endX);
		double firstY = arcContains(startAngle, sweep, 90.0F) ? originY + reach : Math.max(startY, endY);
		double startOverflowX;
		startXBlock:
		{
			// Each of the eight points gives one overflow, the distance past whichever edge of the
			// series box it crosses, or 0 inside it.
			if(startX > series.getX() + series.getWidth())
			{
				startOverflowX = startX - (series.getX() + series.getWidth());
				if(flags != null)
					break startXBlock;
				Resource.setCount(Resource.getCount() + 1);
			} else
			{
				startOverflowX = 0.0;
			}
			if(startX < series.getX())
				startOverflowX = series.getX() - startX;
		}
		double startOverflowY;
		startYBlock:
		{
			if(startY < series.getY())
			{
				startOverflowY = series.getY() - startY;
				if(flags != null)
					break startYBlock;
			} else
			{
				startOverflowY = 0.0;
			}
			if(startY > series.getY() + series.getHeight())
				startOverflowY = startY - (series.getY() + series.getHeight());
		}
		double endOverflowX;
		endXBlock:
		{
			if(endX > series.getX() + series.getWidth())
			{
				endOverflowX = endX - (series.getX() + series.getWidth());
				if(flags != null)
					break endXBlock;
			} else
			{
				endOverflowX = 0.0;
			}
			if(endX < series.getX())
				endOverflowX = series.getX() - endX;
		}
		double endOverflowY;
		endYBlock:
		{
			if(endY < series.getY())
			{
				endOverflowY = series.getY() - endY;
				if(flags != null)
					break endYBlock;
			} else
			{
				endOverflowY = 0.0;
			}
			if(endY > series.getY() + series.getHeight())
				endOverflowY = endY - (series.getY() + series.getHeight());
		}
		float right = series.getX() + series.getWidth();
		double quarterOverflowX;
		quarterXBlock:
		{
			if(quarterX > right)
			{
				quarterOverflowX = quarterX - (series.getX() + series.getWidth());
				if(flags != null)
					break quarterXBlock;
			} else
			{
				quarterOverflowX = 0.0;
			}
			if(quarterX < series.getX())
				quarterOverflowX = series.getX() - quarterX;
		}
		double quarterOverflowY;
		quarterYBlock:
		{
			if(quarterY < series.getY())
			{
				quarterOverflowY = series.getY() - quarterY;
				if(flags != null)
					break quarterYBlock;
			} else
			{
				quarterOverflowY = 0.0;
			}
			if(quarterY > series.getY() + series.getHeight())
				quarterOverflowY = quarterY - (series.getY() + series.getHeight());
		}
		float rightEdge = series.getX() + series.getWidth();
		double firstOverflowX;
		firstXBlock:
		{
			if(firstX > rightEdge)
			{
				firstOverflowX = firstX - (series.getX() + series.getWidth());
				if(flags != null)
					break firstXBlock;
			} else
			{
				firstOverflowX = 0.0;
			}
			if(firstX < series.getX())
				firstOverflowX = series.getX() - firstX;
		}
		float top = series.getY();
		double firstOverflowY;
		if(firstY < top)
		{
			firstOverflowY = series.getY() - firstY;
			if(flags != null)
			{
				double[] overflows = {startOverflowX, endOverflowX, quarterOverflowX, firstOverflowX, startOverflowY, endOverflowY, quarterOverflowY, firstOverflowY};
				// After sorting, index 7 holds the largest of the eight overflows.
				Arrays.sort(overflows);
				boundsOverflow = (float)overflows[7];
				return endAngle;
			}
		} else
		{
			firstOverflowY = 0.0;
		}
		if(firstY > series.getY() + series.getHeight())
			firstOverflowY = firstY - (series.getY() + series.getHeight());
		double[] overflows = {startOverflowX, endOverflowX, quarterOverflowX, firstOverflowX, startOverflowY, endOverflowY, quarterOverflowY, firstOverflowY};
		Arrays.sort(overflows);
		boundsOverflow = (float)overflows[7];
		return endAngle;
	}

	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	/**
	 * Width sets both trim angles and the apex offsets in drawSlice; once it reaches half the
	 * radius the trim becomes NaN and the fill is not drawn.
	 */
	public void setBorderWidth(float borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	public void setDataLabel(ScalarDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	/**
	 * The same offset is re-applied by every layout and drawing method, so they all agree on the
	 * slice's centre.
	 */
	public void setExplodeLength(float explodeLength)
	{
		this.explodeLength = explodeLength;
	}

	/**
	 * Changes the sweep of every slice, since all of them divide by the series total; labelText
	 * cached earlier is kept by drawLeaderLine.
	 */
	public void setValue(float value)
	{
		this.value = value;
	}
}
