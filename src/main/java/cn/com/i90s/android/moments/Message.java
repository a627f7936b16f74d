/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.i90s.android.moments;

public class Message {}
