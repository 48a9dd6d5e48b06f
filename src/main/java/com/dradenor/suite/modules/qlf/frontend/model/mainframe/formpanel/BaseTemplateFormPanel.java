/*
 * Before a template is saved, the panel links the participant store from its participants subtab
 * to the template and then runs business checks that throw, so any failed rule stops the save. The
 * checks are: a questionnaire and a type must be set; for spontaneous registration and assessment
 * templates with auto-release on, the minimum score must not exceed the maximum; and, only when
 * the subclass reports the template active, mandatory roles are validated against the participant
 * store. Subclasses supply isTemplateActive and may extend businessCheck.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.validators.BaseTemplateMandatoryRolesValidator;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base form panel for templates.
 * Has common elements for different kinds of templates. For example for
 * {@link com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate}
 * and
 * {@link com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate}
 * participants support is needed. So common part of participants embedded into base template.
 */
public abstract class BaseTemplateFormPanel<T extends BaseTemplate> extends NewBasicEntityFormPanel<T> {

    @Autowired
    ParticipantStoreStatelessServiceImpl participantStoreStatelessService;

    /**
     * Used only from businessCheck, and only when isTemplateActive returns true.
     */
    @Autowired
    BaseTemplateMandatoryRolesValidator mandatoryRolesValidator;

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // The store is initialized with the form object before the checks run, so the role
        // validation further down works on the object being saved. The cast requires the edited
        // template to implement IParticipantsSupport. If no participants subtab exists, the store
        // is null and this call throws a NullPointerException.
        getParticipantStoreService().initialize((IParticipantsSupport)getObject());
        businessCheck();
    }

    /**
     * Reports problems only by throwing, so the first rule that fails ends the check. Overrides
     * should call super first to keep these rules.
     */
    protected void businessCheck() {
        checkMandatoryFields();
        if (this.getObject() instanceof SpontaneousRegistrationTemplate || this.getObject()
                instanceof SpontaneousAssessmentTemplate) {
            // Compared only when auto-release is on and both bounds are set. For example, min 80
            // and max 60 throws, while min 60 and max 60 passes because equal bounds are allowed.
            if (((IParticipantTemplatePolicyProvider)this.getObject()).isAutoRelease()
                    && ((BaseTemplate)this.getObject()).getAutoReleaseMinScore() != null
                    && ((BaseTemplate)this.getObject()).getAutoReleaseMaxScore() != null
                    && ((BaseTemplate)this.getObject()).getAutoReleaseMinScore()
                    > ((BaseTemplate)this.getObject()).getAutoReleaseMaxScore()) {
                throw new BusinessException(
                        new TranslatableLabel("exception.qlf.template.wrong.autorelease.scores"));
            }
        }
        // The active state comes from the subclass, so each template kind decides whether
        // mandatory roles are enforced.
        if (isTemplateActive()) {
            mandatoryRolesValidator.validateTemplateMandatoryRoles(getParticipantStoreService(),
                    (BaseTemplate)getObject());
        }
    }

    protected abstract boolean isTemplateActive();

    /**
     * The questionnaire is checked before the type, so a template missing both reports only the
     * questionnaire.
     */
    private void checkMandatoryFields() {
        if (((BaseTemplate)getObject()).getQuestionnaire() == null) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.mandatory.questionnaire.absent"));
        }
        if (((BaseTemplate)getObject()).getType() == null) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.mandatory.type.absent"));
        }
    }

    /**
     * Returns the store of the first participants box found in subtab order, or null when there is
     * none.
     */
    public IParticipantStoreStatefulService getParticipantStoreService() {
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                return ((NewParticipantsBoxDecomposed)subTab).getParticipantStoreService();
            }
        }
        return null;
    }
}
