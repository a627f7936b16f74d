/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.brarario.android.vl;

public class RemoteSeviceClint {
}
