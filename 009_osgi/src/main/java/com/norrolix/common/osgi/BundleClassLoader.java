package com.norrolix.common.osgi;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * A class loader over a bundle: classes and resources are looked up through the bundle's own
 * class space, so the class scanner loads a bundle's classes as the framework does.
 */
public class BundleClassLoader extends ClassLoader {
    private final Bundle bundle;

    public BundleClassLoader(Bundle bundle) {
        // With a null parent, only the bootstrap loader is asked first, so every other class comes
        // from the bundle and not from the caller's loader.
        super(null);
        this.bundle = bundle;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Reached only after the bootstrap lookup fails. The bundle throws ClassNotFoundException
        // itself when the class is missing.
        return bundle.loadClass(name);
    }

    @Override
    protected URL findResource(String name) {
        return bundle.getResource(name);
    }
}
