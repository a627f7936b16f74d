/*
 * Splits job counts into two lists. china holds CityJobStatData entries and foreign holds
 * CountryJobStatData entries. Both stay null, not empty, until set.
 */
package com.i90.app.web.dto;

import java.io.Serializable;
import java.util.List;

public class LocationJobStatData implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<CityJobStatData> china;
    private List<CountryJobStatData> foreign;

    public List<CityJobStatData> getChina() {
	return china;
    }

    public void setChina(List<CityJobStatData> china) {
	this.china = china;
    }

    public List<CountryJobStatData> getForeign() {
	return foreign;
    }

    public void setForeign(List<CountryJobStatData> foreign) {
	this.foreign = foreign;
    }

}
