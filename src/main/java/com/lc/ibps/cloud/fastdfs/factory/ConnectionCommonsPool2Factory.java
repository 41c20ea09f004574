/*
 * Sets up a shared pool of FastDFS tracker connections on the first call to getConnection, then
 * lends connections out and takes them back. The pool field is static, so every instance uses the
 * same pool. The null check and setup run while holding this instance's lock. The FastDFS client
 * settings are loaded before the pool is built, because the pool's ConnectionFactory creates each
 * TrackerClient from those global settings.
 */
package com.lc.ibps.cloud.fastdfs.factory;

import com.lc.ibps.cloud.fastdfs.config.CommonsPool2Config;
import com.lc.ibps.cloud.fastdfs.config.FastDFSConfig;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.TrackerServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 通过连接池方式来创建连接池工厂，该方式通过配置参数来创建不同的连接池。
 */
@Component
public class ConnectionCommonsPool2Factory {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionFactory.class);

	@Autowired
	private FastDFSConfig fastDFSConfig;

	@Autowired
	private CommonsPool2Config poolConfig;

	private static GenericObjectPool<TrackerServer> pool = null;

	public TrackerServer getConnection() throws Exception {
		synchronized (this) {
			if (null == pool) {
				// This must run before initPool, since connections created by the pool read the
				// tracker settings that ClientGlobal holds.
				this.initClientGlobal();
				this.initPool();
			}
		}
		int count = 0;
		TrackerServer conn = null;
		// Borrowing is tried up to retryCount times, and each failure is logged. For example, with
		// retryCount 3, two failures and then a success returns a connection on the third try. If
		// retryCount is 0 or every try fails, null is returned, so callers must check for it.
		while (conn == null && count < this.fastDFSConfig.getRetryCount()) {
			try {
				count++;
				conn = pool.borrowObject();
			} catch (Exception e) {
				LOGGER.error("connectionCommonsPool2Factory.getConnection()错误", e);
			}
		}
		return conn;
	}

	/**
	 * 释放连接
	 *
	 * @param client 连接对象实例
	 *
	 */
	public void releaseConnection(TrackerServer client) {
		try {
			// The client should be one borrowed from this pool. Any error here, including one from
			// a pool not yet created, is only logged.
			pool.returnObject(client);
		} catch (Exception e) {
			LOGGER.error("释放连接错误:", e);
		}

	}

	private void initPool() {
		pool = new GenericObjectPool<>(new ConnectionFactory());
		// With testOnBorrow set, each borrow first runs ConnectionFactory.validateObject and
		// discards connections that fail it.
		pool.setTestOnBorrow(this.poolConfig.isTestOnBorrow());
		pool.setMaxTotal(this.poolConfig.getMaxTotal());
		pool.setMaxIdle(this.poolConfig.getMaxIdle());
		pool.setMinIdle(this.poolConfig.getMinIdle());
		pool.setTimeBetweenEvictionRunsMillis(this.poolConfig.getTimeBetweenEvictionRunsMillis());
		pool.setMinEvictableIdleTimeMillis(this.poolConfig.getMinEvictableIdleTimeMillis());
		pool.setMaxWaitMillis(this.poolConfig.getMaxWaitMillis());
	}

	private void initClientGlobal() throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("{}", this.fastDFSConfig.getProperties());
		}
		ClientGlobal.initByProperties(this.fastDFSConfig.getProperties());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.info(ClientGlobal.configInfo());
		}
	}

}
