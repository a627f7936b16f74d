/*
 * Declares sample calls. They return a greeting from a name and a map, run testError (which
 * declares throws Exception), and return a SampleObject, a list of them and a string map.
 */
package com.i90.app.web.handler.api;

import com.i90.app.web.dto.SampleObject;

import java.util.List;
import java.util.Map;

/**
 * 用于测试的接口。
 */
public interface SampleHandler {
	
	public String sayHello(String name, Map<String, String> request);
	
	public void testError() throws Exception;
	
	public SampleObject getObject();
	
	public List<SampleObject> getList();

	public Map<String, String> getMap();
	
}
