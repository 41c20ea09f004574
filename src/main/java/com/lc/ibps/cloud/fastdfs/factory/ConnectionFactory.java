/*
 * Acts as a commons-pool2 factory that opens, checks and closes FastDFS tracker connections.
 * create keeps a tracker connection only when the tracker can name a storage server. It turns two
 * shapes of connect-timeout message into a MyException with a fixed text. makeObject wraps what
 * create returns, destroyObject closes the socket, and validateObject runs the tracker's active
 * test.
 */
package com.lc.ibps.cloud.fastdfs.factory;

import java.io.IOException;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.csource.common.MyException;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 通过原有的工厂的方法类实现创建连接的工厂。
 */
public class ConnectionFactory extends BasePooledObjectFactory<TrackerServer> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionFactory.class);

	@Override
	public TrackerServer create() throws Exception {
		TrackerClient trackerClient = new TrackerClient();
		TrackerServer trackerServer = trackerClient.getTrackerServer();
		try {
			// When no tracker server is obtained, the storage check is skipped and null is
			// returned.
			if (trackerServer != null) {
				StorageServer storageServer = trackerClient.getStoreStorage(trackerServer);
				if (storageServer == null) {
					// The tracker socket is closed here before the reference is dropped, so it is
					// not left open.
					trackerServer.getConnection().close();
					trackerServer = null;

				}
			}
		} catch (Exception ex) {
			trackerServer = null;
			LOGGER.error("ConnectionFactory creat()", ex);
			String error = ex.getMessage();

			String startError = "connect to server ";
			String endError0 = "fail, emsg:connect timed out";
			String midError1 = "fail, wait_time > ";
			String endError1 = "ms";

			if (StringUtils.hasText(error)) {
				// connect to server 203.0.113.10:22122 fail, emsg:connect timed out
				if (error.trim().startsWith(startError) && StringUtils.endsWithIgnoreCase(error.trim(), endError0)) {
					throw new MyException("Fastdfs网络连接超时");
				} else if (error.trim().startsWith(startError) && error.trim().contains(midError1)
						&& error.trim().endsWith(endError1)) {
					throw new MyException("Fastdfs网络连接超时");
				}
			}

			// Errors that match neither timeout shape are rethrown unchanged.
			throw ex;
		}
		return trackerServer;
	}

	@Override
	public PooledObject<TrackerServer> wrap(TrackerServer obj) {
		return new DefaultPooledObject<>(obj);
	}

	@Override
	public PooledObject<TrackerServer> makeObject() throws Exception {
		return this.wrap(this.create());
	}

	@Override
	public void destroyObject(PooledObject<TrackerServer> p) throws Exception {
		try {
			TrackerServer obj = p.getObject();
			// Only an IOException from closing is caught and logged, so the pool can go on
			// discarding the object.
			if (null != obj && null != obj.getConnection()) {
				obj.getConnection().close();
				LOGGER.info("关闭trackerServer正常");
			}
		} catch (IOException e) {
			LOGGER.error("关闭trackerServer异常", e);
		}

	}

	@Override
	public boolean validateObject(PooledObject<TrackerServer> p) {
		TrackerServer obj = p.getObject();

		try {
			if (null == obj) {
				return false;
			}
			if (null == obj.getConnection()) {
				return false;
			}

			// An IOException or MyException during the test counts as a failed check, so the pool
			// treats the connection as invalid.
			return obj.getConnection().activeTest();

		} catch (IOException e) {
			LOGGER.error("验证trackerServer异常", e);
			return false;

		} catch (MyException e) {
			LOGGER.error("验证trackerServer异常", e);
			return false;
		}
	}

}
