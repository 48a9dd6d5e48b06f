/*
 * Looks up an object by its trimmed code exactly as the parent class does; it differs only in the
 * error raised when no object has that code.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;

/**
 * 
 * IColumnValueResolver for finding parent by its code.
 * 
 * 
 */
public class FindParentByCodeColumnValueResolver extends FindByCodeColumnValueResolver {


	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers.FindByCodeColumnValueResolver#doObjectNotFoundActions(java.lang.String)
	 */
	@Override
	protected void doObjectNotFoundActions(String code) {
		// Throwing here means a non-blank code with no match never yields null; the code fills the
		// label's placeholder.
		throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.parentNotFoundByCode")
				.setSubstitutor(new SimpleSubstitutor(code)));
		
	}

}
