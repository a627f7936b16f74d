package com.i90.app.model.job;

/**
 * '学历：
0：无限制
1：初中
2：高中
3：中专
4：大专
5：本科
6:不限
'
 *
 */
public enum Education {

	/**
	 * The order matches the 0 to 6 codes in the header; keep it when adding values.
	 */
	unknow,
	junior,
	senior,
	technical,
	juniorCollege,
	bachelor,
	unlimit;


}
