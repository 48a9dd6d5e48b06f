/*
 * Writes an imported value to a new HardFact. For an existing one, it only checks that the value
 * matches the stored value. The property name is either plain or split once at its first dot into
 * an inner object and a property, and is read by reflection. When a stored non-null value differs
 * from the import, the HardFact is refreshed through the DAO and an ImportBusinessException is
 * thrown. A null stored value, or a null inner object, accepts any value without writing it.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ReflectUtil;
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

/**
 * Set property on HardFact.
 */
public class HardFactSimplePropertySetter implements IPropertySetter {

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
			Object oldValue = null;
			if (!propertyName.contains(".")) {
				// Any failure of the reflective read, including a null read method, is wrapped in
				// a RuntimeException.
				Method method = ReflectUtil.getReadMethod(object.getClass(), propertyName);
				try {
					oldValue = method.invoke(object);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} else {
				Object innerObject = null;
				// For "scope.name", the inner object comes from getScope(), and name is then read
				// from that object.
				String innerProperty = propertyName.substring(0, propertyName.indexOf("."));
				Method readMethod = ReflectUtil.getReadMethod(object.getClass(), innerProperty);
				try {
					innerObject = readMethod.invoke(object);
					if (innerObject != null) {
						Method method = ReflectUtil.getReadMethod(innerObject.getClass(), propertyName.substring(propertyName.indexOf(".")+1, propertyName.length()));
						oldValue = method.invoke(innerObject);
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
			if (oldValue != null) {
				// The comparison uses the imported value's own equals, so a String "5" never
				// equals a stored Long 5.
				if (!value.equals(oldValue)) {
					((DAO) dao).refresh(object, LockMode.NONE);
					// The label key contains the property name. For example, "scope.name" gives
					// validation.exception.hardFact.scope.name.values.
					throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact." + propertyName + ".values"));
				}
			}
		}
		return object;
	}

	public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
		this.importObjectPropertiesUtils = importObjectPropertiesUtils;
	}
}
