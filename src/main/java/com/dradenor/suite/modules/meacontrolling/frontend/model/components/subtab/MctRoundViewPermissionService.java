/*
 * Changes the inherited round-view permission logic so that MctMilestone is ignored in the
 * view-all check. Before the parent's hasViewAllForAny runs, the classes to check are filtered and
 * milestones are removed.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.dradenor.suite.frontend.model.components.subtab.view360.DefaultRoundViewPermissionService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;

/**
 * MCT round View permission logic
 */
public class MctRoundViewPermissionService extends DefaultRoundViewPermissionService {

    /**
     * Passes the permission service straight to the parent; no state of its own is kept.
     */
    public MctRoundViewPermissionService(PermissionService permissionService) {
		super(permissionService);
	}

    /* (non-Javadoc)
     * @see com.dradenor.suite.frontend.model.components.subtab.view360.DefaultRoundViewPermissionService#hasViewAllForAny(java.lang.Iterable)
     */
	@Override
	protected boolean hasViewAllForAny(Iterable<Class> classesToCheck) 
	{
		// Milestones are left out of the check
		Iterable<Class> mctClassesToCheck = FluentIterable.from(classesToCheck)
				.filter(new Predicate<Class>() {
			@Override
			public boolean apply(Class input) {
				// For example, checking [MctProject, MctMilestone] hands only [MctProject] to the
				// parent, and a list holding only MctMilestone hands it an empty iterable.
				return !MctMilestone.class.equals(input);
			}
		});
		// The Guava filter is a lazy view, so the predicate runs while the parent iterates.
		return super.hasViewAllForAny(mctClassesToCheck);
	}

}
