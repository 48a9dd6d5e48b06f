/*
 * Shows the entities related to an object in a grid and opens a selected entry in the matching
 * qualification form panel, chosen by the entity's metadata name. It passes a map from
 * hierarchical entity to property straight to its base class.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.frontend.model.components.subtab.BaseReferencedWithGridSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Map;

public class QLFEnhanced360ViewSubTab extends BaseReferencedWithGridSubTab {

    private static final String QLF_REGISTRATION_FORM_PANEL_BEAN_NAME = "qlfAnalyzeRegistrationFormPanel";
    private static final String QLF_ASSESSMENT_FORM_PANEL_BEAN_NAME = "qlfAnalyzeAssessmentFormPanel";

    public QLFEnhanced360ViewSubTab(Map<String, String> hierarchicalEntityToPropertyMap) {
        super(hierarchicalEntityToPropertyMap);
    }

    @Override
    protected void openObject(IdEntity idEntity) {
        // The name is compared with the metadata entity name of Registration. Any other entity,
        // including an unexpected type, opens with the assessment form panel bean.
        if(idEntity.getEntityName().equals(MetadataUtil.getEntityName(Registration.class))){
            openObject(idEntity, QLF_REGISTRATION_FORM_PANEL_BEAN_NAME);
        } else {
            openObject(idEntity, QLF_ASSESSMENT_FORM_PANEL_BEAN_NAME);
        }
    }
}
