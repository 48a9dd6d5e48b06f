/*
 * Writes a property on a new HardFact. For an existing HardFact, it rejects a value that differs
 * from the stored one. getObjectValue reads the stored value and can reach one level into a nested
 * object through a dotted name. On a mismatch, the HardFact is refreshed through the DAO and an
 * ImportBusinessException is thrown. importObjectPropertiesUtils has to be set before a new
 * HardFact arrives.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.hibernate.LockMode;

public class ScopeDateSetter implements IPropertySetter {

	private ImportObjectPropertiesUtils importObjectPropertiesUtils;
	
	private DAO<HardFact> dao = DAOImpl.createDAO(HardFact.class);
	
	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		if (value == null || value.toString().isEmpty() || !(object instanceof  HardFact)) {
			return object;
		}
		HardFact hardFact = (HardFact) object;
		if (hardFact.isNew()) {
			importObjectPropertiesUtils.updateDomainObjectProperty(object, propertyName, value, null, 2);
		} else {
			Object objectValue = getObjectValue(object, propertyName);
			// A null stored value also counts as a mismatch. Only the exact name "createOn" is
			// exempt, so on an existing HardFact it is neither written nor compared, while
			// "scope.createOn" is still checked.
			if(!propertyName.equals("createOn") && (objectValue == null || !objectValue.equals(value)) ) {
				((DAO) dao).refresh(object, LockMode.NONE);
				throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.unchanged.values"));
			}
		}
		return object;
	}

	/**
	 * For "scope.from", the inner object comes from getScope(), and from is then read on it. A
	 * null inner object yields null. If the first segment has no read method, the full dotted name
	 * is looked up on the outer class.
	 */
	public Object getObjectValue(Object object, String propertyName) {
		try {
			if (propertyName.contains(".")) {
				String innerProperty = propertyName.substring(0, propertyName.indexOf("."));
				Method readMethod = ImportObjectPropertiesUtils.getReadMethod(object.getClass(), innerProperty);
				if (readMethod != null) {
					object = readMethod.invoke(object);
					if (object != null) {
						propertyName = propertyName.substring(propertyName.indexOf(".")+1);
					}
				}
			}

			if (object == null) {
				return null;
			}

			Method readMethod = ImportObjectPropertiesUtils.getReadMethod(object.getClass(), propertyName);
			return readMethod.invoke(object);
		} catch (IllegalAccessException e) {
			// Reflection failures are rethrown unchecked, so the caller receives them as
			// RuntimeException.
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
		this.importObjectPropertiesUtils = importObjectPropertiesUtils;
	}

}
