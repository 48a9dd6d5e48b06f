/*
 * Fixed set of icons a widget caption can show, each carrying a name string that it returns
 * through IIcon.
 */
package com.dradenor.suite.view.model.components.widget;

import com.dradenor.suite.common.icon.IIcon;

public enum WidgetIcon implements IIcon {
	
	DASHBOARD("dashboard"),
	OPT_MEASURE("mea"),
	INTERNAL_PERSON("InternalPerson"),
	EXTERNAL_PERSON("ExternalPerson"),
	MATERIAL_GROUP("MaterialGroup"),
	CLA("cla"),
	SUPPLIER("Supplier"), 
	ORGANIZATION("Organization"),
	EVA("eva"),
	EVA_SERIES("evaSeries"),
	OPT_PROJECT("meaProject"),
	RIS("ris"), 
	STI("sti"),
	QLF_ASSESSMENT("qlfAssessment"),
	QLF_REGISTRATION("qlfRegistration"), 
	QLF_ASSESSMENT_SERIES("qlfAssessmentSeries"),
	;

	/**
	 * Given by each constant; the strings differ in case style and are returned unchanged.
	 */
	private final String name;

	private WidgetIcon(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNameForGrid() {
		return getName();
	}
}
