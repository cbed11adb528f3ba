package app.style;

import android.graphics.Color;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable set of display options for a score view: label, text sizes, font, colors,
 * visibility flags, layout numbers and an ordered list of AxisStyle markers. Most members read or
 * write one field. setColors and setShowMarks each set two fields at once. Fields without setters,
 * such as zoom, dim, minTextSize and maxItems, keep their declared defaults.
 */
public class ScoreStyle implements Serializable
{
	/**
	 * Created once when the class loads. Only its text form is kept, in fontName.
	 */
	private static final Typeface DEFAULT_TYPEFACE = Typeface.create(Typeface.SERIF,
			Typeface.NORMAL);
	private String label = "";
	private float textSize = 15.0f;
	private String fontName = DEFAULT_TYPEFACE.toString();
	private int fontStyle = Typeface.NORMAL;
	private boolean showFrame = true;
	private int lineColor = Color.LTGRAY;
	private int fillColor = Color.LTGRAY;
	private boolean showLines = true;
	private boolean showCounts = true;
	private int accentColor = Color.LTGRAY;
	private float gap = 10.0f;
	private boolean shadow = true;
	private float minTextSize = 12.0f;
	private boolean boldLabels = false;
	private boolean showStrike = false;
	private boolean showSpare = false;
	private boolean showSplit = false;
	private boolean showHandicap = false;
	/**
	 * Markers keep the order they were added in. getMarker takes an index from 0 to
	 * getMarkerCount() - 1.
	 */
	private List<AxisStyle> markers = new ArrayList<AxisStyle>();
	private boolean autoAdvance = true;
	private int rows = 0;
	/**
	 * Four default values in one array. It is shared by reference with setMargins and getMargins.
	 */
	private int[] margins = { 20, 30, 10, 20 };
	private float scale = 1.0f;
	/**
	 * showGrid, showTotals and gravity rely on Java defaults, so they start as false, false and 0.
	 */
	private boolean showGrid;
	private boolean showTotals;
	private int gravity;
	private boolean showLegend = true;
	private boolean showFooter = true;
	private boolean showNumbers = false;
	private float lineSpacing = 1.5f;
	private boolean highlight = false;
	private float zoom = 1.0f;
	private boolean dim = false;
	private int maxItems = 15;
	private float offset = 0;
	/**
	 * No setter exists, so getTypeface returns null on a new instance.
	 */
	private Typeface typeface;
	
	public ScoreStyle()
	{
	}

	public boolean isShowFrame()
	{
		return showFrame;
	}
	public boolean isShowSplit()
	{
		return showSplit;
	}
	public boolean isShowHandicap()
	{
		return showHandicap;
	}
	public boolean isShowStrike()
	{
		return showStrike;
	}

	public boolean isShowSpare()
	{
		return showSpare;
	}

	public boolean isShowLines()
	{
		return showLines;
	}

	public boolean isShadow()
	{
		return shadow;
	}

	public boolean isShowCounts()
	{
		return showCounts;
	}

	public boolean isShowNumbers()
	{
		return showNumbers;
	}

	public void setAutoAdvance(boolean autoAdvance)
	{
		this.autoAdvance = autoAdvance;
	}

	public void setShowTotals(boolean showTotals)
	{
		this.showTotals = showTotals;
	}

	/**
	 * Sets fill and line to the same color. The accent color is left unchanged.
	 */
	public void setColors(int color)
	{
		this.setFillColor(color);
		this.setLineColor(color);
	}

	public void setGravity(int gravity)
	{
		this.gravity = gravity;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

	public void setHighlight(boolean highlight)
	{
		this.highlight = highlight;
	}

	public void setBoldLabels(boolean boldLabels)
	{
		this.boldLabels = boldLabels;
	}

	public void setShowGrid(boolean showGrid)
	{
		this.showGrid = showGrid;
	}

	public void setAccentColor(int accentColor)
	{
		this.accentColor = accentColor;
	}

	public void setGap(float gap)
	{
		this.gap = gap;
	}

	public void setRows(int rows)
	{
		this.rows = rows;
	}

	/**
	 * Stores the caller's array without copying, so later changes the caller makes to that array
	 * change these margins.
	 */
	public void setMargins(int[] margins)
	{
		this.margins = margins;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	/**
	 * Sets the strike and spare flags together. The split and handicap flags are left as they
	 * were.
	 */
	public void setShowMarks(boolean show)
	{
		setShowStrike(show);
		setShowSpare(show);
	}

	/**
	 * Appends to the end. The list accepts duplicates and null.
	 */
	public void addMarker(AxisStyle axis)
	{
		markers.add(axis);
	}

	public void setShowStrike(boolean showStrike)
	{
		this.showStrike = showStrike;
	}

	public int getGravity()
	{
		return gravity;
	}

	public void setShowSpare(boolean showSpare)
	{

		this.showSpare = showSpare;
	}

	public String getLabel()
	{
		return label;
	}

	public void setShadow(boolean shadow)
	{
		this.shadow = shadow;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public void setFillColor(int fillColor)
	{
		this.fillColor = fillColor;
	}

	public int getAccentColor()
	{
		return accentColor;
	}

	public void setLineColor(int lineColor)
	{
		this.lineColor = lineColor;
	}

	public float getGap()
	{
		return gap;
	}

	public void setShowNumbers(boolean showNumbers)
	{
		this.showNumbers = showNumbers;
	}

	public int getRows()
	{
		return rows;
	}

	public void setShowFooter(boolean showFooter)
	{
		this.showFooter = showFooter;
	}

	public float getMinTextSize()
	{
		return minTextSize;
	}

	public void setLineSpacing(float lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	/**
	 * Returns the stored array itself, so writing to it changes this style's margins.
	 */
	public int[] getMargins()
	{
		return margins;
	}

	public float getZoom()
	{
		return zoom;
	}

	public float getScale()
	{
		return scale;
	}

	public int getMaxItems()
	{
		return maxItems;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getMarkerCount() - 1.
	 */
	public AxisStyle getMarker(int index)
	{
		return markers.get(index);
	}

	public int getMarkerCount()
	{
		return markers.size();
	}

	public Typeface getTypeface()
	{
		return typeface;
	}

	public String getFontName()
	{
		return fontName;
	}

	public int getFontStyle()
	{
		return fontStyle;
	}

	public int getFillColor()
	{
		return fillColor;
	}

	public int getLineColor()
	{
		return lineColor;
	}

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	public boolean isAutoAdvance()
	{
		return autoAdvance;
	}

	public boolean isShowTotals()
	{
		return showTotals;
	}

	public boolean isDim()
	{
		return dim;
	}

	public boolean isHighlight()
	{
		return highlight;
	}

	public boolean isBoldLabels()
	{
		return boldLabels;
	}

	public boolean isShowGrid()
	{
		return showGrid;
	}

	public boolean isShowLegend()
	{
		throw null;
	}

	public boolean isShowFooter()
	{
		throw null;
	}
}
