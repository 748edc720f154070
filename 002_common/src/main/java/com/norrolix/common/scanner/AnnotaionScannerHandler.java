package com.norrolix.common.scanner;

import java.lang.annotation.Annotation;

/**
 * Subclasses name one annotation type; classes that do not carry it directly are ignored.
 */
public abstract class AnnotaionScannerHandler implements IScannerHandler {

    public abstract Class<? extends Annotation> getAnnotationClass();

    public abstract void processAnnotation(Class<?> klass, Annotation annotation);

    public void processClass(Class<?> klass) {
        // getAnnotation also finds annotations inherited through @Inherited.
        Annotation annotation = klass.getAnnotation(getAnnotationClass());
        if (annotation != null) {
            processAnnotation(klass, annotation);
        }
    }

}
