package com.i90.app.web.dto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchCriteriaTest {

	@Test
	public void noCriteriaAndBlankInputMatchesOnlyNormalJobs() {
		assertEquals("jstatus:1", SearchCriteria.toSolrQueryString(null, "  "));
	}

	@Test
	public void fieldsJoinWithAndAndTextIsEscaped() {
		SearchCriteria c = new SearchCriteria();
		c.setCityName("苏州");
		c.setDistrictName("工业 园区");
		c.setJobCatName("C++");
		c.setReqEducation(0);
		assertEquals("countryid:0 AND city:苏州 AND district:工业\\ 园区 AND jobCatName:C\\+\\+ AND jstatus:1",
				SearchCriteria.toSolrQueryString(c, null));
	}

	@Test
	public void negativeCeilingMeansNoUpperBound() {
		SearchCriteria c = new SearchCriteria();
		c.setSalaryFloor(5000);
		c.setSalaryCeil(-1);
		c.setReqEducation(3);
		assertEquals("countryid:0 AND salaryFloor:[5000 TO 2147483647] AND reqEducation:3 AND jstatus:1",
				SearchCriteria.toSolrQueryString(c, null));
		assertEquals(Integer.MAX_VALUE, c.getSalaryCeil());
	}

	@Test
	public void equalFloorAndCeilingAddNoSalaryClause() {
		SearchCriteria c = new SearchCriteria();
		c.setSalaryFloor(3000);
		c.setSalaryCeil(3000);
		assertEquals("countryid:0 AND jstatus:1", SearchCriteria.toSolrQueryString(c, null));
	}

	@Test
	public void keywordMatchesJobAndEnterpriseNamesExactlyAndByWildcard() {
		assertEquals("(jobName:a\\:b OR epName:a\\:b OR jobName:*a\\:b* OR epName:*a\\:b*) AND jstatus:1",
				SearchCriteria.toSolrQueryString(null, " a:b "));
	}
}
