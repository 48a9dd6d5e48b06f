/*
 * Looks up a system translation key by its label, using a Hibernate criteria query through the
 * inherited DAO.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class SystemTranslationKeyLoader
		extends DOLoaderImpl<SystemTranslationKey> {
	
	public SystemTranslationKeyLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
	
	public SystemTranslationKey load(String label) {
		DetachedCriteria detachedCriteria = getDAO().getDetachedCriteria();
		detachedCriteria.add(Restrictions.eq("label", label));
		List translationKeys = getDAO().findByCriteria(detachedCriteria);
		// An empty result gives null. If several keys share the label, only the first row returned
		// is used.
		return translationKeys.isEmpty() ? null : (SystemTranslationKey) translationKeys.get(0);
	}
	
}
