/*
 * Loads images from the classpath, and supplies the standard option-pane info icon and a scaled
 * icon built from a loaded image. Load failures come back as null rather than as exceptions, after
 * the stack trace is printed.
 */
package com.norrolix.common.swing.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class ImageFactory
{

  public static Icon getInfoIcon()
  {
    return UIManager.getIcon( "OptionPane.informationIcon" );
  }


  public static BufferedImage createImage( String imagePath )
  {
    try
    {
      // The image is looked up relative to this class first, then through its class loader, then
      // through the thread's context loader; the first non-null stream wins.
      InputStream inputStream = ImageFactory.class.getResourceAsStream( imagePath );

      if( inputStream == null )
      {
        inputStream = ImageFactory.class.getClassLoader().getResourceAsStream( imagePath );
      }
      if( inputStream == null )
      {
        inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream( imagePath );
      }

      // An image found by none of the three lookups yields null.
      if( inputStream == null ) return null;

      return ImageIO.read( inputStream );
    }
    catch( Throwable e )
    {
      e.printStackTrace();
      return null;
    }
  }


  public static BufferedImage createImage( String imagePath, ClassLoader classLoader )
  {
    try
    {
      InputStream inputStream = classLoader.getResourceAsStream( imagePath );
      if( inputStream == null ) return null;
      return ImageIO.read( inputStream );
    }
    catch( Throwable e )
    {
      e.printStackTrace();
    }
    return null;
  }


  public static ImageIcon getSclaedIcon( String path, double scale )
  {
    ImageIcon icon = new ImageIcon( createImage( path ) );
    // Sizes are truncated: scale 0.5 on a 33x20 icon gives 16x10.
    int width = ( int )( icon.getIconWidth() * scale );
    int height = ( int )( icon.getIconHeight() * scale );
    Image image = icon.getImage().getScaledInstance( width, height, Image.SCALE_SMOOTH );
    return new ImageIcon( image );
  }
}
