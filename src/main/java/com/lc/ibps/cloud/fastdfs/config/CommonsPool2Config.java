/*
 * Holds the connection-pool settings, which Spring injects from the fastdfs.pool.* properties
 * through @Value, with a fallback default for each property that is not set.
 */
package com.lc.ibps.cloud.fastdfs.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 连接池配置，未配置的参数取commons-pool2的默认值。
 */
@Component
public class CommonsPool2Config {

	@Value("${fastdfs.pool.test_on_borrow:false}")
	private boolean testOnBorrow;

	@Value("${fastdfs.pool.max_total:8}")
	private int maxTotal;

	@Value("${fastdfs.pool.max_idle:8}")
	private int maxIdle;

	@Value("${fastdfs.pool.min_idle:0}")
	private int minIdle;

	/**
	 * In commons-pool2, a non-positive interval means the idle-object evictor never runs, so
	 * min_evictable_idle_time_millis has an effect only once this is positive.
	 */
	@Value("${fastdfs.pool.time_between_eviction_runs_millis:-1}")
	private long timeBetweenEvictionRunsMillis;

	@Value("${fastdfs.pool.min_evictable_idle_time_millis:1800000}")
	private long minEvictableIdleTimeMillis;

	/**
	 * In commons-pool2, a negative wait makes a borrow from an exhausted pool block with no time
	 * limit.
	 */
	@Value("${fastdfs.pool.max_wait_millis:-1}")
	private long maxWaitMillis;

	public boolean isTestOnBorrow() {
		return this.testOnBorrow;
	}

	public int getMaxTotal() {
		return this.maxTotal;
	}

	public int getMaxIdle() {
		return this.maxIdle;
	}

	public int getMinIdle() {
		return this.minIdle;
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return this.timeBetweenEvictionRunsMillis;
	}

	public long getMinEvictableIdleTimeMillis() {
		return this.minEvictableIdleTimeMillis;
	}

	public long getMaxWaitMillis() {
		return this.maxWaitMillis;
	}

}
