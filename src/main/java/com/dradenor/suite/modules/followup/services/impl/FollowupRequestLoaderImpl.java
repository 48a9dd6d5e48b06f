/*
 * Loads a followup request by id through the base loader, then initializes its caused business
 * object collection before returning, so it is loaded while the read-only transaction is still
 * open.
 */
package com.dradenor.suite.modules.followup.services.impl;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;

import org.springframework.transaction.annotation.Transactional;

public class FollowupRequestLoaderImpl extends DOLoaderImpl<FollowupRequest> {

	public FollowupRequestLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public FollowupRequest load(Long id) throws NoSuchObjectException {
		FollowupRequest fr = super.load(id);
		getDAO().initialize(fr.getCausedBusinessObjectCollection());
		return fr;
	}

}
