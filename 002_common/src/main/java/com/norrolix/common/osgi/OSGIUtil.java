/*
 * Static helpers over the Eclipse extension registry and OSGi services: they list extension
 * elements, load the classes those elements name from their contributing bundles, look up bundles
 * by symbolic name through PackageAdmin, and turn bundle entry URLs into local URLs. The
 * BundleContext set by Activitor.start is the shared state behind the lookups; the PackageAdmin
 * tracker and the per-protocol URLConverter trackers are opened from it on first use and reset by
 * Activitor.stop. Bundle and URL lookups therefore need the bundle to have started.
 */
package com.norrolix.common.osgi;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.osgi.service.urlconversion.URLConverter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.util.tracker.ServiceTracker;


public class OSGIUtil {
	
	/**
	 * Null before Activitor.start and after stop; getPackageAdmin then returns null, so bundle
	 * lookups yield null.
	 */
	static BundleContext bundleContext = null;
	static ServiceTracker packageAdminTracker = null;
	/**
	 * One open tracker per URL protocol, guarded by synchronizing on this map.
	 */
	static HashMap<String,ServiceTracker> urlTrackers = new HashMap<String,ServiceTracker>();
	
	/**
	 * Each configuration element names a class in attributeName, loaded through the bundle that
	 * contributed the element. Elements whose bundle is not found are skipped, and load failures
	 * are printed and skipped, so the result can be shorter than the element count; an unknown
	 * extension point gives an empty array.
	 */
	public static final Class<?>[] getExtensionClasses(String extensionPointId, String attributeName) {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(extensionPointId);
		if (extensionPoint == null) {
			return new Class[0];
		}
		IExtension[] extensions = extensionPoint.getExtensions();
		ArrayList<Class<?>> results = new ArrayList<Class<?>>();
		
		for (IExtension extension : extensions) {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			for (IConfigurationElement element : elements) {
				String bundleSymbolName = element.getContributor().getName();
				Bundle bundle = getBundle(bundleSymbolName);
				if (bundle != null)
					try {
						Class<?> clazz = bundle.loadClass(element.getAttribute(attributeName));
						results.add(clazz);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		return results.toArray(new Class[results.size()]);
	}

	/**
	 * Returns IConfigurationElement objects typed as Object; the accessors below cast them back,
	 * so passing any other object throws ClassCastException.
	 */
	public static final Object[] getExtensionElements(String extensionPointId) {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(extensionPointId);
		if (extensionPoint == null) {
			return new Object[0];
		}
		IExtension[] extensions = extensionPoint.getExtensions();
		ArrayList<IConfigurationElement> results = new ArrayList<IConfigurationElement>();
		
		for (IExtension extension : extensions) {
			@SuppressWarnings("unused")
			String pluginId = extension.getContributor().getName();
			IConfigurationElement[] elements = extension.getConfigurationElements();
			for (IConfigurationElement element : elements) {
				results.add(element);
			}
		}
		
		return results.toArray(new IConfigurationElement[results.size()]);
	}
	
	public static final Map<String, String> getElementAttributes(Object element) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		IConfigurationElement e = (IConfigurationElement)element;
		String[] names = e.getAttributeNames();
		for (String name : names)
			attributes.put(name, e.getAttribute(name));
		return attributes;
	}
	
	public static final String getExtensionElementName(Object element) {
		return ((IConfigurationElement)element).getName();
	}
	
	public static final String getExtenstionElementPluginId(Object element) {
		return ((IConfigurationElement)element).getContributor().getName();
	}
	
	public static final String getExtensionElementValue(Object element) {
		return ((IConfigurationElement)element).getValue();
	}
	
	public static final Object[] getExtensionElementChildren(Object element) {
		return ((IConfigurationElement)element).getChildren();
	}
	public static final Object[] getExtensionElementChildren(Object element,String name) {
		return ((IConfigurationElement)element).getChildren(name);
	}
	public static Bundle getBundle(Object element) {
		String bundleSymbolName = ((IConfigurationElement)element).getContributor().getName();
		return getBundle(bundleSymbolName);
	}
	
	public static Bundle getBundle(String symbolicName) {
		PackageAdmin packageAdmin = getPackageAdmin();
		if(packageAdmin==null)return null;
		
		// A null version range matches every version, and PackageAdmin orders the matches from
		// highest version down.
		Bundle[] bundles = packageAdmin.getBundles(symbolicName, null);
		if (null == bundles)
			return null;

		for (int i = 0; i < bundles.length; i++) { 
			// INSTALLED and UNINSTALLED are single bits, so RESOLVED, STARTING, STOPPING or ACTIVE
			// pass: ACTIVE 0x20 masked with 0x03 is 0. The first such bundle, the newest usable
			// version, is returned.
			if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {
				return bundles[i];
			} 
		}
		return null;
	}
	
	public Bundle[] getFragments(Bundle bundle) {
		PackageAdmin packageAdmin = getPackageAdmin();
		if(packageAdmin==null)return null;	
		
		return packageAdmin.getFragments(bundle);
	}

	public boolean isFragment(Bundle bundle) {
		PackageAdmin packageAdmin = getPackageAdmin();
		if(packageAdmin==null)return false;		
		
		return (packageAdmin.getBundleType(bundle) & PackageAdmin.BUNDLE_TYPE_FRAGMENT) > 0;
	}
	
	public Bundle[] getHosts(Bundle bundle) {
		PackageAdmin packageAdmin = getPackageAdmin();
		if(packageAdmin==null)return null;		
		
		return packageAdmin.getHosts(bundle);		
	}

	/**
	 * Opens the tracker once and reuses it; getService can still return null while no PackageAdmin
	 * is registered.
	 */
	private static PackageAdmin getPackageAdmin() {
		if(packageAdminTracker==null) {
			if(bundleContext==null)return null;
			
			packageAdminTracker = new ServiceTracker(bundleContext, PackageAdmin.class.getName(), null);
			packageAdminTracker.open();
		}
		return (PackageAdmin)packageAdminTracker.getService();
	}
	
	
	/**
	 * Without a converter for the URL's protocol, the URL comes back unchanged.
	 */
	public static URL toLocalURL(URL url) throws IOException {
        URLConverter converter = getURLConverter(url);
        return converter != null ? converter.resolve(url) : url;		

	}
	
	/**
	 * Turns the Bundle-ClassPath header into entry URLs; with no header, the classes folder is
	 * used if present, else the root. Each comma-separated entry is trimmed, and . maps to classes
	 * or the root the same way, so lib/a.jar, . in a bundle without classes yields local URLs for
	 * lib/a.jar and /. An entry not found leaves null in its slot, so the array length always
	 * equals the entry count.
	 */
	public static URL[] getBundleClassPathes(Bundle bundle) throws IOException {
			String bundleClassPath;
			bundleClassPath = bundle.getHeaders().get("Bundle-ClassPath");
			if(bundleClassPath==null) {
				if (bundle.getEntry("classes") != null) {
					bundleClassPath = "classes";
				} else {
					bundleClassPath = ".";
				}
			}

			String[] pathes = bundleClassPath.split(",");
			URL[] urls = new URL[pathes.length];
			for(int i=0;i<pathes.length;i++) {
				String path = pathes[i].trim();
				if (path.equals(".")) {
					if (bundle.getEntry("classes") != null) {
						path = "classes";
					} else {
						path = "/";
					}
				}
				URL url = bundle.getEntry(path);
				if(url!=null) {
					urls[i] = toLocalURL(url);
				}					
			}
			return urls;
	}		
	
	public static URLConverter getURLConverter(URL url) {
		if(url==null) throw new IllegalArgumentException("url is null");
		String protocol = url.getProtocol();
		synchronized(urlTrackers) {
			ServiceTracker tracker = urlTrackers.get(protocol);
			if(tracker==null) {
				// For protocol bundleentry the filter reads
				// (&(objectClass=org.eclipse.osgi.service.urlconversion.URLConverter)(protocol=bundleentry)).
				String FILTER_PREFIX = "(&(objectClass=" + URLConverter.class.getName() + ")(protocol="; 
				String FILTER_SUFFIX = "))";
				Filter filter = null;
				try {
					filter = bundleContext.createFilter(FILTER_PREFIX + protocol + FILTER_SUFFIX);
				}
				catch(InvalidSyntaxException e) {
					// An invalid filter caches no tracker, so toLocalURL falls back to the
					// original URL.
					return null;
				}
		
				tracker = new ServiceTracker(bundleContext,filter,null);
				// The tracker stays open and cached, so a converter registered later is found by
				// the next call; until then getService returns null.
				tracker.open();
				urlTrackers.put(protocol,tracker);
			}
	        return (URLConverter)tracker.getService();
		}
	}
	
	static void closeURLTrackerServices() {
		synchronized(urlTrackers) {
			if(urlTrackers.isEmpty())return;
			for(String protocol : urlTrackers.keySet()) {
				ServiceTracker tracker = urlTrackers.get(protocol);
				tracker.close();
			}
			// A fresh map lets the next getURLConverter open new trackers against whatever
			// BundleContext is current then.
			urlTrackers = new HashMap<String,ServiceTracker>();
		}
	}
	

}
