/*
 * Supplies the FastDFS client settings injected by Spring: a retry count that defaults to 3 and
 * the name of the client properties file.
 */
package com.lc.ibps.cloud.fastdfs.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * FastDFS客户端配置。
 */
@Component
public class FastDFSConfig {

	@Value("${fastdfs.retry_count:3}")
	private int retryCount;

	@Value("${fastdfs.properties:fastdfs-client.properties}")
	private String properties;

	public int getRetryCount() {
		return this.retryCount;
	}

	public String getProperties() {
		return this.properties;
	}

}
