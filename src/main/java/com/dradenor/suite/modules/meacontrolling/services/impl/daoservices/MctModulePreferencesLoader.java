/*
 * Loads module preferences via the generic loader for the given class; @Configurable lets Spring
 * inject dependencies even into instances created with new.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctModulePreferences;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MctModulePreferencesLoader extends DOLoaderImpl<MctModulePreferences> {

    public MctModulePreferencesLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

}
