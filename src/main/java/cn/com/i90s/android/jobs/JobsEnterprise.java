/*
 * Empty class with no fields or methods.
 */
package cn.com.i90s.android.jobs;

public class JobsEnterprise {}
