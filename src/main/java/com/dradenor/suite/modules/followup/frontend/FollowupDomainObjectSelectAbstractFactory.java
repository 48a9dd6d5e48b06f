/*
 * Builds single-select and multi-select entity controls for domain objects of one class.
 * FollowupUtil picks the factory by looking up a domain-object class in a configurer's map.
 */
package com.dradenor.suite.modules.followup.frontend;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Collection;

public interface FollowupDomainObjectSelectAbstractFactory
{

    CEntitySingleSelect getSingleSelectControl( IDomainObject domainObject );

    CEntityMultiSelect getMultiSelectControl( Collection<? extends IDomainObject> domainObjects );
}
