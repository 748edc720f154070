package com.norrolix.common.gui.util;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import java.io.IOException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;

public class WebBrowser {
	private static final Log log = LogFactory.getLog(WebBrowser.class);

	private static String webBrowser;
	private static boolean webBrowserOpened;

	public static void openURL(final URL url) throws Exception {
		webBrowser = null;
		webBrowserOpened = false;

		// normalize file URLs to the file:/// form
		String href = url.toString();
		if (href.startsWith("file:")) {
			href = href.substring(5);
			while (href.startsWith("/"))
				href = href.substring(1);

			href = "file:///" + href;
		}

		final String localHref = href;
		String platform = SWT.getPlatform();
		if ("win32".equals(platform)) {
			Program.launch(localHref);
		} else if ("carbon".equals(platform)) {
			Runtime.getRuntime().exec(new String[] { "/usr/bin/open", localHref });
		} else {
			Thread launcher = new Thread("About Link Launcher") {
				@Override
				public void run() {

					try {
						String encodedLocalHref = urlEncodeForSpaces(localHref.toCharArray());
						if (webBrowserOpened) {
							Runtime.getRuntime().exec(webBrowser + " -remote openURL(" + encodedLocalHref + ")");
						} else {
							Process p = openWebBrowser(encodedLocalHref);
							webBrowserOpened = true;
							try {
								if (p != null)
									p.waitFor();
							} catch (InterruptedException e) {
								openWebBrowserError(e);
							} finally {
								webBrowserOpened = false;
							}
						}
					} catch (IOException e) {
						openWebBrowserError(e);
					}
				}
			};
			launcher.start();
		}
	}

	/**
	 * Only spaces are encoded, as %20; every other character is copied unchanged.
	 */
	private static String urlEncodeForSpaces(char[] input) {
		StringBuffer retu = new StringBuffer(input.length);
		for (int i = 0; i < input.length; ++i) {
			if (input[i] == ' ')
				retu.append("%20");
			else
				retu.append(input[i]);
		}
		return retu.toString();
	}

	/**
	 * Moves on after each IOException, which exec throws when the program cannot start: netscape,
	 * then mozilla, then firefox, whose failure is rethrown. When webBrowser already names a
	 * program, that name is tried first instead of netscape.
	 */
	private static Process openWebBrowser(String href) throws IOException {
		Process p = null;
		if (webBrowser == null) {
			try {
				webBrowser = "netscape";
				p = Runtime.getRuntime().exec(webBrowser + "  " + href);
			} catch (IOException e) {
				p = null;
				webBrowser = "mozilla";
			}
		}
		if (p == null) {
			try {
				p = Runtime.getRuntime().exec(webBrowser + " " + href);
			} catch (IOException e) {
				p = null;
				webBrowser = "firefox";
			}
		}
		if (p == null) {
			try {
				p = Runtime.getRuntime().exec(webBrowser + " " + href);
			} catch (IOException e) {
				p = null;
				throw e;
			}
		}
		return p;
	}

	private static void openWebBrowserError(Throwable t) {
		log.error(t.getMessage(), t);
	}
}
