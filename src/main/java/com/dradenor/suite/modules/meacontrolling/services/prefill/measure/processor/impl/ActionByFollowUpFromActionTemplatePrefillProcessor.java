/*
 * Extends template-based action prefill with follow-up scope. After the inherited prefill has
 * copied the template fields and scope, a follow-up request flagged for scope prefill supplies
 * organizations, categories, regions and suppliers from its follow-up DTO. Each follow-up scope is
 * fitted only where that scope set is still empty after the inherited prefill, so non-empty sets
 * are kept as they are.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.impl;

import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.ActionTemplatePrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionPrefillTargetObject;

public class ActionByFollowUpFromActionTemplatePrefillProcessor
    extends
    ActionFromActionTemplatePrefillProcessorImpl {

  @Override
  public void prefill(final ActionPrefillTargetObject targetObject, final ActionTemplatePrefillDataProvider dataProvider) {
    super.prefill(targetObject, dataProvider);
    // A null follow-up request, or one without scope prefill, leaves the result of the inherited
    // prefill unchanged.
    if ((targetObject.getFollowupRequest() != null) && (targetObject.getFollowupRequest().isPrefillScope())) {
      final IFollowupDTO followupDTO = targetObject.getFollowupRequest().getPertainBusinessObject().getFollowupDTO();
      if (targetObject.getOrganizations().isEmpty()) {
        this.scopeFiller.setAndFitOrganizations(targetObject, followupDTO.getFollowupScopeOrganizations());
      }
      if (targetObject.getCategories().isEmpty()) {
        this.scopeFiller.setAndFitCategories(targetObject, followupDTO.getFollowupScopeMaterialGroups());
      }
      if (targetObject.getRegions().isEmpty()) {
        this.scopeFiller.setAndFitRegions(targetObject, followupDTO.getFollowupScopeRegions());
      }
      if (targetObject.getSuppliers().isEmpty()) {
        this.scopeFiller.setAndFitSuppliers(targetObject, followupDTO.getFollowupScopeSuppliers());
      }
    }
  }
}
