/*
 * Holds a map from domain object classes to the single-select control classes used for them.
 */
package com.dradenor.suite.frontend.controls.utils;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.HashMap;
import java.util.Map;

public class ModuleSingleSelectDefinition {

    /**
     * Starts as an empty HashMap; the setter stores the caller's map itself, so the caller's later
     * changes show here.
     */
    Map<Class<? extends IDomainObject>, Class<? extends CEntitySingleSelect>> moduleSingleSelects = new HashMap<Class<? extends IDomainObject>, Class<? extends CEntitySingleSelect>>();

    public Map<Class<? extends IDomainObject>, Class<? extends CEntitySingleSelect>> getModuleSingleSelects() {
        return moduleSingleSelects;
    }

    public void setModuleSingleSelects(Map<Class<? extends IDomainObject>, Class<? extends CEntitySingleSelect>> moduleSingleSelects) {
        this.moduleSingleSelects = moduleSingleSelects;
    }

}
