/*
 * Finds a class in a classification type whose name translation equals the given name exactly and
 * case-sensitively. For example, "Gold" does not match "gold". Iterables.find gets null as its
 * default, so the method returns null when nothing matches instead of throwing.
 */
package com.dradenor.suite.modules.cla.importdefinition;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.impexp.util.BaseImportUtil;

public class ClaImportUtil extends BaseImportUtil {

	public ClaClass findClassByName(final String className, ClaType type) {
		return Iterables.find(type.getClasses(), new Predicate<ClaClass>() {
			@Override
			public boolean apply(ClaClass claClass) {
				return claClass.getName().getTranslation().equals(className);
			}
		}, null);
	}
	
}
