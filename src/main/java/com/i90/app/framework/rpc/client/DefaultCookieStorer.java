/*
 * Stores cookie lists as JSON files, one per namespace. Each file is named from the base path plus
 * "." plus the namespace, and a null namespace becomes "default". The constructor fixes the base
 * path once: the directory defaults to the system temp directory and the file name to
 * cookies.data. With both null and namespace "user", the file is <tmpdir>/cookies.data.user. The
 * read type is taken from loadCookies' generic return type, so Jackson can rebuild CookieData
 * elements.
 */
package com.i90.app.framework.rpc.client;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class DefaultCookieStorer implements CookieStorer {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private String cookieFileName;
	private Type cookieDataType;

	public DefaultCookieStorer() {
		this(null, null);
	}

	public DefaultCookieStorer(String cookieFileName) {
		this(null, cookieFileName);
	}

	//如果cookieFilePath不传则默认存放在操作系统的TEMP目录中
	public DefaultCookieStorer(String cookieFilePath, String cookieFileName) {

		// Directories are created only for a caller-supplied path; the temp directory is used as
		// it is.
		if(cookieFilePath == null) {
			cookieFilePath = getSysTempDir();
		} else {
			File cookieFileDir = new File(cookieFilePath);
			if(!cookieFileDir.isDirectory()) {
				cookieFileDir.mkdirs();
			}
		}

		//如果cookieFileName为空则默认为cookies.data
		cookieFileName = cookieFileName == null ? "cookies.data" : cookieFileName;
		this.cookieFileName = cookieFilePath + "/" + cookieFileName;

		try {
			// Uses getClass(), so a subclass that overrides loadCookies with another generic
			// return type changes what is deserialized. A reflection failure aborts construction.
			Type cookieDataType = getClass().getMethod("loadCookies", String.class).getGenericReturnType();
			this.cookieDataType = cookieDataType;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getSysTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	@Override
	public void deleteCookies(String namespace) {

		File cookieFile = new File(cookieFileName + "." + getNamespace(namespace));
		if(cookieFile.exists()) {
			cookieFile.delete();
		}
	}

	@Override
	public void saveCookies(String namespace, List<CookieData> cookieList) {
		try {
			// Overwrites any existing file for the namespace. Any failure is rethrown as an
			// unchecked exception.
			FileOutputStream cookieFileStream = new FileOutputStream(new File(cookieFileName + "." + getNamespace(namespace)));
			MAPPER.writeValue(cookieFileStream, cookieList);
			cookieFileStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CookieData> loadCookies(String namespace) {

		File cookieFile = new File(cookieFileName + "." + getNamespace(namespace));
		// A missing file and an unreadable one both return null, not an empty list. Read errors
		// are only printed, so callers must handle null.
		if(cookieFile.exists()) {
			try {
				return MAPPER.readValue(cookieFile, new TypeReference4Reflect(cookieDataType));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private String getNamespace(String namespace) {
		return namespace == null ? "default" : namespace;
	}
}
