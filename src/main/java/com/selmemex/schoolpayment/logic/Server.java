/*
 * Holds the addresses Logic builds request URLs from. The two base-server fields are not final and
 * can be reassigned at runtime, while the other three are constants.
 */
package com.selmemex.schoolpayment.logic;

/**
 * 服务器数据地址
 */
public class Server {
	public static String URL_BASE_SERVER = "http://www.portal-host.example:9098";//接口
	public static String URL_BASE_SERVER_WEB = "http://www.portal-host.example:9090";//服务器
	public static final String URL_CENTER = "http://www.portal-host.example/index/fireWallTest.htm";//test
	public static final String URL_PRIVACY = "http://www.portal-host.example/index/userxy/service_secret.htm";// 隐私协议
	public static final String URL_LICENSE = "http://www.portal-host.example/index/userxy/agreement.htm";// 许可协议
}
