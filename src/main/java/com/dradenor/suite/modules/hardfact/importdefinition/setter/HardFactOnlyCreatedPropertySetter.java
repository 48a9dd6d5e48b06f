/*
 * Applies an imported value to a HardFact only while it is new, and returns an existing HardFact
 * unchanged, with no comparison at all. Null or empty-string values and targets that are not a
 * HardFact pass through. The write is delegated to importObjectPropertiesUtils, which has to be
 * set through its setter before a new HardFact arrives.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

/**
 * Set property on HardFact, but only if HardFact is created.
 */
public class HardFactOnlyCreatedPropertySetter implements IPropertySetter {

	private ImportObjectPropertiesUtils importObjectPropertiesUtils;
	
	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		if (value == null || value.toString().isEmpty() || !(object instanceof  HardFact)) {
			return object;
		}
		HardFact hardFact = (HardFact) object;
		if (hardFact.isNew()) {
			importObjectPropertiesUtils.updateDomainObjectProperty(object, propertyName, value, null, 2);
		}
		return object;
	}

	public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
		this.importObjectPropertiesUtils = importObjectPropertiesUtils;
	}

}
