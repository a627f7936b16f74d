/*
 * Abstract, empty Serializable root that several result classes here extend.
 */
package com.i90.app.web.dto;

import java.io.Serializable;

public abstract class BaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
