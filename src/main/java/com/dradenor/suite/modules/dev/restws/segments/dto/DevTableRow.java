/*
 * One row of a dev segment table, made of four column cells: project, action name, planned start
 * and planned end. Each cell field starts with a fresh instance, so a new row has all four cells
 * present with null cell values.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="dev-table-row", namespace="http://dradenor.com/suite/segments")
public class DevTableRow extends SegmentTableRow {

	/**
	 * Serialized as a class element; getProject/setProject and getEvaClass/setEvaClass both read
	 * and write this same field.
	 */
	@XmlElement(name="class")
	private DevProject project = new DevProject();

	@XmlElement(name="action_name")	
	private ActionName actionName= new ActionName();
	
	@XmlElement(name="planned_start")
	private PlannedStart plannedStart=new PlannedStart();
	
	@XmlElement(name="planned_end")
	private PlannedEnd plannedEnd=new PlannedEnd();

	public ActionName getActionName() {
		return actionName;
	}

	public void setActionName(ActionName actionName) {
		this.actionName = actionName;
	}

	public DevProject getEvaClass() {
		return project;
	}

	public void setEvaClass(DevProject evaClass) {
		this.project = evaClass;
	}

	public DevProject getProject() {
		return project;
	}

	public void setProject(DevProject project) {
		this.project = project;
	}

	public PlannedStart getPlannedStart() {
		return plannedStart;
	}

	public void setPlannedStart(PlannedStart plannedStart) {
		this.plannedStart = plannedStart;
	}

	public PlannedEnd getPlannedEnd() {
		return plannedEnd;
	}

	public void setPlannedEnd(PlannedEnd plannedEnd) {
		this.plannedEnd = plannedEnd;
	}
	
	
}
