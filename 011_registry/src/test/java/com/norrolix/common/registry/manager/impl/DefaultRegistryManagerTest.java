/*
 * Runs a registry manager outside OSGi over a plain folder that holds Sample.class, with the
 * service and script handlers added. It checks that a folder added as a String and then removed is
 * not scanned on start. It then adds the same folder as a File and checks that Sample's service
 * and echo function are registered.
 */
package com.norrolix.common.registry.manager.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.registry.manager.spi.RegistryManagerProvider;
import com.norrolix.common.registry.sample.Sample;
import com.norrolix.common.script.ScriptRegistryHandler;
import com.norrolix.common.script.SystemFunction;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.service.registry.handler.DefaultServiceRegistryHandler;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultRegistryManagerTest {

	@Test
	void scansAPlainDirectory(@TempDir Path tmp) throws Exception {
		// The folder name contains a space, which the scan has to handle.
		Path dir = tmp.resolve("a dir"), file = dir.resolve(Sample.class.getName().replace('.', '/') + ".class");
		Files.createDirectories(file.getParent());
		try (InputStream in = Sample.class.getResourceAsStream("Sample.class")) {
			// Copied to its package path so the folder looks like a class path root.
			Files.copy(in, file);
		}
		ServiceRegistry services = ServiceRegistry.getInstance();
		services.removeService("sample.echo"); // the test class path scan may have found it already
		IRegistryManager manager = RegistryManagerProvider.provider().createRegistryManager();
		manager.addHandler(new DefaultServiceRegistryHandler());
		manager.addHandler(new ScriptRegistryHandler());

		// a path given as a String is removed as the same entry it was added as
		manager.addBundle(dir.toString());
		manager.removeBundle(dir.toString());
		manager.start();
		// waitFinish after start, so the look-ups see the finished scan.
		manager.waitFinish();
		assertNull(services.getService("sample.echo"));

		manager.addBundle(dir.toFile());
		manager.start();
		manager.waitFinish();
		// The registered implementation is the Sample class itself.
		assertSame(Sample.class, services.getService("sample.echo").getServiceImplementation());
		String key = Sample.class.getName() + "_echo_String";
		assertEquals("hi!", SystemFunction.getMethod(key).invoke(SystemFunction.getInst(key), "hi"));
		// Stopped at the end, since the service registry is shared.
		manager.stop();
	}
}
