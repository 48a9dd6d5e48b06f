/*
 * Represents one row of the project plan report: a measure (level 1) or an activity (level 2),
 * with planned and actual start and end dates, a status, a time status and a responsible name. The
 * level chosen in the constructor decides which of the two status fields is filled and which one
 * getStatusStringPresentation reads. The fields ending in Str hold display texts that callers set
 * separately; nothing here derives them from the dates or statuses.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;

import java.util.Date;

public class MctProjectPlanReportDataNode {

	public static final int LEVEL_MEASURE = 1;
	public static final int LEVEL_ACTIVITY = 2;

	private String name;

	private int level;

	private Date plannedDateStart;

	private Date plannedDateEnd;

	private Date actualDateStart;

	private Date actualDateEnd;

	private MctMeasureStatus statusMeasure;

	private MctActivityStatus statusActivity;

	private MctTimeStatus timeStatus;

	private String plannedDateStartStr;

	private String plannedDateEndStr;

	private String statusStr;

	private String timeStatusStr;

	private String suppliersStr;

	private String responsible;

	/**
	 * A level other than LEVEL_MEASURE or LEVEL_ACTIVITY throws InfrastructureException. status
	 * must match the level, an MctMeasureStatus for level 1 and an MctActivityStatus for level 2,
	 * or the cast throws ClassCastException; null passes the cast and leaves both status fields
	 * null.
	 */
	public MctProjectPlanReportDataNode(String name, int level, Date plannedDateStart, Date plannedDateEnd,
			Date actualDateStart, Date actualDateEnd, Object status, MctTimeStatus timeStatus, String responsible) {
		super();
		this.name = name;
		this.level = level;
		// Start dates are set only here, through private setters; the end dates also have public
		// setters and can change later.
		this.setPlannedDateStart(plannedDateStart);
		this.setPlannedDateEnd(plannedDateEnd);
		this.setActualDateStart(actualDateStart);
		this.setActualDateEnd(actualDateEnd);
		switch (level) {
		case LEVEL_MEASURE: {
			statusMeasure = (MctMeasureStatus) status;
			break;
		}
		case LEVEL_ACTIVITY: {
			statusActivity = (MctActivityStatus) status;
			break;
		}
		default:
			throw new InfrastructureException(new TranslatableLabel("infrastructure.exception.invalid.report.level"));
		}
		this.timeStatus = timeStatus;
		this.responsible = responsible;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public Date getPlannedDateStart() {
		return DateUtil.safeCopy(plannedDateStart);
	}

	private void setPlannedDateStart(Date plannedDateStart) {
		this.plannedDateStart = DateUtil.safeCopy(plannedDateStart);
	}

	public Date getPlannedDateEnd() {
		return DateUtil.safeCopy(plannedDateEnd);
	}

	public void setPlannedDateEnd(Date plannedDateEnd) {
		this.plannedDateEnd = DateUtil.safeCopy(plannedDateEnd);
	}

	private void setActualDateStart(Date actualDateStart) {
		this.actualDateStart = DateUtil.safeCopy(actualDateStart);
	}

	public Date getActualDateStart() {
		return DateUtil.safeCopy(actualDateStart);
	}

	public Date getActualDateEnd() {
		return DateUtil.safeCopy(actualDateEnd);
	}

	public void setActualDateEnd(Date actualDateEnd) {
		this.actualDateEnd = DateUtil.safeCopy(actualDateEnd);
	}

	public MctMeasureStatus getStatusMeasure() {
		return statusMeasure;
	}

	public MctActivityStatus getStatusActivity() {
		return statusActivity;
	}

	/**
	 * Reads the status field that matches the level, so a node built with a null status throws
	 * NullPointerException here. The trailing null is reached only for other levels, which the
	 * constructor already rejects.
	 */
	public String getStatusStringPresentation() {
		switch (level) {
		case LEVEL_MEASURE: {
			return statusMeasure.toString();
		}
		case LEVEL_ACTIVITY: {
			return statusActivity.toString();
		}
		}
		return null;
	}

	public MctTimeStatus getTimeStatus() {
		return timeStatus;
	}

	public String getResponsible() {
		return responsible;
	}

	public String getPlannedDateStartStr() {
		return plannedDateStartStr;
	}

	public void setPlannedDateStartStr(String plannedDateStartStr) {
		this.plannedDateStartStr = plannedDateStartStr;
	}

	public String getPlannedDateEndStr() {
		return plannedDateEndStr;
	}

	public void setPlannedDateEndStr(String plannedDateEndStr) {
		this.plannedDateEndStr = plannedDateEndStr;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getSuppliersStr() {
		return suppliersStr;
	}

	public void setSuppliersStr(String suppliersStr) {
		this.suppliersStr = suppliersStr;
	}

	public String getTimeStatusStr() {
		return timeStatusStr;
	}

	public void setTimeStatusStr(String timeStatusStr) {
		this.timeStatusStr = timeStatusStr;
	}

}
