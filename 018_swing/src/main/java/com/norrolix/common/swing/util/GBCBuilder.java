/*
 * Fluent builder for one GridBagConstraints object: each setter changes a field and returns the
 * builder so calls chain, and build hands the object back.
 */
package com.norrolix.common.swing.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GBCBuilder
{
  /**
   * Defaults are cell 0,0 spanning one cell, no weight, anchored west, no fill and 10-pixel insets
   * on every side.
   */
  private GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets( 10, 10, 10, 10 ), 0, 0 );


  public GBCBuilder gridxy( int x, int y )
  {
    gbc.gridx = x;
    gbc.gridy = y;
    return this;
  }


  public GBCBuilder gridwidth( int gridwidth )
  {
    gbc.gridwidth = gridwidth;
    return this;
  }


  public GBCBuilder gridheight( int gridheight )
  {
    gbc.gridheight = gridheight;
    return this;
  }


  public GBCBuilder weightx( double weightx )
  {
    gbc.weightx = weightx;
    return this;
  }


  public GBCBuilder weighty( double weighty )
  {
    gbc.weighty = weighty;
    return this;
  }


  public GBCBuilder anchor( int anchor )
  {
    gbc.anchor = anchor;
    return this;
  }


  public GBCBuilder fill( int fill )
  {
    gbc.fill = fill;
    return this;
  }


  public GBCBuilder insets( int top, int left, int bottom, int right )
  {

    // Changes the Insets object made with the field in place rather than replacing it.
    gbc.insets.top = top;
    gbc.insets.left = left;
    gbc.insets.bottom = bottom;
    gbc.insets.right = right;
    return this;
  }


  public GridBagConstraints build()
  {
    // Returns the builder's own instance, not a copy, so setter calls after build change
    // constraints already handed out.
    return gbc;
  }
}
