/*
 * Lists forum media kinds, with unknow at ordinal 0 before the four real kinds.
 */
package com.i90.app.model.sns;

public enum ForumMediaType {
    unknow, text, pic, vedio, link
}
