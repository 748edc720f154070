/*
 * Builds an AWT color from red, green and blue component values.
 */
package com.norrolix.common.swing.util;

import java.awt.Color;

public class ColorFactory
{
  public static Color getColor( int r, int g, int b )
  {
    return new Color( r, g, b );
  }
}
