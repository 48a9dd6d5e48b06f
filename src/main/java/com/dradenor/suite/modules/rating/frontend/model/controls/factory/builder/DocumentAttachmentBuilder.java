/*
 * Defines a builder that produces the attachment control container for one answer, supplies a
 * command that saves pending document changes, and reports the attachments added through it.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.Collection;

public interface DocumentAttachmentBuilder {
	
	/**
	 * In the shown implementation, the boolean is the edit flag, which enables the add, edit and
	 * delete controls and EDIT mode.
	 */
	CMAutoControlsContainer<CMControl> buildControlContainer(IAbstractAnswer answer, IDomainObjectFormPanel formPanel, boolean b);

	/** 
	 *@param label name of subtab
	 */
	void setLabelKeyAttachmentLayout (String label);
	ICommand getSaveCommand();
	void setDeleteAttachment(boolean value);
	Collection<DocumentAttachmentInfo> getDocumentAttributesContainer();
}
