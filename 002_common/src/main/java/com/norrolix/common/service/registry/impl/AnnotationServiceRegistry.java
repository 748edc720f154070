/*
 * Builds the service registry by scanning the class path set in com.norrolix.service.classpath for
 * classes carrying either Service annotation and registering each with its interfaces. The
 * constructor runs start, so the scan finishes, or fails with ServiceException, before the
 * provider returns the registry. For each found class the inner handler builds a ServiceElement
 * and adds it to the pool; destroy stops the scanner before clearing the pool.
 */
package com.norrolix.common.service.registry.impl;

import com.norrolix.common.scanner.AnnotationScannerHandler;
import com.norrolix.common.scanner.ClassScanner;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.registry.Service;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.MalformedURLException;

/**
 * 基于注解的服务构建
 *
 */
public class AnnotationServiceRegistry extends ServiceRegistry {
    public static final String SERVICE_CLASSPATH = "com.norrolix.service.classpath";
    private ClassScanner       classScanner;

    protected AnnotationServiceRegistry(){
        start();
    }

    protected void start() throws ServiceException {
        // An unset or blank property leaves classScanner null and the registry empty.
        String clspath = System.getProperty(SERVICE_CLASSPATH);
        if (clspath == null || clspath.trim().length() == 0) {
            return;
        }
        classScanner = new ClassScanner();
        // Services are marked with this package's @Service or with com.norrolix.common.service.Service.
        IScannerHandler[] scannerHandlers = { new ServiceAnnotaionScannerHandler(Service.class),
            new ServiceAnnotaionScannerHandler(com.norrolix.common.service.Service.class) };
        // Each path in the list becomes its own scanner entry sharing the same two handlers; e.g.
        // two paths give two entries.
        String[] pathes = clspath.split(SystemUtil.PATH_SEPARATOR);
        for (String path : pathes) {
            ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
            // Only class files: the scanner takes every matched name for a class name.
            entry.includePattern = ".*\\.class";
            // Skips this registry package, so the annotation and registry classes themselves are
            // not scanned.
            entry.excludePattern = "com/norrolix/common/service/registry.*";
            try {
                entry.url = new File(path).toURI().toURL();
            } catch (MalformedURLException e) {
                throw new ServiceException(e);
            }
            entry.classLoader = Thread.currentThread().getContextClassLoader();
            entry.scannerHandlers = scannerHandlers;
            classScanner.addScannerEntry(entry);
        }
        classScanner.start();
        // Blocks until the scan ends, so the pool is complete when the constructor returns; a
        // failure while waiting becomes a ServiceException.
        if (!classScanner.isFinish()) {
            try {
                classScanner.waitFinish();
            } catch (Exception e) {
                throw new ServiceException(e);
            }
        }
    }

    @Override
    public void destroy() {
        // 未配置扫描路径时不会创建扫描器
        if (classScanner != null) {
            classScanner.stop();
        }
        super.destroy();
    }

    /**
     * 服务注解处理器
     * 
     */
    private class ServiceAnnotaionScannerHandler extends AnnotationScannerHandler {
        private final Class<? extends Annotation> annotationClass;

        ServiceAnnotaionScannerHandler(Class<? extends Annotation> annotationClass) {
            this.annotationClass = annotationClass;
        }

        @Override
        public Class<? extends Annotation> getAnnotationClass() {
            return annotationClass;
        }

        @Override
        public Object classFound(Class<?> clazz, Annotation annotation) {
            // A class that implements no interface is not registered.
            Class<?>[] interfaces = ReflectUtil.getAllInterfaces(clazz);
            if (interfaces == null || interfaces.length == 0) {
                return null;
            }
            // Each handler only receives its own annotation type, so whichever branch applies, its
            // cast holds.
            String name = annotation instanceof Service ? ((Service) annotation).name()
                : ((com.norrolix.common.service.Service) annotation).name();
            ServiceElement se = new ServiceElement();
            se.setServiceInterfaces(interfaces);
            se.setServiceImplementation(clazz);
            if (name == null || name.trim().length() == 0) {
                // A blank name falls back to the first interface's fully qualified name; e.g. a
                // class implementing only a.b.Foo, with no name given, is stored as "a.b.Foo".
                name = interfaces[0].getName();
            }
            se.setServiceName(name);
            // A later class that resolves to the same name replaces an earlier one in the pool.
            AnnotationServiceRegistry.this.addService(se);
            return se;
        }
    }
}
