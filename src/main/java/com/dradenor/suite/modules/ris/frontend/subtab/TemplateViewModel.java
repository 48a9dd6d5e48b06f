/*
 * Backs the template editing view. Once the template and participant service are set, init checks
 * whether the template is already referenced elsewhere. Only if it is not, init loads the
 * selectable types and scorecards, sorts them for the current user, and preselects a value
 * wherever exactly one exists. The view then calls setScorecardToTemplate when a scorecard is
 * picked, onAutoReleaseChange to reset participants, and onBeforeSave to validate the template
 * together with the participant state. Every method works on the shared template field, so
 * setTemplate has to come before init and before all other calls.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.ris.business.IAssessmentService;
import com.dradenor.suite.modules.ris.business.hardfact.IRiskHardFactGeneratorService;
import com.dradenor.suite.modules.ris.business.validator.TemplateValidator;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.operator.loader.IScorecardLoader;
import com.dradenor.suite.modules.ris.operator.loader.ITypeLoader;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

class TemplateViewModel {

    @Operator(Type.class)
    private ITypeLoader typeLoader;
    @Operator(Scorecard.class)
    private IScorecardLoader scorecardLoader;
    private IAssessmentService assessmentService;
    private IRiskHardFactGeneratorService hfGeneratorService;
    private DomainObjectKeyAttributesComparator keyAttributesComparator;
    private IParticipantStoreStatefulService participantService;
    private TemplateValidator templateValidator;
    private Template template;
    /**
     * Computed once in init and never refreshed afterwards, so it stays false until init has run.
     */
    private boolean templateUsed;
    /**
     * Starts as an empty list so the getters return empty lists, not null, when init skips loading
     * for a used template.
     */
    private List<Type> availableTypes = Lists.newArrayList();
    private List<Scorecard> availableScorecards = Lists.newArrayList();

    /**
     * Template and participant service are checked because init dereferences both. The injected
     * services are assumed to be set by their required setters.
     */
    void init() {
        Preconditions.checkNotNull(template);
        Preconditions.checkNotNull(participantService);

        templateUsed = calculateTemplateUsageFlag();
        if (!templateUsed) {
            // The comparator must know the current account before either list is sorted, so the
            // sort order can differ from user to user.
            keyAttributesComparator.setAccount(CurrentUser.get());
            availableTypes = getAvailableSortedTypes();
            prefillIfOnlyOneTypeIsAvailable();
            availableScorecards = getAvailableSortedScorecards();
            prefillIfOnlyOneScorecardIsAvailable();
        }
    }

    void setScorecardToTemplate(Scorecard scorecard) {
        // The scorecard is reloaded by its id, so the template receives the loader's instance
        // rather than the one passed in. A null argument clears the template's scorecard.
        Scorecard initializedScorecard = scorecard != null ? scorecardLoader.load(scorecard.getId()) : null;
        template.setScorecard(initializedScorecard);
    }

    void onAutoReleaseChange() {
        // The participant service is initialised lazily from the template, so the discard that
        // follows always has a template to rebuild the default roles from.
        if (!participantService.isInitialized()) {
            participantService.initialize(template);
        }
        participantService.discardAllParticipantsAndReinitializeDefaultRoles();
    }

    void onBeforeSave() {
        // Validation sees both the template and the current participant state, so participant
        // edits made since onAutoReleaseChange are included.
        templateValidator.validate(template, participantService);
    }

    boolean isTemplateUsed() {
        return templateUsed;
    }

    void setTemplate(Template template) {
        this.template = template;
    }

    List<Type> getAvailableTypes() {
        return availableTypes;
    }

    List<Scorecard> getAvailableScorecards() {
        return availableScorecards;
    }

    void setParticipantService(IParticipantStoreStatefulService participantService) {
        this.participantService = participantService;
    }

    private void prefillIfOnlyOneTypeIsAvailable() {
        if (availableTypes.size() == 1) {
            template.setType(availableTypes.get(0));
        }
    }

    private void prefillIfOnlyOneScorecardIsAvailable() {
        if (availableScorecards.size() == 1) {
            // Goes through setScorecardToTemplate, so the preselected scorecard is also reloaded
            // by id.
            setScorecardToTemplate(availableScorecards.get(0));
        }
    }

    private boolean calculateTemplateUsageFlag() {
        // If template has already been saved, determine whether it is used in some other places
        if (!template.isNew()) {
            // A new template never counts as used. Because of short-circuiting, the hard-fact
            // generator is only asked when the assessment service reports no use.
            if (assessmentService.isTemplateUsed(template) || hfGeneratorService.isTemplateUsed(template)) {
                return true;
            }
        }
        return false;
    }

    private List<Scorecard> getAvailableSortedScorecards() {
        List<Scorecard> scorecards = scorecardLoader.loadAvailableScorecards();
        // Sorts the loader's list in place and returns that same list.
        Collections.sort(scorecards, keyAttributesComparator);
        return scorecards;
    }

    private List<Type> getAvailableSortedTypes() {
        List<Type> types = typeLoader.loadAvailableTypes();
        Collections.sort(types, keyAttributesComparator);
        return types;
    }

    @Required
    public void setAssessmentService(IAssessmentService assessmentService) {
        this.assessmentService = assessmentService;
    }

    @Required
    public void setHfGeneratorService(IRiskHardFactGeneratorService hfGeneratorService) {
        this.hfGeneratorService = hfGeneratorService;
    }

    @Required
    public void setKeyAttributesComparator(DomainObjectKeyAttributesComparator keyAttributesComparator) {
        this.keyAttributesComparator = keyAttributesComparator;
    }

    @Required
    public void setTemplateValidator(TemplateValidator templateValidator) {
        this.templateValidator = templateValidator;
    }
}
