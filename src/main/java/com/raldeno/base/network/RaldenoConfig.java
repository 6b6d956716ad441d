package com.raldeno.base.network;

/**
 * 网络配置.
 */
public class RaldenoConfig {

	// 服务器根路径: 系统属性 raldeno.server, 未设置时为代码中的 BASE_URL (TEST1 后缀为空, getMethod() 即根路径)
	public static String BASEROOT = System.getProperty("raldeno.server", ServerUrlEnum.TEST1.getMethod());

	// 分页大小
	public static int PAGE_SIZE = 10;
}
