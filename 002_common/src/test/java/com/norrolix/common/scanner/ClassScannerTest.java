package com.norrolix.common.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassScannerTest {

    @Retention(RetentionPolicy.RUNTIME)
    @interface Marked {
    }

    @Marked
    static class Found {
    }

    static class Plain {
    }

    @Test
    void findsAnnotatedClassInDirectoryAndJarPastShortFileNames(@TempDir Path dir) throws Exception {
        Path classes = Files.createDirectories(dir.resolve("classes"));
        Path jar = dir.resolve("lib.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            Files.writeString(classes.resolve("a.txt"), "x");
            for (Class<?> c : new Class<?>[] { Found.class, Plain.class }) {
                String name = c.getName().replace('.', '/') + ".class";
                byte[] bytes;
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    bytes = in.readAllBytes();
                }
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
        for (Path p : new Path[] { classes, jar }) {
            ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
            entry.url = p.toUri().toURL();
            entry.includePattern = ".*";
            entry.scannerHandlers = new IScannerHandler[] { handler };
            scanner.addScannerEntry(entry);
        }
        scanner.start();
        scanner.waitFinish();
        assertEquals(List.of(Found.class, Found.class), found);
    }
}
