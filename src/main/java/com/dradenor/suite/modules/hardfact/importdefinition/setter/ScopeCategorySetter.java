/*
 * Links a category to the scope of a new HardFact. For an existing HardFact, it instead checks
 * that the record's codes match the current category. The codes come from fillCodes, so the
 * incoming value is ignored, and a record without any code is skipped. For a new HardFact, the
 * category is looked up by all three codes and added. If none is found, an ImportBusinessException
 * is thrown naming slmCode, or vsmId when slmCode is absent. On an existing HardFact, a mismatch
 * refreshes it through the DAO and throws.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;

import java.util.Set;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ScopeCategorySetter extends AbstractScopeEntitySetter {

	@Autowired
	@Qualifier("categoryServiceUtil")
	private CategoryServiceUtil categoryServiceUtil;
	
	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		// This has to run before the checks below, because they read the codes it fills.
		fillCodes(recordToProcess);
		
		// The value itself is not used; the category is looked up by the codes of the record.

		if ((slmCode == null && vsmId == null && localvsmId == null) || !(object instanceof  HardFact)) {
			return object;
		}
		HardFact hardFact = (HardFact) object;
		if (hardFact.isNew()) {
			MaterialGroup category = (MaterialGroup) (Object) categoryServiceUtil.findByCodeAndVsmIdAndLocalVsmId(slmCode, vsmId, localvsmId);
			if (category == null) {
				throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.categoryNotFoundByCode").setSubstitutor(new SimpleSubstitutor(slmCode != null ? slmCode : vsmId)));
			}
			// The category is added to the existing collection, so categories already present
			// stay.
			hardFact.getScope().getCategoryCollection().add(category);
		} else {
			if (!equalsCategoryCode(hardFact)) {
				((DAO) dao).refresh(object, LockMode.NONE);
				throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.unchanged.values"));
			}
		}
		
		return object;
	}

	/**
	 * Only the first category in the set's iteration order is compared. With no category, the
	 * stored codes are "", "" and null. For example, a record with slmCode "C1" then fails,
	 * because "C1" does not equal "". A record with only localvsmId 7 matches a category whose
	 * vsmCallbackId is 7.
	 */
	private boolean equalsCategoryCode(HardFact hardFact) {
		Set<MaterialGroup> materialGroups = hardFact.getScope().getCategoryCollection();
		
		String code = "";
		String vsm = "";
		Long localVsm = null;
		
		if (materialGroups != null && !materialGroups.isEmpty()) {
			MaterialGroup materialGroup = materialGroups.iterator().next();
			code = materialGroup.getCode();
			vsm = materialGroup.getVsmId();
			localVsm = materialGroup.getVsmCallbackId();
		}

		return equalsCodes(code, vsm, localVsm);
	}

}
