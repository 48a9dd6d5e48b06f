package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.CodeFinder;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * 
 * IColumnValueResolver for finding some businessObject by its code. Column value
 * is treated as businessObject code, and corresponding businessObject is returned
 * 
 * 
 */
public class FindByCodeColumnValueResolver implements IColumnValueResolver {

	CodeFinder codeFinder;

	/**
	 * Method is used to get the finder used for looking up objects by code.
	 * @return the codeFinder
	 */
	public CodeFinder getCodeFinder() {
		return codeFinder;
	}

	/**
	 * Method is used to set the finder used for looking up objects by code.
	 * @param codeFinder the codeFinder to set
	 */
	@Required
	public void setCodeFinder(CodeFinder codeFinder) {
		this.codeFinder = codeFinder;
	}

	/**
	 * @see com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver#
	 *      resolveValue( com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn,
	 *      java.util.Collection)
	 */
	@Override
	public Object resolveValue(IImportColumn sourceColumn, Collection<IImportColumn> additionalCols) {
		IDomainObject businessObject = null;
		Object sourceValue = sourceColumn.getSourceValue();
		if (sourceValue != null) {
			String code = sourceValue.toString();
			if (StringUtils.isNotBlank(code)) {
				code = code.trim();
				// Code is trimmed before lookup. A blank or null source value returns null without
				// calling the finder.
				businessObject = codeFinder.findByCode(code);
				if (businessObject == null) {
					// A missing object is handed to a subclass hook. The base hook always throws,
					// so by default a null result never reaches the caller for a non-blank code.
					doObjectNotFoundActions(code);
				}
			}
		}
		return businessObject;
	}

	/**
	 * Method is used to perform actions when object was not found by code.
	 * @param code all or part (depending on implementation) of missing code.
	 * @throws ImportBusinessException
	 */
	protected void doObjectNotFoundActions(String code) {
		throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.notFoundByCode")
				.setSubstitutor(new SimpleSubstitutor(code)));
		
	}

}
