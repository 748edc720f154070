/*
 * Bundle activator that hands the BundleContext to OSGIUtil on start and, unless log4j.property is
 * already set, points it at conf/log4j.properties under DMETL_DATA_HOME or under the parent of the
 * install area. stop() clears that shared state.
 */
package com.norrolix.common.osgi;

import com.norrolix.common.util.SystemUtil;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activitor implements BundleActivator {
	public void start(BundleContext context) throws Exception {
		OSGIUtil.bundleContext = context;
		
		if(System.getProperty("log4j.property")==null) {
			if(System.getProperty("DMETL_DATA_HOME")==null) {
				File installDir = null;
				// strip the URL prefix from the install area location
				if(SystemUtil.CURRENT_OS==1) {
					installDir = new File(System.getProperty("osgi.install.area").substring(6));		
				}
				else {
					installDir = new File(System.getProperty("osgi.install.area").substring(5));
				}

				// With osgi.install.area file:/opt/app/eclipse/ and the five-character cut,
				// installDir is /opt/app/eclipse, so the file is /opt/app/conf/log4j.properties;
				// if the property is unset, substring raises NullPointerException.
				File confDir = new File(installDir.getParentFile(), "conf");
				File log4jProperties = new File(confDir, "log4j.properties");
				System.setProperty("log4j.property", log4jProperties.getCanonicalPath());
			}
			else {
				File confDir = new File(System.getProperty("DMETL_DATA_HOME"), "conf");
				File log4jProperties = new File(confDir, "log4j.properties");
				System.setProperty("log4j.property", log4jProperties.getCanonicalPath());				
			}

		}

	}
	public void stop(BundleContext context) throws Exception {
		OSGIUtil.bundleContext = null;
		OSGIUtil.packageAdminTracker = null;
		OSGIUtil.closeURLTrackerServices();
	}

}
