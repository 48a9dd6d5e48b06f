/*
 * Copies action template data into the bulk-create DTO held by the target. Template, type,
 * descriptive texts, focus, maturity and confidentiality are set without trimming or null checks.
 * Category, organization and region scopes are then replaced only when the target's own scope
 * prefill setting enables them, and suppliers are fitted in every case. The scope filler must be
 * injected before prefill is called.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.impl;

import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevScopeFiller;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.ActionTemplatePrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.BulkCreateDTOFromActionTemplatePrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.BulkCreateDTOPrefillTargetObject;

import org.springframework.beans.factory.annotation.Required;

public class BulkCreateDTOFromActionTemplatePrefillProcessorImpl
    implements
    BulkCreateDTOFromActionTemplatePrefillProcessor {

  private DevScopeFiller scopeFiller;

  public BulkCreateDTOFromActionTemplatePrefillProcessorImpl() {
    super();
  }

  @Override
  public void prefill(final BulkCreateDTOPrefillTargetObject targetObject, final ActionTemplatePrefillDataProvider dataProvider) {
    // The target must already hold a bulk-create DTO, since every field setter below is called on
    // it.
    final MctBulkCreateDTO bulkCreateDTO = targetObject.getBulkCreateDTO();
    bulkCreateDTO.setTemplate(dataProvider.getTemplate());
    // A null template in the provider fails here when its type is read.
    bulkCreateDTO.setType(dataProvider.getTemplate().getType());
    bulkCreateDTO.setDescription(dataProvider.getDescription());
    bulkCreateDTO.setTargetDefinition(dataProvider.getTargetDefinition());
    bulkCreateDTO.setCourseOfAction(dataProvider.getCourseOfAction());
    bulkCreateDTO.setRiskEstimation(dataProvider.getRiskEstimation());
    bulkCreateDTO.setMainFocus(dataProvider.getMainFocus());
    bulkCreateDTO.setMaturityLevel(dataProvider.getMaturityLevel());
    bulkCreateDTO.setConfidential(dataProvider.isConfidential());

    // clear old scope before fitting the new one, where prefill is enabled
    if (targetObject.getScopePrefillSetting().isCategoryPrefill()) {
      targetObject.getCategories().clear();
      this.scopeFiller.setAndFitCategories(targetObject, dataProvider.getCategories());
    }
    if (targetObject.getScopePrefillSetting().isOrganizationPrefill()) {
      targetObject.getOrganizations().clear();
      this.scopeFiller.setAndFitOrganizations(targetObject, dataProvider.getOrganizations());
    }
    if (targetObject.getScopePrefillSetting().isRegionPrefill()) {
      targetObject.getRegions().clear();
      this.scopeFiller.setAndFitRegions(targetObject, dataProvider.getRegions());
    }

    // Suppliers are fitted without clearing and without checking any flag.
    this.scopeFiller.setAndFitSuppliers(targetObject, dataProvider.getSuppliers());
  }

  @Required
  public void setScopeFiller(final DevScopeFiller scopeFiller) {
    this.scopeFiller = scopeFiller;
  }
}
