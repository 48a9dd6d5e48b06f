/*
 * Refuses deletion of every system translation key. delete always throws a deletion-forbidden
 * exception with a translatable label key, whatever object is passed, including null.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.exception.business.DeletionForbiddenException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.services.newapproach.Deleter;

public class SystemTranslationKeyDeleter
		implements Deleter<SystemTranslationKey> {
	
	@Override
	public void delete(SystemTranslationKey domainObject) {
		throw new DeletionForbiddenException(new TranslatableLabel(
				"exception.business.not.delete.standard.translationkey"));
	}
	
}
