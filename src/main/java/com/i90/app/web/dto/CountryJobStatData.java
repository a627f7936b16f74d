/*
 * Pairs a Country with its job count, which starts at 0. It is the element type of the foreign
 * list in LocationJobStatData.
 */
package com.i90.app.web.dto;

import com.i90.app.model.dic.Country;

import java.io.Serializable;

public class CountryJobStatData implements Serializable {

    private static final long serialVersionUID = 1L;
    private Country country;
    /**
     * 对应的招聘数
     */
    private int jobNum;

    public Country getCountry() {
	return country;
    }

    public void setCountry(Country country) {
	this.country = country;
    }

    public int getJobNum() {
	return jobNum;
    }

    public void setJobNum(int jobNum) {
	this.jobNum = jobNum;
    }

}
