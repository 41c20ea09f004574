/*
 * Starts a Spring context over the com.lc.ibps.cloud.fastdfs package, borrows one tracker
 * connection from ConnectionCommonsPool2Factory, prints its host:port and returns it to the pool.
 */
package com.lc.ibps.cloud.fastdfs;

import org.csource.fastdfs.TrackerServer;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.lc.ibps.cloud.fastdfs.factory.ConnectionCommonsPool2Factory;

/**
 * 示例：启动Spring容器，从连接池借出一个tracker连接，打印其地址后归还。
 */
public class FastDFSExample {

	public static void main(String[] args) throws Exception {
		// The try-with-resources closes the context even if the borrow throws, and the connection
		// is released before that close.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.lc.ibps.cloud.fastdfs")) {
			ConnectionCommonsPool2Factory factory = context.getBean(ConnectionCommonsPool2Factory.class);
			TrackerServer trackerServer = factory.getConnection();
			System.out.println(trackerServer.getInetSocketAddress().getHostString() + ":" + trackerServer.getInetSocketAddress().getPort());
			factory.releaseConnection(trackerServer);
		}
	}

}
