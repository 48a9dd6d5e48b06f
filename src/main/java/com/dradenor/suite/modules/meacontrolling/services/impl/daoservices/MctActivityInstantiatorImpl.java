/*
 * Creates a new activity through the inherited instantiator and records the current user as its
 * respondent. The respondent is therefore fixed at the moment the activity is created.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;

public class MctActivityInstantiatorImpl extends DOInstantiatorImpl<MctActivity> {
	
	public MctActivityInstantiatorImpl(Class domainClass) {
		super(domainClass);
	}
	
	@Override
	public MctActivity instantiate() {
		MctActivity activity = super.instantiate();
		activity.setRespondent(CurrentUser.get());
		return activity;
	}

}
