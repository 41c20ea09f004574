/*
 * Runs the pool against a TrackerStub process on port 22122 that knows one storage server. The
 * test checks that a returned connection is lent out again as the same object, and that the pool
 * gives null once the tracker process has been killed.
 */
package com.lc.ibps.cloud.fastdfs.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.csource.fastdfs.TrackerServer;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ConnectionCommonsPool2FactoryTest {

	/**
	 * 按README的方式启动tracker替身，等到它开始监听。
	 */
	static Process startTracker(String... args) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TrackerStub.java");
		builder.command().addAll(List.of(args));
		Process tracker = builder.redirectErrorStream(true).start();
		// The stub prints one line only after its ServerSocket is bound, so reading that line
		// blocks until the port accepts connections. Error output is merged into the same stream,
		// so a startup error also ends the wait.
		new BufferedReader(new InputStreamReader(tracker.getInputStream())).readLine();
		return tracker;
	}

	@Test
	public void borrowReleaseAndBorrowAgain() throws Exception {
		// The property is set before the context is built so that @Value injects true, and each
		// borrow then validates the idle connection.
		System.setProperty("fastdfs.pool.test_on_borrow", "true");
		Process tracker = startTracker("22122", "group1", "127.0.0.1:23000");
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.lc.ibps.cloud.fastdfs")) {
			ConnectionCommonsPool2Factory factory = context.getBean(ConnectionCommonsPool2Factory.class);
			TrackerServer trackerServer = factory.getConnection();
			assertEquals(22122, trackerServer.getInetSocketAddress().getPort());
			factory.releaseConnection(trackerServer);
			assertSame(trackerServer, factory.getConnection());
			factory.releaseConnection(trackerServer);
			// Waiting for the process to exit makes sure the port is closed before the next borrow
			// validates the pooled connection.
			tracker.destroy();
			tracker.waitFor();
			assertNull(factory.getConnection());
		} finally {
			// This runs again here in case an assertion failed before the first destroy.
			tracker.destroy();
		}
	}

}
