/*
 * Holds job-search filters and paging values, and turns the filters into a Solr query string
 * through the static toSolrQueryString. The builder writes each filter as field:value and joins
 * the clauses with AND, using the hasOpt flag. User text passes through escapeQueryChars first.
 * The builder always ends with a jstatus clause. The builder never reads start, rows, salaryOpt or
 * salaryDesc; these are only carried through their getters and setters.
 */
package com.i90.app.web.dto;

import com.i90.app.model.dic.SalaryRange;
import com.i90.app.model.job.JobStatus;

/**
 * 招聘职位搜索条件。
 */
public class SearchCriteria {

	/*检索条件*/
	private String cityName;

	/**
	 * Defaults to 0. When criteria is non-null it is always written as the first clause, so an
	 * unset value produces countryid:0.
	 */
	private int countryId;

	private String districtName;

	private String jobCatName;

	private SalaryRange salaryOpt;

	/** 已废弃**/
	private int salaryDesc = -1;

	/**
	 * -1 marks the floor as unset; the builder adds a salary clause only when the floor is above
	 * 0.
	 */
	private int salaryFloor = -1;

	/**
	 * -1 marks the ceiling as unset; the builder replaces any negative ceiling with
	 * Integer.MAX_VALUE.
	 */
	private int salaryCeil = -1;

	/**
	 * -1 marks it unset; only values above 0 add a reqEducation clause.
	 */
	private int reqEducation = -1;

	/*分页条件*/
	private int start = 0;

	/**
	 * Page size, default 10. setRows asserts it is above 0.
	 */
	private int rows = 10;


	/**
	 * Accepts a null criteria, which leaves only the free-text and status clauses. Example:
	 * countryId 1, cityName "New York", queryInput "java" give countryid:1 AND city:New\ York AND
	 * (jobName:java OR epName:java OR jobName:*java* OR epName:*java*) AND jstatus: followed by
	 * the ordinal of JobStatus.NORMAL.
	 */
	public static final String toSolrQueryString(SearchCriteria criteria, String queryInput){
		StringBuilder ret = new StringBuilder();
		boolean hasOpt = false;

		if(criteria != null){
			// hasOpt becomes true here without any condition, so every later clause in this block
			// is prefixed with AND.
			ret.append("countryid").append(":").append(criteria.countryId);
			hasOpt = true;

			if(criteria.cityName != null && criteria.cityName.length()>0){
				if(hasOpt){ret.append(" AND ");}
				ret.append("city").append(":").append(escapeQueryChars(criteria.cityName));
				hasOpt = true;
			}

			if(criteria.districtName != null && criteria.districtName.length()>0){
				if(hasOpt){ret.append(" AND ");}
				ret.append("district").append(":").append(escapeQueryChars(criteria.districtName));
				hasOpt = true;
			}

			if(criteria.jobCatName != null && criteria.jobCatName.length()>0){
				if(hasOpt){ret.append(" AND ");}
				ret.append("jobCatName").append(":").append(escapeQueryChars(criteria.jobCatName));
				hasOpt = true;
			}

			// a negative ceiling means no upper bound
			if(criteria.salaryCeil < 0){
				// Writes into the caller's object, so after this call getSalaryCeil returns
				// Integer.MAX_VALUE instead of a negative value.
				criteria.salaryCeil = Integer.MAX_VALUE;
			}

			// Example: floor 3000 and ceil -1 become salaryFloor:[3000 TO 2147483647]. A floor of
			// 0, or a ceiling equal to the floor, adds no clause.
			if(criteria.salaryFloor > 0 && criteria.salaryCeil > 0 && criteria.salaryCeil > criteria.salaryFloor){
				if(hasOpt){ret.append(" AND ");}
				ret.append("salaryFloor").append(":[").append(criteria.salaryFloor).append(" TO ").append(criteria.salaryCeil).append("]");
				hasOpt = true;
			}

			if(criteria.reqEducation>0){
				if(hasOpt){ret.append(" AND ");}
				ret.append("reqEducation").append(":").append(criteria.reqEducation);
			}
		}


		if(queryInput != null && queryInput.trim().length()>0){
			// The parentheses make the four OR terms act as one clause under the surrounding ANDs.
			if(hasOpt){ret.append(" AND (");}else{ret.append("(");}

			//full query on jobName and epName
			String q = escapeQueryChars(queryInput.trim());
			ret.append("jobName").append(":").append(q).append(" OR epName:").append(q);
			ret.append(" OR ");
			//wildcard query
			ret.append("jobName").append(":").append("*").append(q).append("*").append(" OR epName:").append("*").append(q).append("*").append(")");
			hasOpt = true;
		}

		//job collection status
		if(hasOpt){ret.append(" AND ");}
		// Always appended. With a null criteria and blank input the whole result is just jstatus:
		// followed by the ordinal.
		ret.append("jstatus").append(":").append(JobStatus.NORMAL.ordinal());
		return ret.toString();
	}

	/**
	 * Puts a backslash before each query-syntax character and each whitespace character, so the
	 * text is matched literally. Example: "C++ dev" becomes C\+\+\ dev.
	 */
	private static String escapeQueryChars(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '(' || c == ')' || c == ':'
					|| c == '^' || c == '[' || c == ']' || c == '"' || c == '{' || c == '}' || c == '~'
					|| c == '*' || c == '?' || c == '|' || c == '&' || c == ';' || c == '/'
					|| Character.isWhitespace(c)) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getJobCatName() {
		return jobCatName;
	}

	public void setJobCatName(String jobCatName) {
		this.jobCatName = jobCatName;
	}

	public int getSalaryFloor() {
		return salaryFloor;
	}

	public void setSalaryFloor(int salaryFloor) {
		this.salaryFloor = salaryFloor;
	}

	public int getSalaryCeil() {
		return salaryCeil;
	}

	public void setSalaryCeil(int salaryCeil) {
		this.salaryCeil = salaryCeil;
	}

	public int getReqEducation() {
		return reqEducation;
	}

	public void setReqEducation(int reqEducation) {
		this.reqEducation = reqEducation;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		// Java asserts run only when assertions are enabled, so without them a negative start is
		// stored unchecked.
		assert(start>=0);
		this.start = start;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		// Like setStart, this check applies only when assertions are enabled.
		assert(rows>0);
		this.rows = rows;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public SalaryRange getSalaryOpt() {
		return salaryOpt;
	}

	public void setSalaryOpt(SalaryRange salaryOpt) {
		this.salaryOpt = salaryOpt;
	}

	/**
	 * 已废弃
	 */
	@Deprecated
	public int getSalaryDesc() {
		return salaryDesc;
	}

	/**
	 * 已废弃
	 */
	@Deprecated
	public void setSalaryDesc(int salaryDesc) {
		this.salaryDesc = salaryDesc;
	}
}
