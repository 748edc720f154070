/*
 * Boots the framework with storage in a temp folder, installs bundles by reference and starts
 * every one except the registry bundle. The registry's first start therefore meets a bundle that
 * contributes a handler class that does not exist. Once that bundle is uninstalled the registry
 * starts, and OSGIUtil, the registry manager, ServiceRegistry and SystemFunction are queried
 * inside the framework through the helper call. A user's bundle and its fragment then add Sample's
 * service and script function, which go when the bundle is uninstalled. System properties and the
 * context class loader are saved first and restored in finally.
 */
package com.norrolix.common.registry;

import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.osgi.OSGIUtil;
import com.norrolix.common.registry.sample.Sample;
import com.norrolix.common.script.SystemFunction;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.service.registry.impl.AnnotationServiceRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.IntStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Equinox in this JVM, as an Eclipse launch sets it up: the project's classes (target/classes) as bundle
 * com.norrolix.common, the part bundles shipped under target/classes/bundles, and the extension registry.
 * Bundles have their own class loaders, so their classes are reached through reflection.
 */
class RegistryActivatorTest {

	@Test
	void bundlesInEquinox(@TempDir Path tmp) throws Exception {
		// Cloned because the run sets properties, log4j.property among them, and the finally puts
		// the old set back.
		Properties saved = (Properties) System.getProperties().clone();
		ClassLoader ccl = Thread.currentThread().getContextClassLoader();
		System.clearProperty(AnnotationServiceRegistry.SERVICE_CLASSPATH);
		// Cleared so the check after start sees a value set during this run.
		System.clearProperty("log4j.property");
		System.setProperty("osgi.install.area", "file:" + tmp + "/eclipse/"); // what the launcher sets
		// Takes the first FrameworkFactory on the class path; its storage sits in the temp folder,
		// so every run starts empty.
		Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, tmp.resolve("storage").toString()));
		fw.start();
		try {
			BundleContext ctx = fw.getBundleContext();
			// The folder OSGIUtil was loaded from, installed as the common bundle.
			File classes = new File(OSGIUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// The two jars go in first; install returns the bundle of the last file, the classes
			// folder.
			Bundle common = install(ctx, jarOf(IProgressMonitor.class), jarOf(RegistryFactory.class), classes);
			// a bundle whose class path names no entry it has
			install(ctx, jar(tmp, "sample.broken", "Bundle-ClassPath: missing.jar\n", null));
			install(ctx, new File(classes, "bundles/com.norrolix.common.osgi"));
			Bundle registry = install(ctx, new File(classes, "bundles/com.norrolix.common.registry"));
			install(ctx, new File(classes, "bundles/com.norrolix.common.service"), new File(classes, "bundles/com.norrolix.common.script"));
			// The symbolic name carries a singleton directive, which jar strips from the file
			// name, giving sample.bad.jar.
			Bundle bad = install(ctx, jar(tmp, "sample.bad;singleton:=true", "", "<plugin><extension point=\""
					+ RegistryExtensions.REGISTRY_HANDLER_EXTENSION_POINT + "\"><h class=\"no.such.Handler\"/></extension></plugin>"));
			// Every bundle except the registry and the system bundle (id 0) is started with its
			// activation policy, so a lazy bundle activates on first class load.
			for (Bundle b : ctx.getBundles())
				if (b != registry && b.getBundleId() != 0)
					b.start(Bundle.START_ACTIVATION_POLICY);

			// a contributed handler class that does not load stops the registry from starting
			BundleException e = assertThrows(BundleException.class, registry::start);
			// Compared by name because the exception class was loaded by the bundle's class
			// loader, not the test's.
			assertEquals(RegistryException.class.getName(), e.getCause().getClass().getName());
			assertTrue(e.getCause().getCause() instanceof ClassNotFoundException);
			bad.uninstall();
			registry.start();
			assertEquals(Bundle.ACTIVE, common.getState());
			// With the install area set to tmp/eclipse/, the expected file is
			// conf/log4j.properties in tmp, one level above; canonical paths make both forms
			// match.
			assertEquals(tmp.resolve("conf/log4j.properties").toFile().getCanonicalPath(), System.getProperty("log4j.property"));

			// the look-ups over the registry and the framework
			Class<?> util = common.loadClass(OSGIUtil.class.getName());
			Class<?>[] handlers = (Class<?>[]) call(util, null, "getExtensionClasses", RegistryExtensions.REGISTRY_HANDLER_EXTENSION_POINT, "class");
			assertEquals("[BundleServiceRegistryHandler, ScriptRegistryHandler]",
					Arrays.toString(Arrays.stream(handlers).map(Class::getSimpleName).sorted().toArray()));
			assertSame(common, call(util, null, "getBundle", "com.norrolix.common"));
			// For a bundle installed by reference, the root entry resolves to the classes folder
			// itself.
			assertEquals(classes.toURI().toURL(), call(util, null, "toLocalURL", common.getEntry("/")));

			Object manager = call(common.loadClass(RegistryActivator.class.getName()), null, "getInstance");
			manager = call(manager.getClass(), manager, "getBundleRegistry");
			// Waits for the registry scan to finish before services are looked up.
			call(manager.getClass(), manager, "waitFinish");
			Class<?> services = common.loadClass(ServiceRegistry.class.getName());
			Object serviceRegistry = call(services, null, "getInstance");

			// a user's bundle brings a service and a script function, and takes the service with it when it goes
			Bundle user = install(ctx, jar(tmp, "sample.user", "Import-Package: com.norrolix.common.service,"
					+ "com.norrolix.common.script.api\n", null, Sample.class));
			Bundle fragment = install(ctx, jar(tmp, "sample.fragment", "Fragment-Host: sample.user\n", null));
			user.start();
			// Starting the bundle triggers another scan, so the test waits again.
			call(manager.getClass(), manager, "waitFinish");
			// getFragments, getHosts and isFragment are instance methods, so an OSGIUtil object is
			// needed.
			Object osgi = util.getConstructor().newInstance();
			assertArrayEquals(new Bundle[] { fragment }, (Bundle[]) call(util, osgi, "getFragments", user));
			assertArrayEquals(new Bundle[] { user }, (Bundle[]) call(util, osgi, "getHosts", fragment));
			assertEquals(true, call(util, osgi, "isFragment", fragment));
			// The bundle class path is the jar's root, as a jar: URL.
			assertArrayEquals(new URL[] { new URL("jar:" + tmp.resolve("sample.user.jar").toUri() + "!/") },
					(URL[]) call(util, null, "getBundleClassPathes", user));
			Object service = call(services, serviceRegistry, "getService", "sample.echo");
			Class<?> sample = user.loadClass(Sample.class.getName());
			// assertSame shows that the service class is the one the user bundle loaded, not the
			// test's copy.
			assertSame(sample, call(service.getClass(), service, "getServiceImplementation"));
			Class<?> functions = common.loadClass(SystemFunction.class.getName());
			// The function key is the class name, the method name and the parameter type joined by
			// underscores.
			String key = Sample.class.getName() + "_echo_String";
			Method echo = (Method) call(functions, null, "getMethod", key);
			assertEquals("hi!", echo.invoke(call(functions, null, "getInst", key), "hi"));
			user.uninstall();
			// Uninstalling the bundle removes its service.
			assertNull(call(services, serviceRegistry, "getService", "sample.echo"));
		} finally {
			fw.stop();
			// Waits up to 10 s for the framework to stop before properties and the loader are
			// restored.
			fw.waitForStop(10000);
			Thread.currentThread().setContextClassLoader(ccl);
			System.setProperties(saved);
		}
	}

	/** Installs the jars or folders in order and returns the last. */
	static Bundle install(BundleContext ctx, File... files) throws BundleException {
		// Returns null when no files are given; the reference: scheme installs each file in place,
		// without copying it.
		Bundle b = null;
		for (File f : files)
			b = ctx.installBundle("reference:" + f.toURI());
		return b;
	}

	static File jarOf(Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	static File jar(Path dir, String name, String headers, String pluginXml, Class<?>... classes) throws Exception {
		// Each header must end with a newline for the manifest parser, and the headers passed in
		// follow that rule.
		Manifest mf = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: " + name + "\n" + headers).getBytes()));
		// Everything from the first semicolon on is dropped, so directives stay out of the file
		// name.
		File jar = dir.resolve(name.replaceAll(";.*", "") + ".jar").toFile();
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()), mf)) {
			if (pluginXml != null) {
				out.putNextEntry(new JarEntry("plugin.xml"));
				out.write(pluginXml.getBytes());
			}
			for (Class<?> c : classes) {
				// Class files are copied under their package path, read from the loader that
				// defined them.
				String entry = c.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(entry));
				try (InputStream in = c.getClassLoader().getResourceAsStream(entry)) {
					in.transferTo(out);
				}
			}
		}
		return jar;
	}

	/** Calls the public method of that name that takes the arguments, the one with the narrowest types. */
	static Object call(Class<?> type, Object target, String name, Object... args) throws Exception {
		// Scans all public methods and keeps one when the name and argument count match, each
		// argument is an instance of its parameter type, and each parameter type is assignable to
		// that of the method already kept. For m(Object) and m(String) called with a String,
		// m(String) wins in either order, because String narrows Object but not the reverse. Until
		// a method is kept, f is the candidate's own types, so the first match passes.
		Method found = null;
		for (Method m : type.getMethods()) {
			Class<?>[] p = m.getParameterTypes(), f = found == null ? p : found.getParameterTypes();
			if (m.getName().equals(name) && p.length == args.length
					&& IntStream.range(0, p.length).allMatch(i -> p[i].isInstance(args[i]) && f[i].isAssignableFrom(p[i])))
				found = m;
		}
		// A null target invokes a static method.
		return found.invoke(target, args);
	}
}
