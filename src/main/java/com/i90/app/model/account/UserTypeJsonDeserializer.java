/*
 * Turns a JSON value into a UserType. An integer token is treated as an ordinal. A string is
 * matched first against the constant names and then parsed as an ordinal. Anything left over
 * becomes UserType.unknow, so this method returns UserType.unknow instead of throwing for bad
 * input.
 */
package com.i90.app.model.account;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * UserType 的 JSON 反序列化: 接受数字代码 (0~9, 即 ordinal) 或常量名 (如 "vip")。
 * 超出范围的数字、不认识的名称都得到 unknow。
 */
public class UserTypeJsonDeserializer extends JsonDeserializer<UserType> {

	@Override
	public UserType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		JsonToken t = jp.getCurrentToken();
		// Codes are indexes into declaration order. Reordering or inserting UserType constants
		// changes what every stored code means.
		UserType[] values = UserType.values();
		if (t == JsonToken.VALUE_NUMBER_INT) {
			int code = jp.getIntValue();
			// For example, 3 gives values[3], while -1 or values.length falls to unknow.
			return code >= 0 && code < values.length ? values[code] : UserType.unknow;
		}
		String text = jp.getText();
		if (text != null) {
			text = text.trim();
			for (UserType type : values) {
				// The match is exact and case-sensitive after trimming. " vip " matches vip, but
				// "VIP" does not.
				if (type.name().equals(text)) {
					return type;
				}
			}
			// 数字以字符串形式给出, 如 "3"
			try {
				// A float such as 3.5 matches no name and fails parseInt here, so it ends as
				// unknow.
				int code = Integer.parseInt(text);
				return code >= 0 && code < values.length ? values[code] : UserType.unknow;
			} catch (NumberFormatException e) {
			}
		}
		// This is reached when the text is null or when the text is neither a name nor an integer.
		return UserType.unknow;
	}
}
