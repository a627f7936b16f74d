/*
 * Serializable pair of an int id and a display name, used for option lists such as education
 * levels.
 */
package com.i90.app.web.dto;

import java.io.Serializable;

/**
 * id 与名称（如学历选项）。
 */
public class IdNamePair implements Serializable {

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
