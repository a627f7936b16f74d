/*
 * Runtime-retained type annotation that ties a message class to its numeric id, so the id can be
 * read by reflection.
 */
package com.i90.app.socket.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageEntity {
    public int id();
}
