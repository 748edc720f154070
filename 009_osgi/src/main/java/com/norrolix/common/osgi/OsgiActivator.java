package com.norrolix.common.osgi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator that hands the framework's bundle context to OSGIUtil's static fields, which
 * the PackageAdmin and URL converter lookups need.
 */
public class OsgiActivator implements BundleActivator
{
    /**
     * Stores the bundle context for use by OSGIUtil.
     */
    @Override
    public void start(BundleContext context) throws Exception
    {
        // Until this runs, getPackageAdmin returns null and getURLConverter has no context to
        // build filters or trackers from.
        OSGIUtil.bundleContext = context;
    }

    /**
     * Clears the bundle context and releases the service trackers.
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        // With both fields null, getPackageAdmin returns null until the next start, so getBundle
        // yields null and isFragment yields false.
        OSGIUtil.bundleContext = null;

        /* Forget the package admin service tracker */
        OSGIUtil.packageAdminTracker = null;

        /* Close all URL converter service trackers */
        OSGIUtil.closeURLTrackerServices();
    }
}
