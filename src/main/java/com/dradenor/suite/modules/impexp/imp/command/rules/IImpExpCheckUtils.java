/*
 * Contract for setting and checking properties of an import-export object by name; the transition
 * rules manager uses it to compare an object with an expected-state map.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;

import java.util.List;
import java.util.Map;

public interface IImpExpCheckUtils<ImpExp extends IImpExp, ImpExpError extends IImpExpError> {
   
    public boolean setImpExpProperties(ImpExp impExpObj, Map<String, Object> propertiesToSet, StringBuilder message);

    public boolean checkImpExpProperties(ImpExp impExpObj, Map<String, List<Object>> consistentState,
	    List<PropertyCheckResult> propertiesCheckResult, boolean strictCheck);
  
}
