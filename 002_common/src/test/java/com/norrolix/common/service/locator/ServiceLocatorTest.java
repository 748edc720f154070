/*
 * Tests name lookup through a ServiceLocator from ServiceLocatorFactory, an interceptor wrapped
 * around the looked-up service, and DAO lookup through DaoFactory. It also checks that
 * AnnotationServiceRegistry finds a service in a jar named by its SERVICE_CLASSPATH system
 * property.
 */
package com.norrolix.common.service.locator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.IJdbcDao;
import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.service.registry.Service;
import com.norrolix.common.service.registry.impl.AnnotationServiceRegistry;
import com.norrolix.common.service.registry.impl.AnnotationServiceRegistryProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The registry scans the folders that pom.xml passes in com.norrolix.service.classpath.
 */
class ServiceLocatorTest {

	public interface IEcho {
		String echo(String text);
	}

	/**
	 * The registry annotation gives this service the lookup name "i4.echo".
	 */
	@Service(name = "i4.echo")
	public static class EchoService implements IEcho {
		public String echo(String text) {
			return text;
		}
	}

	public interface IEchoDao {
	}

	@com.norrolix.common.service.Service
	public static class EchoDao extends JdbcDao implements IEchoDao {
	}

	@Test
	void servicesAreFoundByNameAfterTheScan() {
		ServiceLocator locator = ServiceLocatorFactory.create(true);
		// Interceptors are registered by interface; this one brackets the result of proceed, so
		// echo("hi") comes back as "[hi]".
		locator.registerInterceptors(IEcho.class, new Interceptor[] { inv -> "[" + inv.proceed() + "]" });
		IEcho echo = (IEcho) locator.lookup("i4.echo");
		assertEquals("[hi]", echo.echo("hi"));
		// A second lookup is expected to return the very same instance, not a new proxy.
		assertSame(echo, locator.lookup("i4.echo"));

		// a DAO marked with the other @Service, looked up the way 017 does
		Object dao = DaoFactory.getDao(IEchoDao.class);
		// The DAO must implement both its own interface and IJdbcDao, the latter inherited through
		// JdbcDao.
		assertTrue(dao instanceof IEchoDao && dao instanceof IJdbcDao);
	}

	@Test
	void scanGoesPastShortFileNames(@TempDir Path dir) throws Exception {
		String name = EchoService.class.getName().replace('.', '/') + ".class";
		File jar = dir.resolve("s.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
				InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			// An empty entry named "a", shorter than ".class", comes first, so the registry has to
			// pass over it to reach the class.
			out.putNextEntry(new JarEntry("a"));
			out.putNextEntry(new JarEntry(name));
			in.transferTo(out);
		}
		// The current value is saved so the property can be put back once the check ends.
		String old = System.getProperty(AnnotationServiceRegistry.SERVICE_CLASSPATH);
		System.setProperty(AnnotationServiceRegistry.SERVICE_CLASSPATH, jar.getPath());
		try {
			// A fresh registry reads the property, so the service must be found in the jar just
			// written.
			assertNotNull(new AnnotationServiceRegistryProvider().createServiceRegistry().getService("i4.echo"));
		} finally {
			System.setProperty(AnnotationServiceRegistry.SERVICE_CLASSPATH, old);
		}
	}
}
