/*
 * Pairs a City with its job count and a hot value; both ints start at 0. It is the element type of
 * the china list in LocationJobStatData. Nothing here links hot to jobNum.
 */
package com.i90.app.web.dto;

import com.i90.app.model.dic.City;

import java.io.Serializable;

public class CityJobStatData implements Serializable {

    private static final long serialVersionUID = 1L;
    private City city;
    /**
     * 对应的招聘数
     */
    private int jobNum;
    private int hot;

    public City getCity() {
	return city;
    }

    public void setCity(City city) {
	this.city = city;
    }

    public int getJobNum() {
	return jobNum;
    }

    public void setJobNum(int jobNum) {
	this.jobNum = jobNum;
    }

    public int getHot() {
	return hot;
    }

    public void setHot(int hot) {
	this.hot = hot;
    }

}
