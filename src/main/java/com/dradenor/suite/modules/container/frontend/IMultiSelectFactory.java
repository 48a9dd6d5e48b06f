/*
 * Declares a container factory that also builds entity multi-select controls, either from a given
 * collection of domain objects or with no input list.
 */
package com.dradenor.suite.modules.container.frontend;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.IContainerFactory;

import java.util.Collection;

@SuppressWarnings({"rawtypes"})
public interface IMultiSelectFactory extends IContainerFactory {
	
	 CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> dtoList);
	 CEntityMultiSelect getDtoMultiSelectControl();

}
