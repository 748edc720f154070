/*
 * Loads classes from directories and jar files listed as queued ScannerEntry objects, on one
 * background thread. Each loaded class is handed to the entry's handlers. start() pops entries off
 * the queue one at a time. The field currentEntry is shared by isMatch and addEntry while an entry
 * is scanned. The lock guards the queue and the state flags. stop() clears the queue and cancels
 * the background task.
 */
package com.norrolix.common.scanner;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class ClassScanner {

    public static final Log log = LogFactory.getLog(ClassScanner.class);

    private ReentrantLock lock = new ReentrantLock();
    /**
     * Queue of entries not yet scanned. doRun removes them from the head, so entries are scanned
     * in the order they were added.
     */
    private LinkedList<ScannerEntry> scannerEntryList = new LinkedList<ScannerEntry>();
    private ScannerEntry currentEntry;
    /**
     * Volatile so waitFinish can read it without taking the lock.
     */
    private volatile Future<?> future;
    private boolean finish;
    private boolean shutdown;
    private boolean running;

    public void addScannerEntry(ScannerEntry scannerEntry) {
        lock.lock();
        try {
            // ScannerEntry equality is by URL only, so a second entry for the same URL is ignored
            // even when its patterns or handlers differ.
            if (scannerEntryList.contains(scannerEntry)) {
                return;
            }
            if (scannerEntry.classLoader == null) {
                // Defaults to the caller's context class loader, taken now rather than on the
                // scanning thread.
                scannerEntry.classLoader = Thread.currentThread().getContextClassLoader();
            }
            if (scannerEntry.includePattern != null) {
                // Patterns are compiled once, here, so an invalid regex throws from
                // addScannerEntry before the entry is queued.
                Pattern include = Pattern.compile(scannerEntry.includePattern);
                scannerEntry.include = include;
            }
            if (scannerEntry.excludePattern != null) {
                Pattern exclude = Pattern.compile(scannerEntry.excludePattern);
                scannerEntry.exclude = exclude;
            }
            scannerEntryList.add(scannerEntry);
        } finally {
            lock.unlock();
        }
    }

    public void removeScannerEntry(ScannerEntry scannerEntry) {
        lock.lock();
        try {
            scannerEntryList.remove(scannerEntry);
        } finally {
            lock.unlock();
        }
    }

    public void start() {
        lock.lock();
        try {
            // A second start while running, or a start with nothing queued, does nothing.
            if (running || scannerEntryList.size() == 0) {
                return;
            }
            running = true;
            finish = false;
            shutdown = false;
            currentEntry = null;
        } finally {
            lock.unlock();
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Callable<Object> task = new Callable<Object>() {
            public Object call() throws Exception {
                doRun();
                lock.lock();
                try {
                    finish = true;
                    running = false;
                } finally {
                    lock.unlock();
                }
                return null;
            }
        };
        FutureTask<Object> futureTask = new FutureTask<Object>(task) {
            // Only a failure inside doRun is logged. Cancellation by stop() and interruption are
            // swallowed.
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                } catch (CancellationException e) {
                } catch (ExecutionException e) {
                    log.error(e.getMessage(), e.getCause());
                }
            }
        };
        executor.execute(futureTask);
        future = futureTask;
        // Lets the single worker thread exit once the task completes, so each start() uses a fresh
        // executor.
        executor.shutdown();
    }

    @SuppressWarnings("all")
    protected void doRun() throws Exception {
        while (true) {
            lock.lock();
            try {
                if (shutdown)
                    break;
                if (scannerEntryList.size() == 0)
                    break;
                // Taken under the lock, but scanned outside it, so stop() or addScannerEntry can
                // run while a scan is in progress.
                currentEntry = scannerEntryList.remove();
            } finally {
                lock.unlock();
            }
            try {
                doScan(currentEntry);
            } catch (Exception e) {
                // A failing entry is logged and skipped, and the loop moves on to the next queued
                // entry.
                log.warn("Scan entry failed:" + currentEntry.url, e);
            }
        }
    }

    public void stop() {
        lock.lock();
        try {
            running = false;
            shutdown = true;
            scannerEntryList.clear();
            // Cancels with interruption only when the task has not already finished. shutdown
            // stops the loop from taking another entry either way.
            if (!finish && future != null) {
                future.cancel(true);
            }
            future = null;
            finish = true;
        } finally {
            lock.unlock();
        }
    }

    public boolean isRunning() {
        lock.lock();
        try {
            return running;
        } finally {
            lock.unlock();
        }
    }

    public boolean isFinish() {
        lock.lock();
        try {
            return finish;
        } finally {
            lock.unlock();
        }
    }

    public void waitFinish() throws Exception {
        if (future != null) {
            // Blocks until the scan ends. It throws CancellationException after stop() and
            // ExecutionException if doRun failed.
            future.get();
        }
    }

    private void doScan(ScannerEntry scannerEntry) throws Exception {
        log.debug("scan entry:" + scannerEntry.url);
        URL url = scannerEntry.url;
        // Percent-escapes are decoded, so a path segment "my%20dir" becomes "my dir" before it is
        // used as a file name.
        String path = URLDecoder.decode(url.getPath(), "UTF-8");
        if ("file".equals(url.getProtocol())) {
            File file = new File(path);
            if (file.isDirectory()) {
                // A null parent package makes top-level names plain, so the file com/foo/Bar.class
                // under the root yields "com/foo/Bar.class".
                visitDirectory(file, null);
            } else {
                // Any file that is not a directory is opened as a jar archive.
                visitJar(file);
            }
        } else if ("jar".equals(url.getProtocol())) {
            // A jar URL path looks like "file:/x/a.jar!/pkg"; a local jar is opened as a file,
            // limited to the package folder when one is given.
            if (path.startsWith("file:")) {
                path = path.substring("file:".length());
                if (path.endsWith("!/")) {
                    path = path.substring(0, path.length() - 2);
                    visitJar(new File(path));
                } else if (path.contains("!/")) {
                    int sep = path.indexOf("!/");
                    String prefix = path.substring(sep + 2);
                    // For "file:/x/a.jar!/com/foo" the path becomes "/x/a.jar!/com/foo". Then sep
                    // points at "!/", the jar is "/x/a.jar", and the prefix is "com/foo/".
                    visitJar(new File(path.substring(0, sep)), prefix.endsWith("/") ? prefix : prefix + "/");
                } else {
                    // Reached when the decoded path has no "!/" separator. The archive is then
                    // streamed from the URL itself.
                    visitJar(url);
                }
            } else {
                // A jar URL not backed by a local file is read as a stream, without any package
                // prefix.
                visitJar(url);
            }
        } else {
            throw new RuntimeException("Unknown protocol");
        }
    }

    private void visitDirectory(File dir, String parentPackage) {
        File[] files = dir.listFiles();
        for (File file : files) {
            String fileName = file.getName();
            // Names are joined with '/' whatever the platform separator is, and addEntry later
            // turns them into dots.
            String packageOrClass = parentPackage == null ? fileName : parentPackage + "/" + fileName;
            if (file.isDirectory()) {
                visitDirectory(file, packageOrClass);
            } else {
                if (isMatch(packageOrClass)) {
                    log.debug("packageOrClass:" + packageOrClass);
                    addEntry(packageOrClass);
                }
            }
        }
    }

    private void visitJar(File jarFile) throws IOException {
        visitJar(jarFile, "");
    }

    private void visitJar(File jarFile, String prefix) throws IOException {
        JarFile jar = new JarFile(jarFile);
        try {
            @SuppressWarnings("rawtypes")
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // An empty prefix matches every entry. A prefix like "com/foo/" limits loading to
                // that package and its subpackages.
                if (!entry.isDirectory() && entryName.startsWith(prefix)) {
                    if (isMatch(entryName)) {
                        addEntry(entryName);
                    }
                }
            }
        } finally {
            jar.close();
        }
    }

    private void visitJar(URL jarURL) throws IOException {
        // Entries are read in stream order, and the signatures of signed jars are not checked.
        JarInputStream input = new JarInputStream(jarURL.openStream(), false);
        try {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (!entry.isDirectory()) {
                    if (isMatch(entryName)) {
                        addEntry(entryName);
                    }
                }
            }
        } finally {
            input.close();
        }
    }

    /**
     * With an include pattern, the whole name must match it and must not match the exclude
     * pattern. Without one, any ".class" name passes and the exclude pattern is ignored. Example:
     * with include ".*\.class" and exclude ".*Test\.class", "a/FooTest.class" is rejected and
     * "a/Foo.class" is accepted.
     */
    protected boolean isMatch(String text) {
        if (currentEntry.include != null) {
            if (currentEntry.include.matcher(text).matches()) {
                if (currentEntry.exclude != null) {
                    if (currentEntry.exclude.matcher(text).matches()) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else if (text.endsWith(".class")) {
            return true;
        }
        return false;
    }

    /**
     * Names that an include pattern lets through but that are no ".class" file are skipped.
     */
    protected Class<?> addEntry(String entryName) {
        if (!entryName.endsWith(".class")) {
            return null;
        }
        // Both separators become dots, so "com/foo/Bar.class" turns into "com.foo.Bar" once the
        // 6-character suffix is stripped.
        String className = entryName.replace('/', '.');
        className = className.replace('\\', '.');
        // strip the ".class" suffix
        className = className.substring(0, className.length() - 6);
        Class<?> clazz = null;
        try {
            clazz = currentEntry.classLoader.loadClass(className);
        } catch (Throwable t) {
            log.debug("扫描类失败:", t);
            return null;
        }
        if (clazz != null && currentEntry.scannerHandlers != null) {
            // Handlers see each class in array order. A handler that throws ends the scan of this
            // entry, and doRun logs it.
            for (IScannerHandler scannerHandler : currentEntry.scannerHandlers) {
                scannerHandler.processClass(clazz);
            }
        }
        return clazz;
    }

    /**
     * Public fields are filled in by the caller before addScannerEntry. url must be non-null,
     * because equals and hashCode read it.
     */
    public static class ScannerEntry {

        public URL url;
        public ClassLoader classLoader;
        public String includePattern;
        public String excludePattern;
        public IScannerHandler[] scannerHandlers;

        /**
         * Compiled copies of the pattern strings, set by addScannerEntry and read by isMatch.
         */
        Pattern include;
        Pattern exclude;

        public int hashCode() {
            return url.hashCode();
        }

        public boolean equals(Object obj) {
            if (obj instanceof ScannerEntry) {
                if (((ScannerEntry) obj).url.equals(url)) {
                    return true;
                }
            }
            return false;
        }

    }

}
