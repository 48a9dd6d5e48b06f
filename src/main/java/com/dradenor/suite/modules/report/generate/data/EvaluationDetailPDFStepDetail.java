/*
 * Plain bean for one answer step: a label title and description, plus two flags, active and
 * showTitle, both false until set.
 */
package com.dradenor.suite.modules.report.generate.data;

public class EvaluationDetailPDFStepDetail {
	private boolean active = false;
	private boolean showTitle = false;
	private String labelTitle;
	private String labelDescription;
	
	
	
	public EvaluationDetailPDFStepDetail() {
		super();
	}

	/**
	 * Fills only the two labels. The flags are reset to false, the same as their field defaults,
	 * so a step built this way starts inactive with its title hidden.
	 */
	public EvaluationDetailPDFStepDetail(String labelTitle, String labelDescription) {
		super();
    	this.labelTitle=labelTitle;
		this.labelDescription=labelDescription;
		this.active=false;
		this.showTitle=false;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isShowTitle() {
		return showTitle;
	}
	
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}
	
	public String getLabelTitle() {
		return labelTitle;
	}
	
	public void setLabelTitle(String labelTitle) {
		this.labelTitle = labelTitle;
	}
	
	public String getLabelDescription() {
		return labelDescription;
	}
	
	public void setLabelDescription(String labelDescription) {
		this.labelDescription = labelDescription;
	}
	
	
	
	
	
}
