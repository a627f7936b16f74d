/*
 * Identifies a flash-sale participant by id and name, and implements Serializable directly.
 */
package com.i90.app.socket.message;

import java.io.Serializable;

/**
 * 参与秒杀的用户 (秒杀动作广播中)
 */
public class SecSkillUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
