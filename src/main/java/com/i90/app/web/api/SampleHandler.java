/*
 * Declares a sample interface: sayHello takes a name and a string map and returns a String, three
 * getters return a list, a SampleObject and a map, and testError may throw Exception.
 */
package com.i90.app.web.api;

import com.i90.app.web.dto.SampleObject;

import java.util.List;
import java.util.Map;

public interface SampleHandler {

	public String sayHello(String name, Map<String, java.lang.String> param);

	public List<SampleObject> getList();

	public SampleObject getObject();

	public Map<String, String> getMap();

	public void testError() throws Exception;
}
