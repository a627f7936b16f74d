package com.i90.app.framework.rpc.client;

import java.util.Map;

/**
 * RPC 调用异常。服务端返回的错误为 {"code", "message", "ojb"}, code 为错误码(如 2015 登录失效);
 * 客户端自身的错误用负数: -1 协议错误, -2 解析错误, -3 IO 错误, -4 其他错误。
 * 处理器接口的方法不声明 throws, 所以它是非受检异常。
 */
public class RPCException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code;
	/**
	 * 服务端随错误返回的附加数据 ("ojb"), 没有时为 null
	 */
	private Map<String, Object> obj;

	public RPCException(int code, String message) {
		super(message);
		this.code = code;
	}

	public RPCException(int code, String message, Map<String, Object> obj) {
		super(message);
		this.code = code;
		this.obj = obj;
	}

	public RPCException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
