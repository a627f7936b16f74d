/*
 * Empty serializable type returned by a test endpoint; it carries no fields.
 */
package com.i90.app.web.dto;

import java.io.Serializable;

/**
 * 测试接口 SampleHandler 返回的对象。
 */
public class SampleObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
