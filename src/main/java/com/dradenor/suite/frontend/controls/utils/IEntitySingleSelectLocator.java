/*
 * Declares lookups that return an entity single-select control by domain class, by class plus id,
 * or by dynamic reference.
 */
package com.dradenor.suite.frontend.controls.utils;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IEntitySingleSelectLocator {


     <T extends IDomainObject> CEntitySingleSelect<T> getSingleSelect(Class<T> clazz);

     <T extends IDomainObject> CEntitySingleSelect<T> getSingleSelect(Class<T> clazz, Long id );

    CEntitySingleSelect getSingleSelect(DynamicReference dynamicReference);

}
