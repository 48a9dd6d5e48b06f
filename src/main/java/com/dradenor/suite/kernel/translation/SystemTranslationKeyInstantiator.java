/*
 * Creates system translation keys through the generic instantiator, then stamps creation and
 * last-use dates and marks each key as automatic.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;

import java.util.Date;

public class SystemTranslationKeyInstantiator
		extends DOInstantiatorImpl<SystemTranslationKey> {
	
	public SystemTranslationKeyInstantiator(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
	
	@Override
	public SystemTranslationKey instantiate() {
		SystemTranslationKey translationKey = super.instantiate();
		
		// Two separate Date objects are created, so the two stamps can differ by a few
		// milliseconds.
		translationKey.setDateCreate(new Date());
		translationKey.setDateUsed(new Date());
		translationKey.setAuto(true);
		
		return translationKey;
	}
}
