package com.norrolix.common.gui.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.norrolix.common.gui.navigator.example.NavigatorExample;
import com.norrolix.common.gui.navigator.example.WorkbenchCheck;
import com.norrolix.common.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The navigator view in an Eclipse workbench. Equinox starts in this JVM as the Eclipse launcher starts it
 * (EclipseStarter) with the bundles of the class path (the workbench's jars and target/classes, bundle
 * com.norrolix.common), 006's bundle folder target/classes/bundles/com.norrolix.common.gui and the example
 * application bundle com.norrolix.common.gui.example (its folder in the test resources with the classes of
 * navigator.example). {@link #main} runs the example on a folder until its window is closed.
 */
class NavigatorWorkbenchTest {

	@Test
	void theViewShowsAFolderExpandsItOnDoubleClickAndRefreshes(@TempDir Path tmp) throws Exception {
		// Creates files/sub in one call; getParent() makes files the folder shown, and sub is
		// there for the double-click step.
		Path folder = Files.createDirectories(tmp.resolve("files/sub")).getParent();
		for (String file : new String[] { "a.txt", "b.txt", "c.txt", "sub/e.txt" }) {
			Files.writeString(folder.resolve(file), "");
		}
		// One line for each step of WorkbenchCheck. d.txt only shows after the refresh because the
		// check writes it after the first listing.
		assertEquals("items [a.txt closed, b.txt closed, c.txt closed, sub closed]\n"
				+ "double-clicked [sub open] [e.txt closed]\n"
				+ "refreshed [a.txt closed, b.txt closed, c.txt closed, d.txt closed, sub closed]\n"
				+ "workspace /dummy/files/sub exists true at " + folder.resolve("sub"), run(tmp, folder, true));
		// nor did the workbench log an error, such as a class of the plugin.xml files that does not load
		Path log = tmp.resolve("instance/.metadata/.log");
		String entries = Files.exists(log) ? Files.readString(log) : "";
		// In the workbench log, severity 4 on an !ENTRY line is an error. (?s) lets the match span
		// the whole file, and the log text is the failure message.
		assertFalse(entries.matches("(?s).*!ENTRY \\S+ 4 .*"), entries);
	}

	/** Runs the example on the folder args[0] until its window is closed. */
	public static void main(String[] args) throws Exception {
		// check is false, so run returns null once the window is closed; the temp folder is left
		// in place.
		run(Files.createTempDirectory("navigator"), Path.of(args[0]).toAbsolutePath(), false);
	}

	/** Runs the example application on folder with tmp as its install, configuration and workspace area. */
	static String run(Path tmp, Path folder, boolean check) throws Exception {
		// run sets many osgi.* properties for the whole JVM. The snapshot and the context class
		// loader are put back in finally, so later tests see the state from before the call.
		Properties saved = (Properties) System.getProperties().clone();
		ClassLoader ccl = Thread.currentThread().getContextClassLoader();
		List<String> bundles = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) { // jars and target/classes
			// Entries without a Bundle-SymbolicName (plain jars) yield null and are not installed.
			String name = symbolicName(new File(entry));
			if (name != null && !name.equals("org.eclipse.osgi")) { // the framework itself
				// Only these two are marked @start; every other bundle in the list is only
				// installed.
				boolean start = name.equals("org.apache.felix.scr") || name.equals("org.eclipse.core.runtime");
				// reference: installs the jar or folder where it lies, without copying it.
				bundles.add("reference:" + new File(entry).toURI() + (start ? "@start" : ""));
			}
		}
		// the CSS engine's Apache Batik and SAC, whose jars on Maven Central have no OSGi manifest
		bundles.add(wrap(tmp, "org.apache.batik.css", "1.19.0", "batik-", "xmlgraphics-commons-"));
		bundles.add(wrap(tmp, "org.w3c.css.sac", "1.3.0", "xml-apis-ext-"));
		// Main and test output folders are found from the code source of one class in each.
		Path classes = Path.of(ResourceNavigator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path testClasses = Path.of(NavigatorExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path example = tmp.resolve("com.norrolix.common.gui.example");
		// FileUtil.copy puts the source folder inside the target, which gives
		// tmp/com.norrolix.common.gui.example (the example path). The next copy adds the test
		// classes under the same package path, so the one folder holds the manifest and the
		// classes.
		FileUtil.copy(testClasses.resolve("bundles/com.norrolix.common.gui.example").toFile(), tmp.toFile());
		String pkg = NavigatorExample.class.getPackageName().replace('.', '/');
		FileUtil.copy(testClasses.resolve(pkg).toFile(), Files.createDirectories(example.resolve(pkg).getParent()).toFile());
		bundles.add("reference:" + classes.resolve("bundles/com.norrolix.common.gui").toUri());
		bundles.add("reference:" + example.toUri());

		System.setProperty("osgi.bundles", String.join(",", bundles));
		for (String area : new String[] { "install", "configuration", "instance", "user" }) {
			// Every area is a file: URL under tmp ending in "/"; the test reads its log from the
			// instance area (the workspace).
			System.setProperty("osgi." + area + ".area", "file:" + tmp + "/" + area + "/");
		}
		// Application id of the example bundle; the folder property after it is read by
		// FolderNavigator and WorkbenchCheck.
		System.setProperty("eclipse.application", "com.norrolix.common.gui.example.app");
		System.setProperty("navigator.example.folder", folder.toString());
		// one SWT in the JVM, the class path's (the other SWT tests' too): a second copy could not register its widget types
		System.setProperty("osgi.parentClassloader", "app");
		System.setProperty("org.osgi.framework.bootdelegation", "org.eclipse.swt,org.eclipse.swt.*");
		System.setProperty("osgi.compatibility.bootdelegation", "false"); // and nothing else from the class path
		try {
			// -consoleLog also writes log entries to the console.
			BundleContext context = EclipseStarter.startup(new String[] { "-consoleLog" }, null);
			FutureTask<String> task = null;
			// The check must run inside the example bundle. The bundle is started so that it has a
			// bundle context, and the class is loaded through the bundle rather than from the
			// class path; only its name is taken from WorkbenchCheck.class.
			if (check) {
				for (Bundle b : context.getBundles()) {
					if (b.getSymbolicName().equals("com.norrolix.common.gui.example")) {
						b.start(); // for the check's bundle context
						task = new FutureTask<>((Callable<String>) b.loadClass(WorkbenchCheck.class.getName())
								.getConstructor().newInstance());
					}
				}
				Thread thread = new Thread(task);
				// A daemon thread, so a check that is still waiting cannot keep the JVM alive.
				thread.setDaemon(true);
				thread.start();
			}
			// Blocks until the application returns, that is until the workbench closes;
			// WorkbenchCheck closes it in its finally.
			EclipseStarter.run(null);
			// The window is already closed here; the timeout bounds the wait for the check thread
			// to hand over its result.
			return task == null ? null : task.get(10, TimeUnit.SECONDS);
		} finally {
			// Always shut down, so another run in the same JVM can start the framework again.
			EclipseStarter.shutdown();
			Thread.currentThread().setContextClassLoader(ccl);
			System.setProperties(saved);
		}
	}

	/**
	 * The bundle's symbolic name from a jar or from a folder with META-INF/MANIFEST.MF; null for
	 * anything else.
	 */
	static String symbolicName(File entry) throws Exception {
		Manifest mf = null;
		if (entry.isFile()) {
			try (JarFile jar = new JarFile(entry)) {
				mf = jar.getManifest();
			}
		} else if (new File(entry, "META-INF/MANIFEST.MF").isFile()) {
			mf = new Manifest(Files.newInputStream(entry.toPath().resolve("META-INF/MANIFEST.MF")));
		}
		String name = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
		// Directives after ";" are dropped: "x.y; singleton:=true" gives "x.y".
		return name == null ? null : name.split(";")[0].trim();
	}

	/** A bundle folder for the class path's jars whose names start with one of prefixes, exporting their packages. */
	static String wrap(Path tmp, String name, String version, String... prefixes) throws Exception {
		List<String> jars = new ArrayList<>();
		TreeSet<String> packages = new TreeSet<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			// Matches on the file name, so "batik-" takes every jar whose name starts with it.
			if (Stream.of(prefixes).anyMatch(file.getName()::startsWith)) {
				// external: entries let the bundle's class path point at the jars where they lie.
				jars.add("external:" + file.getAbsolutePath());
				try (JarFile jar = new JarFile(file)) {
					// One export per package that holds a class: org/w3c/css/sac/Parser.class
					// gives "org.w3c.css.sac;version=1.3.0". Classes of the default package are
					// skipped, and the TreeSet drops duplicates and sorts.
					jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && n.contains("/")).forEach(
							n -> packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.') + ";version=" + version));
				}
			}
		}
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", name);
		a.putValue("Bundle-Version", version);
		a.putValue("Bundle-ClassPath", String.join(",", jars));
		a.putValue("Export-Package", String.join(",", packages));
		// No Import-Package is written; the wrapped jars load any other package on demand.
		a.putValue("DynamicImport-Package", "*");
		Path dir = Files.createDirectories(tmp.resolve(name + "/META-INF"));
		try (var out = Files.newOutputStream(dir.resolve("MANIFEST.MF"))) {
			mf.write(out);
		}
		// The bundle is the folder above META-INF.
		return "reference:" + dir.getParent().toUri();
	}
}
