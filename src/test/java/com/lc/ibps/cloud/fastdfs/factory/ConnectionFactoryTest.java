/*
 * Tests ConnectionFactory directly, without Spring or a pool. It covers a tracker that knows no
 * storage, a connect that times out, and validation of a connection to a port where nothing
 * listens.
 */
package com.lc.ibps.cloud.fastdfs.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.csource.common.MyException;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.TrackerServer;
import org.junit.Test;

public class ConnectionFactoryTest {

	private final ConnectionFactory factory = new ConnectionFactory();

	@Test
	public void createGivesNullWithoutStorage() throws Exception {
		Process tracker = ConnectionCommonsPool2FactoryTest.startTracker("22123");
		try {
			// ClientGlobal holds static state that is shared by all tests, so each test sets its
			// own tracker list before calling create.
			ClientGlobal.initByTrackers("127.0.0.1:22123");
			// Started with only a port, TrackerStub answers the storage query with status 2, and
			// create is expected to give null.
			assertNull(this.factory.create());
		} finally {
			tracker.destroy();
		}
	}

	@Test
	public void createTurnsConnectTimeoutIntoMyException() throws Exception {
		// This server never accepts connections. The two connects fill its backlog of 1, so the
		// factory's connect is left waiting until the 500 ms timeout expires.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			for (int i = 0; i < 2; i++) {
				new Socket().connect(server.getLocalSocketAddress(), 500);
			}
			ClientGlobal.initByTrackers("127.0.0.1:" + server.getLocalPort());
			ClientGlobal.setG_connect_timeout(500);
			assertEquals("Fastdfs网络连接超时", assertThrows(MyException.class, this.factory::create).getMessage());
		}
	}

	@Test
	public void validateFailsWhenNobodyListens() throws Exception {
		int port;
		// The socket is bound only to obtain a free port and is then closed, so nothing listens on
		// that port.
		try (ServerSocket server = new ServerSocket(0)) {
			port = server.getLocalPort();
		}
		TrackerServer trackerServer = new TrackerServer(new InetSocketAddress("127.0.0.1", port), 0);
		assertFalse(this.factory.validateObject(new DefaultPooledObject<>(trackerServer)));
	}

}
