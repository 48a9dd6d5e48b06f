/*
 * Holds the settings that a form panel hands to its sub-tab strategies and builders: the inquiry
 * being shown, the sub-tab container, group and usage, the box mode, the answer task service and
 * the form type. Each value sits in a plain field with a getter and setter. The values are read
 * when sub-tabs are built, so they must be set before that. Only box mode and form type have
 * defaults; the other fields stay null until set.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

public class FormPanelConfiguration {

	/**
	 * Kind of form the panel shows; NoResultSubTabSupportStrategy acts only on RESULT_VIEW.
	 */
	public enum FormType { 
		
		RESULT_VIEW,
		PROCESS_VIEW,
		ANSWER_WIZARD, 
		RELEASE_WIZARD, 
		REQUEST_WIZARD
		
	} 

	/**
	 * Read for its status by NoResultSubTabSupportStrategy and cast to BaseInquiry by
	 * AnswerModeSubTabBuildingStrategy, so it must be a BaseInquiry when answer pages are built.
	 */
	private IInquiry domainObject;
	private IMSubTabContainer subTabContainer;
	private ISubTabGroup subTabGroup;
	private ToolbarButtonSpecificSubTab.SubTabUsage subTabUsage;
	private BoxMode boxMode = BoxMode.VIEW;
	private AnswerTaskService answerService;
	/**
	 * Defaults to RESULT_VIEW, so a configuration whose type is never set is treated as a result
	 * view.
	 */
	private FormType formType = FormType.RESULT_VIEW;

	public IInquiry getDomainObject() {
		return domainObject;
	}

	public void setDomainObject(IInquiry domainObject) {
		this.domainObject = domainObject;
	}

	public IMSubTabContainer getSubTabContainer() {
		return subTabContainer;
	}

	public void setSubTabContainer(IMSubTabContainer subTabContainer) {
		this.subTabContainer = subTabContainer;
	}

	public ISubTabGroup getSubTabGroup() {
		return subTabGroup;
	}

	public void setSubTabGroup(ISubTabGroup subTabGroup) {
		this.subTabGroup = subTabGroup;
	}

	public com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab.SubTabUsage getSubTabUsage() {
		return subTabUsage;
	}

	public void setSubTabUsage(
			com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab.SubTabUsage subTabUsage) {
		this.subTabUsage = subTabUsage;
	}

	public BoxMode getBoxMode() {
		return boxMode;
	}

	public void setBoxMode(BoxMode boxMode) {
		this.boxMode = boxMode;
	}

	public FormType getFormType() {
		return formType;
	}

	public void setFormType(FormType formType) {
		this.formType = formType;
	}

	public AnswerTaskService getAnswerTaskService() {
		return answerService;
	}
	
	public void setAnswerTaskService(AnswerTaskService answerService) {
		this.answerService = answerService;
	}
	
}
