/*
 * Gathers home page data into one CacheableData object: a city detail, recruit zones, banners, job
 * categories, salary ranges and education options. Every field is a reference that stays null
 * until its setter runs. Each list getter returns the stored list itself, so callers share it with
 * this object.
 */
package com.i90.app.web.dto;

import com.i90.app.model.dic.JobCat;
import com.i90.app.model.dic.SalaryRange;
import com.i90.app.model.job.Homebanner;
import com.i90.app.model.job.RecruitZone;

import java.util.List;

public class HomePageInfo extends CacheableData {

    private static final long serialVersionUID = 1L;
    private CityDetailData city;                 //首页明细地区
    private List<RecruitZone> recruitZoneList;   //地区列表集合
    private List<Homebanner> banners;
    private List<JobCat> jobCats;
    private List<SalaryRange> salaryRanges;
    /**
     * Education options are plain IdNamePair items rather than a dedicated model type.
     */
    private List<IdNamePair> educations;          //学历

    public CityDetailData getCity() {
		return city;
	}

	public void setCity(CityDetailData city) {
		this.city = city;
	}


	public List<Homebanner> getBanners() {
	return banners;
    }

    public void setBanners(List<Homebanner> banners) {
	this.banners = banners;
    }

    public List<JobCat> getJobCats() {
	return jobCats;
    }

    public void setJobCats(List<JobCat> jobCats) {
	this.jobCats = jobCats;
    }

    public List<SalaryRange> getSalaryRanges() {
	return salaryRanges;
    }

    public void setSalaryRanges(List<SalaryRange> salaryRanges) {
	this.salaryRanges = salaryRanges;
    }

	public List<IdNamePair> getEducations() {
		return educations;
	}

	public void setEducations(List<IdNamePair> educations) {
		this.educations = educations;
	}

	public List<RecruitZone> getRecruitZoneList() {
		return recruitZoneList;
	}

	public void setRecruitZoneList(List<RecruitZone> recruitZoneList) {
		this.recruitZoneList = recruitZoneList;
	}
	
}
