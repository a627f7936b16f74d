/*
 * Describes one salary filter choice. It holds an id, a display title, and lower and upper monthly
 * bounds.
 */
package com.i90.app.model.dic;

import com.i90.app.model.BaseModel;

/**
 * 薪资范围选项(首页筛选), 作为 SearchCriteria.salaryOpt 原样传回服务端。
 */
public class SalaryRange extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;	// 显示名称, 如 "3000-5000元"
	/**
	 * floor and ceil are independent ints. This class does not compare them or enforce their
	 * order.
	 */
	private int floor;	// 月薪下限
	private int ceil;	// 月薪上限, 0 表示不限

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getCeil() {
		return ceil;
	}

	public void setCeil(int ceil) {
		this.ceil = ceil;
	}
}
