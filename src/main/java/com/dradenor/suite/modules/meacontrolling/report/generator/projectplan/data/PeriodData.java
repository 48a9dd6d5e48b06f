/*
 * Represents a time span with a start, a finish and a display name, which can hold its own list of
 * sub-periods. MctProjectPlanReportData builds one root spanning the whole report range, whose
 * sub-periods are its months, quarters or years in order.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeriodData {
	
	public static final int PERIOD_MONTH = 0;
	public static final int PERIOD_QUARTER = 1;
	public static final int PERIOD_YEAR = 2;
	
	/**
	 * Defaults to PERIOD_MONTH; the setter accepts any int.
	 */
	private int periodType = PERIOD_MONTH;
	
	private Date dateMin;
	
	private Date dateMax;
	
	private String name;
	
	/**
	 * Starts empty; addSubPeriod appends to whichever list setSubPeriods last installed.
	 */
	private List<PeriodData> subPeriods = new ArrayList<PeriodData>();

	public int getPeriodType() {
		return periodType;
	}

	public void setPeriodType(int periodType) {
		this.periodType = periodType;
	}

	public Date getDateStart() {
		return DateUtil.safeCopy(dateMin);
	}

	public void setDateStart(Date dateMin) {
		this.dateMin = DateUtil.safeCopy(dateMin);
	}

	public Date getDateFinish() {
		return DateUtil.safeCopy(dateMax);
	}

	public void setDateFinish(Date dateMax) {
		this.dateMax = DateUtil.safeCopy(dateMax);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PeriodData> getSubPeriods() {
		return subPeriods;
	}

	public void setSubPeriods(List<PeriodData> subPeriods) {
		this.subPeriods = subPeriods;
	}
	
	public void addSubPeriod(PeriodData subPeriodData) {
		this.subPeriods.add(subPeriodData);
	}

}
