/*
 * Marks the id field of a model; RUNTIME retention lets it be read by reflection at run time, and
 * strategy falls back to APP_AUTO when it is left out.
 */
package com.i90.app.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JdbcId {
	/**
	 * id值生成策略
	 */
	IdGenerationType strategy() default IdGenerationType.APP_AUTO;
}
