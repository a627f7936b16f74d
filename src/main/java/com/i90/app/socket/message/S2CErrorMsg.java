/*
 * A server error message carrying a code and text. Its protocol id lives in the ID constant, which
 * the annotation reads too, so the two cannot drift apart.
 */
package com.i90.app.socket.message;

/**
 * 服务端错误通知 (协议ID 9001)
 */
@MessageEntity(id = S2CErrorMsg.ID)
public class S2CErrorMsg extends BaseMessage {

	private static final long serialVersionUID = 1L;
	/** 错误消息的协议ID (LinkModel 按 9001 识别) */
	public static final int ID = 9001;
	private int code;	// 错误码, 如 2015 登录失效
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
