/*
 * Empty serializable type that AxisStyle holds as its style reference.
 */
package app.style;

import java.io.Serializable;

public class StyleBase implements Serializable
{
}
