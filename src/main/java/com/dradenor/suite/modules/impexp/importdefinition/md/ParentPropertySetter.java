/*
 * Sets the parent of a hierarchical entity during import and returns the same object.
 */
package com.dradenor.suite.modules.impexp.importdefinition.md;

import com.dradenor.suite.kernel.domain.HierarchicalBasicEntity;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Class to set parent for the import objects. 
 *
 */
public class ParentPropertySetter implements IPropertySetter {

	public static final String PARENT = "parent";
		
	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord recordToProcess) {
		// The assert runs only when assertions are enabled; otherwise an object that is not
		// hierarchical fails at the cast below.
		assert(object instanceof HierarchicalBasicEntity);
		HierarchicalBasicEntity hierObject = (HierarchicalBasicEntity) object;
		// Any other property name leaves the object unchanged. The value must be a hierarchical
		// entity or null.
		if(StringUtils.isNotEmpty(propertyName) && propertyName.equals(PARENT)){
			hierObject.setParent((HierarchicalBasicEntity)value);
		}
		return object;
	}

}
