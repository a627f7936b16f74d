package com.i90.app.model.dic;

/**
 * JobInfo.domainType has no default, so it starts null rather than unknow.
 */
public enum JobDomainType {
	unknow,//通用
	manufacture,//制造 function App
	japanese//日企 web
}
