/*
 * Tests ClassScanner end to end against real class files copied from the test class path. Each
 * test lays out a directory or jar and registers ScannerEntry objects that pair a URL with
 * handlers. It then calls start, followed by waitFinish or stop, before checking what the handlers
 * collected. An AnnotationScannerHandler is expected to be called only for classes carrying its
 * annotation, while a plain IScannerHandler lambda receives every class found. The collected lists
 * are read only after the scan has been waited on or stopped.
 */
package com.norrolix.common.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassScannerTest {

    /**
     * RUNTIME retention keeps the annotation readable by reflection on the loaded class, which an
     * annotation handler needs in order to match it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Marked {
    }

    /**
     * Carries the marker, so the annotation handler should report it.
     */
    @Marked
    static class Found {
    }

    /**
     * Has no marker, so the annotation handler should skip it; a plain handler still receives it.
     */
    static class Plain {
    }

    @Test
    void findsAnnotatedClassInDirectoryAndJarPastShortFileNames(@TempDir Path dir) throws Exception {
        // The same class bytes are laid out twice, once as loose files under this directory and
        // once inside the jar, so both kinds of location are scanned.
        Path classes = Files.createDirectories(dir.resolve("classes"));
        Path jar = dir.resolve("lib.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // A non-class entry whose name is shorter than ".class" is written before the real
            // classes, in both the jar and the directory, so the scan has to pass over it to reach
            // them.
            out.putNextEntry(new ZipEntry("a.txt"));
            Files.writeString(classes.resolve("a.txt"), "x");
            for (Class<?> c : new Class<?>[] { Found.class, Plain.class }) {
                // Turns a binary name into its resource path; for example
                // com.norrolix.common.scanner.ClassScannerTest$Found becomes
                // com/norrolix/common/scanner/ClassScannerTest$Found.class.
                String name = c.getName().replace('.', '/') + ".class";
                byte[] bytes;
                // Reads the compiled bytes through the loader that defined the class, so the
                // copies match what the test runs with.
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    bytes = in.readAllBytes();
                }
                // Creates the package folders first, because Files.write does not create missing
                // parent directories.
                Files.createDirectories(classes.resolve(name).getParent());
                Files.write(classes.resolve(name), bytes);
                out.putNextEntry(new ZipEntry(name));
                out.write(bytes);
            }
        }

        List<Class<?>> found = new ArrayList<>();
        AnnotationScannerHandler handler = new AnnotationScannerHandler() {
            public Class<? extends Annotation> getAnnotationClass() {
                return Marked.class;
            }

            public Object classFound(Class<?> klass, Annotation annotation) {
                found.add(klass);
                return null;
            }
        };
        ClassScanner scanner = new ClassScanner();
        // One entry is added per location, and the include pattern ".*" lets every class name
        // through.
        for (Path p : new Path[] { classes, jar }) {
            ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
            entry.url = p.toUri().toURL();
            entry.includePattern = ".*";
            entry.scannerHandlers = new IScannerHandler[] { handler };
            scanner.addScannerEntry(entry);
        }
        scanner.start();
        scanner.waitFinish();
        // Found is expected twice, once from the directory and once from the jar, and Plain never;
        // the expected order follows the order the entries were added.
        assertEquals(List.of(Found.class, Found.class), found);
    }

    /**
     * Writes a jar holding each given class at its resource path, streaming the bytes straight
     * from the class loader, and returns the jar's path.
     */
    static Path jarOf(Path jar, Class<?>... classes) throws Exception {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (Class<?> c : classes) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    in.transferTo(out);
                }
            }
        }
        return jar;
    }

    @Test
    void findsClassesInAPackageFolderOfALocalJar(@TempDir Path dir) throws Exception {
        Path jar = jarOf(dir.resolve("lib.jar"), Found.class, Plain.class);
        List<Class<?>> found = new ArrayList<>();
        ClassScanner scanner = new ClassScanner();
        ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
        // The part after "!/" names a package folder inside the jar, so the scan is limited to
        // that folder; includePattern is left unset here.
        entry.url = new URL("jar:" + jar.toUri() + "!/com/norrolix/common/scanner");
        entry.scannerHandlers = new IScannerHandler[] { found::add };
        scanner.addScannerEntry(entry);
        scanner.start();
        scanner.waitFinish();
        // Both classes are expected, Found before Plain, which is the order they were written to
        // the jar.
        assertEquals(List.of(Found.class, Plain.class), found);
    }

    @Test
    void stopsAScanThatIsStillRunning(@TempDir Path dir) throws Exception {
        // The latch holds the test until the handler is actually running, so stop is called while
        // the scan is still in progress.
        CountDownLatch scanning = new CountDownLatch(1);
        ClassScanner scanner = new ClassScanner();
        ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
        entry.url = jarOf(dir.resolve("lib.jar"), Found.class).toUri().toURL();
        // The handler blocks for a minute and swallows the interrupt, so it returns normally if
        // the scan interrupts it.
        entry.scannerHandlers = new IScannerHandler[] { klass -> {
            scanning.countDown();
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
            }
        } };
        scanner.addScannerEntry(entry);
        scanner.start();
        scanning.await();
        scanner.stop();
        // isFinish is expected to be true as soon as stop returns, so stop must end the scan
        // without waiting out the sleep.
        assertTrue(scanner.isFinish());
    }
}
