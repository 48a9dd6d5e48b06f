/*
 * Prefills an automatically created action. A non-null name and project from the provider are set
 * on the target, then both objects are handed to the injected template-based action processor,
 * which fills the template fields, scope and tasks.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.impl;

import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.AutomaticActionCreationPrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.AutomaticActionCreationPrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionSpecificFieldsPrefillTargetObject;

import org.springframework.beans.factory.annotation.Required;

public class AutomaticActionCreationPrefillProcessorImpl implements
    AutomaticActionCreationPrefillProcessor {

  private ActionFromActionTemplatePrefillProcessorImpl actionFromActionTemplatePrefillProcessor;

  @Override
  public void prefill(final ActionSpecificFieldsPrefillTargetObject targetObject, final AutomaticActionCreationPrefillDataProvider dataProvider) {
    if (dataProvider.getName() != null) {
      targetObject.setName(dataProvider.getName());
    }
    if (dataProvider.getProject() != null) {
      targetObject.setProject(dataProvider.getProject());
    }
    // The delegate's prefill does not set name or project, so the values set above stay in place
    // after this call.
    this.actionFromActionTemplatePrefillProcessor.prefill(targetObject, dataProvider);
  }

  @Required
  public void setActionFromActionTemplatePrefillProcessor(final ActionFromActionTemplatePrefillProcessorImpl actionFromActionTemplatePrefillProcessor) {
    this.actionFromActionTemplatePrefillProcessor = actionFromActionTemplatePrefillProcessor;
  }
}
