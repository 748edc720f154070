package com.norrolix.common.scanner;

import java.lang.annotation.Annotation;

/**
 * Subclasses name one annotation type; classes that do not carry it directly are ignored.
 */
public abstract class AnnotationScannerHandler implements IScannerHandler {

    /**
     * Must not return null, because getAnnotation throws on a null type.
     */
    public abstract Class<? extends Annotation> getAnnotationClass();

    /**
     * Called for each scanned class that carries the annotation; the result is the subclass's own
     * record of what it registered, or null.
     */
    public abstract Object classFound(Class<?> klass, Annotation annotation);

    public void processClass(Class<?> klass) {
        // getAnnotation also finds annotations inherited through @Inherited.
        Annotation annotation = klass.getAnnotation(getAnnotationClass());
        if (annotation != null) {
            // The record that classFound returns is dropped here.
            classFound(klass, annotation);
        }
    }

}
