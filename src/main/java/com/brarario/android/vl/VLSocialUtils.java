/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarario.android.vl;

public class VLSocialUtils {

}
