/*
 * Loads ClaModulePreferences objects using the inherited loader behaviour.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.cla.domain.ClaModulePreferences;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * CLA module preferences loader
 *
 */
@Configurable
public class ClaModulePreferencesLoader extends DOLoaderImpl<ClaModulePreferences> {

	/**
	 * Constructor.
	 *
	 * @param domainObjectClass domain class
	 */
	public ClaModulePreferencesLoader(Class domainObjectClass) {
		// Unlike ClaClassLoader, the domain class comes from the caller rather than being fixed in
		// the constructor.
		super(domainObjectClass);
	}
}
