/*
 * Opens a URL in a browser, first through the platform desktop and, if that throws, by running a
 * browser command on a background thread. Two static fields shared by all calls remember which
 * browser command worked and whether a browser process started by this class is still running.
 * openURL resets both fields at its start.
 */
package com.norrolix.common.swing.util;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

/**
 * 打开web浏览器
 * 
 */
public class WebBrowser
{

  private static final Log log = LogFactory.getLog( WebBrowser.class );


  public static void openURL( URL url ) throws Exception
  {
    webBrowser = null;
    webBrowserOpened = false;

    String href = url.toString();
    // 规范file:协议的href格式
    if( href.startsWith( "file:" ) )
    {
      href = href.substring( 5 );
      // 去掉开头所有的/
      while( href.startsWith( "/" ) )
      {
        href = href.substring( 1 );
      }
      href = "file:///" + href;
    }
    final String localHref = href;

    try
    {
      // 方法一
      Desktop.getDesktop().browse( new URI( localHref ) );
    }
    catch( Exception e )
    {
      // 方法二（使用线程，如果浏览器没有打开则启动它）
      Thread launcher = new Thread( "About Link Launcher" )
      {

        public void run()
        {
          try
          {

            String encodedLocalHref = urlEncodeForSpaces( localHref.toCharArray() );

            // While a browser launched here has not exited, the URL is passed to that same command
            // with -remote instead of starting another browser.
            if( webBrowserOpened )
            {
              Runtime.getRuntime().exec( webBrowser + " -remote openURL(" + encodedLocalHref + ")" );
            }
            else
            {
              Process process = openWebBrowser( encodedLocalHref );

              // The flag is set only after a launch returns and is cleared in finally once waitFor
              // returns, so it tracks the launched process's lifetime.
              webBrowserOpened = true;
              try
              {
                if( process != null ) process.waitFor();
              }
              catch( InterruptedException e )
              {
                openWebBrowserError( e );
              }
              finally
              {
                webBrowserOpened = false;
              }
            }
          }
          catch( IOException e )
          {
            openWebBrowserError( e );
          }
        }

      };
      launcher.start();
    }
  }


  // 给文件的空格编码
  private static String urlEncodeForSpaces( char[] input )
  {
    // Only spaces are encoded, so a b becomes a%20b; every other character is copied unchanged.
    StringBuffer result = new StringBuffer( input.length );
    for( int i = 0; i < input.length; i++ )
    {
      if( input[i] == ' ' )
      {
        result.append( "%20" );
      }
      else
      {
        result.append( input[i] );
      }
    }
    return result.toString();
  }


  // ==================== private方法 ========================
  // 打开浏览器
  private static Process openWebBrowser( String href ) throws IOException
  {
    Process p = null;
    // Commands are tried in the order netscape, mozilla, firefox; an IOException from exec moves
    // on to the next, and the firefox failure is rethrown. A command that is already set skips
    // netscape.
    if( webBrowser == null )
    {
      try
      {
        webBrowser = "netscape";
        p = Runtime.getRuntime().exec( webBrowser + "  " + href );
      }
      catch( IOException e )
      {
        p = null;
        webBrowser = "mozilla";
      }
    }
    if( p == null )
    {
      try
      {
        p = Runtime.getRuntime().exec( webBrowser + " " + href );
      }
      catch( IOException e )
      {
        p = null;
        webBrowser = "firefox";
      }
    }
    if( p == null )
    {
      try
      {
        p = Runtime.getRuntime().exec( webBrowser + " " + href );
      }
      catch( IOException e )
      {
        p = null;
        throw e;
      }
    }
    return p;
  }


  // 打开浏览器错误时调用
  private static void openWebBrowserError( Throwable t )
  {
    log.error( t.getMessage(), t );
  }

  private static String webBrowser = null;

  private static boolean webBrowserOpened = false;
}
