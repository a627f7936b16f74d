/*
 * Holds a district dictionary entry as a bean with an int id and a name.
 */
package com.i90.app.model.dic;

import com.i90.app.model.BaseModel;

/**
 * 城市下的区(县)
 */
public class District extends BaseModel {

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
