/*
 * Import helpers that find entities by code. An action template is found through the injected
 * service register, and measures through the importHelper inherited from BaseImportUtil.
 */
package com.dradenor.suite.modules.dev.importdefinition.utils;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.impexp.util.BaseImportUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DEVImportUtil extends BaseImportUtil {

    @Autowired
    private NServiceRegister nServiceRegister;

    public DEVImportUtil() {
	}

    /**
     * finding template in the system
     */
	public MctActionTemplate getActionTemplate(String templateCode) {
		// The Loader registered for MctActionTemplate is cast to MctActionTemplateLoaderImpl,
		// whose loadByCode performs the lookup.
		MctActionTemplateLoaderImpl templateLoader = (MctActionTemplateLoaderImpl) nServiceRegister.getService(MctActionTemplate.class,
                Loader.class);
		return templateLoader.loadByCode(templateCode);
	}

    /**
     * getting the set of measures by code
     */
	public Set<MctMeasure> getMasuresByCodes(Set<String> codes) {
		Set<MctMeasure> measures = Sets.newHashSet();
		// Null or empty codes give an empty set rather than null. Codes without a matching measure
		// are simply absent from the result and raise no error, unlike in
		// ProjectImportActionsValidator.
		if (CollectionUtils.isNotEmpty(codes)) {
			CollectionUtils.addAll(measures, importHelper.findEntitiesByCodes(MctMeasure.class, codes).iterator());
		}
		return measures;
	}

}
