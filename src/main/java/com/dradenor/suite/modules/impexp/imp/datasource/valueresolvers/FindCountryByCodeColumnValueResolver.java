package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * 
 * IColumnValueResolver for finding some country by its code.
 * 
 */
public class FindCountryByCodeColumnValueResolver implements IColumnValueResolver {

	RegionServiceUtil regionServiceUtil;

	/**
	 * Method is used to get the services util used for finding countries.
	 * @return the regionServiceUtil
	 */
	public RegionServiceUtil getRegionServiceUtil() {
		return regionServiceUtil;
	}

	/**
	 * Method is used to set the services util used for finding countries.
	 * @param regionServiceUtil the regionServiceUtil to set
	 */
	@Required
	public void setRegionServiceUtil(RegionServiceUtil regionServiceUtil) {
		this.regionServiceUtil = regionServiceUtil;
	}

	/**
	 * @see com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver#
	 *      resolveValue( com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn,
	 *      java.util.Collection)
	 */
	@Override
	public Object resolveValue(IImportColumn sourceColumn, Collection<IImportColumn> additionalCols) {
		Region country = null;
		Object sourceValue = sourceColumn.getSourceValue();
		if (sourceValue != null) {
			String countryCode = sourceValue.toString();
			if (StringUtils.isNotBlank(countryCode)) {
				countryCode = countryCode.trim();
				// Blank or null codes yield null. A non-blank code with no matching country always
				// throws, so null here only means the cell was empty.
				country = (Region) regionServiceUtil.findCountryByCode(countryCode);
				if (country == null) {
					throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.countryNotFoundByCode")
							.setSubstitutor(new SimpleSubstitutor(countryCode)));
				}
			}
		}
		return country;
	}

}
