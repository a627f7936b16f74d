/*
 * Lists three user kinds in ordinal order: unknow, ordinary, then manager.
 */
package com.i90.app.model.manager;

public enum UserType {
    unknow, ordinary,manager
}
