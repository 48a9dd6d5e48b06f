/*
 * Holds the template-related state and actions behind the assessment master-data subtab. The
 * subtab first hands over the assessment and a participant service, then calls init. For a new
 * assessment, init loads the templates, sorts them and auto-selects the only one if exactly one
 * exists. Selecting a template reloads it, copies its type and scorecard onto the assessment,
 * prefills the scope and resets the participants.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.ris.business.IScopePrefillingService;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

class AssessmentViewModel {

  @Operator(Template.class)
  private ITemplateLoader templateLoader;

  private IParticipantStoreStatefulService participantService;

  private DomainObjectKeyAttributesComparator keyAttributesComparator;
  private IScopePrefillingService scopePrefillingService;

  private Assessment assessment;

  /**
   * Stays an empty list unless init runs for a new assessment.
   */
  private List<Template> availableTemplates = Lists.newArrayList();

  /**
   * setAssessment, and setParticipantService when a template may be applied, must be called before
   * this method.
   */
  void init() {
    if (assessment.isNew()) {
      // only for new assessments
      availableTemplates = getSortedAvailableTemplates();
      prefillIfOnlyOneTemplateAvailable();
    }
  }

  boolean isTemplateEditable() {
    return assessment.isNew(); // only for new assessments
  }

  void onTemplateChange(Template template) {
    if (template != null) {
      // The template is fetched again by its id, and that loaded instance is the one stored on the
      // assessment, not the one passed in.
      Template initializedTemplate = templateLoader.load(template.getId());
      assessment.setTemplate(initializedTemplate);
      // The type must be set before prefillScope, which passes assessment.getType() to the
      // prefilling service.
      assessment.setType(initializedTemplate.getType());
      assessment.setScorecard(initializedTemplate.getScorecard());

      prefillScope();
      // Participants are rebuilt after every successful template selection. A service that is
      // already initialized discards its participants and re-creates the default roles; otherwise
      // it is initialized for this assessment.
      reinitializeParticipants();
    }
    else {
      // A null selection clears template, type and scorecard together, and leaves the scope and
      // participants unchanged.
      assessment.setTemplate(null);
      assessment.setType(null);
      assessment.setScorecard(null);
    }
  }

  private void prefillIfOnlyOneTemplateAvailable() {
    if (availableTemplates.size() == 1) {
      onTemplateChange(availableTemplates.get(0));
    }
  }

  private List<Template> getSortedAvailableTemplates() {
    List<Template> templates = templateLoader.loadAvailableTemplates();
    // The comparator is given the current user's account before sorting; the loaded list is sorted
    // in place and returned.
    keyAttributesComparator.setAccount(CurrentUser.get());
    Collections.sort(templates, keyAttributesComparator);
    return templates;
  }

  private void prefillScope() {
    scopePrefillingService.prefillScope(assessment, assessment.getTemplate(), assessment.getType());
  }

  private void reinitializeParticipants() {
    if (participantService.isInitialized()) {
      participantService.discardAllParticipantsAndReinitializeDefaultRoles();
    }
    else {
      participantService.initialize(assessment);
    }
  }

  List<Template> getAvailableTemplates() {
    return availableTemplates;
  }

  void setAssessment(Assessment assessment) {
    this.assessment = assessment;
  }

  void setParticipantService(IParticipantStoreStatefulService participantService) {
    this.participantService = participantService;
  }

  // spring

  @Required
  public void setKeyAttributesComparator(DomainObjectKeyAttributesComparator keyAttributesComparator) {
    this.keyAttributesComparator = keyAttributesComparator;
  }

  @Required
  public void setScopePrefillingService(IScopePrefillingService scopePrefillingService) {
    this.scopePrefillingService = scopePrefillingService;
  }
}
