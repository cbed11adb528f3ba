/*
 * Serializable marker style holding a number format, a color that defaults to blue, and dashed,
 * enabled and visible flags. Only color and enabled can be set, so getFormat and getStyle return
 * null on a new instance.
 */
package app.style;

import android.graphics.Color;

import java.io.Serializable;
import java.text.NumberFormat;

public class AxisStyle implements Serializable
{
	private NumberFormat format;
	private int color = Color.BLUE;	
	private boolean dashed = false;
	private boolean enabled = true;
	private boolean visible = true;

	private StyleBase style;

	public NumberFormat getFormat()
	{
		return format;
	}

	public int getColor()
	{
		return color;
	}

	public StyleBase getStyle()
	{
		return style;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isVisible()
	{
		return visible;
	}
}
