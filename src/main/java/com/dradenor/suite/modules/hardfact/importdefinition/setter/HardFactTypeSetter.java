/*
 * Sets a hard fact's type during import from the type code in the record's value. A new fact gets
 * the first type whose code equals that value, or the record fails with a not-found error. An
 * existing fact must already have that code; otherwise it is refreshed through the DAO and the
 * record is rejected.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.google.common.collect.Iterables;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactTypeLoaderImpl;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import org.hibernate.LockMode;

public class HardFactTypeSetter implements IPropertySetter {
	
	@Operator(HardFactType.class)
	private Loader<HardFactType> loader;
	
	private DAO<HardFact> dao = DAOImpl.createDAO(HardFact.class);

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		// A null value or a non-HardFact object is returned unchanged, so the record goes on
		// without a type change.
		if (value == null || !(object instanceof  HardFact)) {
			return object;
		}
		HardFact hardFact = (HardFact) object;
		// The value is cast to String, so any other value type throws ClassCastException here.
		String typeCode = (String) value;
		if (hardFact.isNew()) {
			// When several types match the code, only the first is used; the loader must be the
			// concrete loader class, because findByCode is called through a cast.
			HardFactType hft = Iterables.getFirst(((HardFactTypeLoaderImpl)loader).findByCode(typeCode, Condition.EQUALS), null);
			if (hft == null) {
				throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.typeNotFoundByCode").setSubstitutor(new SimpleSubstitutor(value)));
			}
			hardFact.setHardFactType(hft);
		} else {
			// Existing facts keep their type; a differing code undoes pending changes and rejects
			// the record.
			if (!typeCode.equals(hardFact.getHardFactType().getCode())) {
				((DAO) dao).refresh(object, LockMode.NONE);
				throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.type.values"));
			}
		}
		
		return object;
	}

}
