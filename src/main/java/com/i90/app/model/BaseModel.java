package com.i90.app.model;

import java.io.Serializable;

/**
 * 所有模型的基类: 模型在客户端和服务端之间以 JSON 传输, 在客户端也会以 Java 序列化的方式缓存或在界面间传递,
 * 所以都是 Serializable。
 */
public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
