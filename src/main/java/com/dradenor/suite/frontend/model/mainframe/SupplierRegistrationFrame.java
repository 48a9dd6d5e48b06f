/*
 * Rebuilds the supplier registration request from fixed parameters: URL format 0, the
 * registerSupplier action, the self-registration wizard panel and the registration UI id. Of the
 * incoming parameters, only a non-empty spontaneousTemplateId is carried over, and the result
 * replaces the original map when passed to the superclass.
 */
package com.dradenor.suite.frontend.model.mainframe;

import com.dradenor.suite.view.ui.configuration.RegistrationUIConfiguration;
import com.dradenor.suite.view.utils.url.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.util.string.Strings;

/**
 * Frame for supplier registration.
 */
public class SupplierRegistrationFrame extends RestrictedFrame{

    @Override
    public void processUrl(Map<String, String[]> parameters) {
        Map<String, String[]> fixedParameters=new HashMap<String, String[]>(5);
        fixedParameters.put(UrlUtil.getQualifiedAttributeName("urlFormat"), new String[]{"0"});
        fixedParameters.put(UrlUtil.getQualifiedAttributeName("action"), new String[]{"registerSupplier"});
        fixedParameters.put(UrlUtil.getQualifiedAttributeName("panel"), new String[]{"qlfWizardSelfRegistrationFormPanel"});
        fixedParameters.put(UrlUtil.getQualifiedAttributeName("ui"), new String[]{RegistrationUIConfiguration.getId()});
        
        // All other incoming parameters are dropped. A missing or empty template id leaves that
        // key out entirely rather than passing an empty value.
        String spontaneousTemplateId=UrlUtil.getSingleAttributeValue(parameters.get(UrlUtil.getQualifiedAttributeName("spontaneousTemplateId")));
        if(!Strings.isEmpty(spontaneousTemplateId)){
            fixedParameters.put(UrlUtil.getQualifiedAttributeName("spontaneousTemplateId"), new String[]{spontaneousTemplateId});
        }
        super.processUrl(fixedParameters);
    }
    
}
