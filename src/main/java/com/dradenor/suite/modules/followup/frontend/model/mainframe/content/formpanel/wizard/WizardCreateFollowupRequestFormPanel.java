/*
 * Wizard form panel for creating a FollowupRequest; it keeps the generic new-domain-object wizard
 * behaviour and only supplies the entity icon, with both constructors leaving setup to the
 * superclass.
 */
package com.dradenor.suite.modules.followup.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.NewWizardDomainObjectFormPanel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;

public class WizardCreateFollowupRequestFormPanel extends NewWizardDomainObjectFormPanel<FollowupRequest>{

	/**
	 * constructor.
	 * @param title
	 */
	public WizardCreateFollowupRequestFormPanel(final TranslatableLabel title){
		super(title);
	}
	
	/**
	 * default constructor.
	 */
	public WizardCreateFollowupRequestFormPanel(){
		//nothing
	}

	@Override
	public IIcon getEntityIcon() {
		// A new icon object is built on each call rather than kept in a field.
		return new EntityIcon("Followup");
	}
}
