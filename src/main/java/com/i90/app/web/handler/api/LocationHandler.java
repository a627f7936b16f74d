/*
 * Declares one call that returns the SwitchCityLoadData used when switching city.
 */
package com.i90.app.web.handler.api;

import com.i90.app.web.dto.SwitchCityLoadData;

/**
 * 切换城市应用接口，用户切换默认的地理位置。
 */
public interface LocationHandler {
	public SwitchCityLoadData loadSwitchData();
}
