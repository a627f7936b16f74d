/*
 * A mutable bean for one call, holding an id, the method name and its positional arguments, all
 * null until set.
 */
package com.i90.app.framework.rpc.client;

/**
 * 请求体: {"id", "method", "params"}。
 */
public class RPCRequest {

	private String id;
	private String method;
	/**
	 * The setter stores the caller's array itself, so later changes to that array show up here.
	 */
	private Object[] params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
