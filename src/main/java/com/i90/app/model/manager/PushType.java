/*
 * Lists push kinds, with unknow at ordinal 0 before sns, link and job.
 */
package com.i90.app.model.manager;

public enum PushType {
    unknow, sns, link, job
}
