package com.i90.app.framework.rpc.client;

import java.lang.reflect.Type;

import org.codehaus.jackson.type.TypeReference;

/**
 * 由反射得到的 Type (如方法的泛型返回类型 List&lt;User&gt;) 构造的 TypeReference,
 * 用于 Jackson 按泛型类型反序列化。
 */
public class TypeReference4Reflect extends TypeReference<Object> {

	private Type type;

	public TypeReference4Reflect(Type type) {
		this.type = type;
	}

	@Override
	public Type getType() {
		return type;
	}
}
