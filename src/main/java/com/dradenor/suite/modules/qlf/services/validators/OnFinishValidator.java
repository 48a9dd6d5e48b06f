/*
 * Runs the checks that must pass before an inquiry process is finished: configuration of the
 * domain object and validation of the collected answers. validate chooses which half runs from
 * which fields are set, so the three constructors decide the scope: the answers-only constructor
 * skips configuration, and the object-only one skips answers. Configuration checks run in a fixed
 * order: scope multiplicity, questionnaire structure and participants, then, for non-spontaneous
 * workflows, deleted participants, scope and supplier. Each failure throws a business exception
 * with a translatable label, stopping at the first one.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.util.participants.IParticipantsAccessor;
import com.dradenor.suite.modules.qlf.services.exceptions.ScopeDefinitionException;
import com.dradenor.suite.modules.qlf.services.exceptions.WorkflowObjectConfigurationException;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Validator, which checks policies and everything what can be a violation for any QLF process.
 * 
 * Includes abstract configuration validation, workflow-specific objects structure validation and answer validation.
 */
@Configurable
public class OnFinishValidator implements BusinessValidator {
    /**
     * Package-visible so that subclasses such as the self-registration validator can read the
     * object, answers and accessor directly.
     */
    IDomainObject      object;
    Collection<IAbstractAnswer>           answers;
    IParticipantsAccessor inquiryParticipantAccessor;

    public OnFinishValidator(final IParticipantsAccessor inquiryParticipantAccessor, final Collection<IAbstractAnswer> answers, final IDomainObject object) {
        this.answers = null;
        this.answers = answers;
        this.object = object;
        this.inquiryParticipantAccessor = inquiryParticipantAccessor;
    }

    /**
     * Leaves the participants accessor unset, which causes no problem because object stays null
     * and validateConfiguration, the only reader of the accessor, never runs.
     */
    public OnFinishValidator(final Collection<IAbstractAnswer> answers) {
        this.object = null;
        this.answers = null;
        this.answers = answers;
    }

    public OnFinishValidator(final IParticipantsAccessor inquiryParticipantAccessor, final IDomainObject object) {
        this.object = null;
        this.answers = null;
        this.object = object;
        this.inquiryParticipantAccessor = inquiryParticipantAccessor;
    }

    /**
     * Casts object to BaseInquiry, IInquiry and AbstractInquiry in turn, so the object must be an
     * instance of all three.
     */
    protected void validateConfiguration() {
        this.validateScopeMultiplicity();
        final String workflowId = ((BaseInquiry) this.object).getWorkflowId();
        this.validateQuestionnaireStructure(workflowId);
        final InquiryParticipantsValidator participantsValidator = new InquiryParticipantsValidator((IInquiry) this.object, this.inquiryParticipantAccessor);
        participantsValidator.validate();
        final WorkflowValue inquiryType = ((IInquiry) this.object).getType().getWorkflow();
        // The two spontaneous registration workflows skip the deleted-participant, scope and
        // supplier checks; every other workflow runs all three.
        if(!inquiryType.equals(WorkflowValue.Spontaneous_Registration) && !inquiryType.equals(WorkflowValue.Third_Party_Spontaneous_Registration)) {
        	participantsValidator.validateDeletedParticipants();
        	// Scope organizations and material groups are put into new hash sets, which also drops
        	// duplicates before the scope validator sees them.
        	final InquiryScopeValidator scopeValidator = new InquiryScopeValidator(Sets.newHashSet(((IInquiry) this.object).getScopeMaterialGroups()), Sets.newHashSet(((IInquiry) this.object).getScopeOrganizations()));
        	scopeValidator.validate();
        	final InquirySupplierValidator supplierValidator = new InquirySupplierValidator(((IInquiry) this.object).getSupplier());
        	supplierValidator.validate();
        }
    }

    private void validateScopeMultiplicity() {
        final Multiplicity organizationMultiplicity = ((AbstractInquiry) this.object).getType().getOrganizationMultiplicity();
        final Multiplicity categoryMultiplicity = ((AbstractInquiry) this.object).getType().getCategoryMultiplicity();
        // A null scope collection counts as zero entries, so it passes NONE and fails
        // ONE_MANDATORY just as an empty one does.
        final int organizationsSize = (((AbstractInquiry) this.object).getScopeOrganizations() == null) ? 0 : ((AbstractInquiry) this.object).getScopeOrganizations().size();
        final int categoriesSize = (((AbstractInquiry) this.object).getScopeMaterialGroups() == null) ? 0 : ((AbstractInquiry) this.object).getScopeMaterialGroups().size();
        this.checkMultiplicityCorrelateWithScope(organizationMultiplicity, organizationsSize, "organization");
        this.checkMultiplicityCorrelateWithScope(categoryMultiplicity, categoriesSize, "category");
        this.validateContractMultiplicity();
    }

    private void validateContractMultiplicity() {
        if(!(this.object instanceof Assessment)) {
            return;
        }
        final Multiplicity contractMultiplicity = ((Assessment) this.object).getType().getContractMultiplicity();
        // An assessment type with no contract multiplicity skips the contract check;
        // non-assessment objects already returned above.
        if(contractMultiplicity == null) {
            return;
        }
        final int contractsSize = (((Assessment) this.object).getScopeContracts() == null) ? 0 : ((Assessment) this.object).getScopeContracts().size();
        this.checkMultiplicityCorrelateWithScope(contractMultiplicity, contractsSize, "contract");
    }

    /**
     * Serves organizations, categories and contracts alike, and the third argument becomes part of
     * the label key. For example, ONE with 2 organizations throws with
     * qlf.scope.organization.one.exception, and ONE_MANDATORY with 0 categories throws with
     * qlf.scope.category.one.mandatory.exception. A multiplicity matched by none of the four tests
     * accepts any size.
     */
    private void checkMultiplicityCorrelateWithScope(final Multiplicity contractMultiplicity, final int contractsSize, final String objectClassName) {
        if(contractMultiplicity.equals((Object) Multiplicity.NONE) && contractsSize != 0) {
            throw new ScopeDefinitionException(new TranslatableLabel("qlf.scope." + objectClassName + ".none.exception"));
        }
        if(contractMultiplicity.equals((Object) Multiplicity.ONE) && contractsSize > 1) {
            throw new ScopeDefinitionException(new TranslatableLabel("qlf.scope." + objectClassName + ".one.exception"));
        }
        if(contractMultiplicity.equals((Object) Multiplicity.ONE_MANDATORY) && contractsSize != 1) {
            throw new ScopeDefinitionException(new TranslatableLabel("qlf.scope." + objectClassName + ".one.mandatory.exception"));
        }
        if(contractMultiplicity.equals((Object) Multiplicity.MULTIPLE_MANDATORY) && contractsSize < 1) {
            throw new ScopeDefinitionException(new TranslatableLabel("qlf.scope." + objectClassName + ".multiple.mandatory.exception"));
        }
    }

    /**
     * Only registrations have a questionnaire structure rule; other inquiry types pass unchecked.
     */
    private void validateQuestionnaireStructure(final String workflowId) {
        if(this.object instanceof Registration) {
            this.checkRegistrationContainsExternalQuestions(workflowId);
        }
    }

    private void checkRegistrationContainsExternalQuestions(final String workflowId) {
        // Every workflow except the two quick registrations needs supplier questions.
        // QuickRegistration instead needs purchaser questions, and ThirdPartyQuickRegistration
        // passes both tests with no requirement.
        if(!workflowId.equals("ThirdPartyQuickRegistration") && !workflowId.equals("QuickRegistration") && !((Registration) this.object).getQuestionnaire().hasSupplierQuestions()) {
            throw new WorkflowObjectConfigurationException(new TranslatableLabel("message.exception.qlf.no.external.questions.for.registration"));
        }
        if(workflowId.equals("QuickRegistration") && !((Registration) this.object).getQuestionnaire().hasPurchaserQuestions()) {
            throw new WorkflowObjectConfigurationException(new TranslatableLabel("message.exception.qlf.no.internal.questions.for.registration"));
        }
    }

    /**
     * Answer checks are delegated to a new AnswerValidationUtil created on each call.
     */
    protected void validateAnswers() {
        final AnswerValidationUtil validationUtil = new AnswerValidationUtil();
        validationUtil.validate(this.answers);
    }

    @Override
    public void validate() {
        // Either half can be skipped by leaving its field null; with both null, validate does
        // nothing.
        if (this.object != null) {
            validateConfiguration();
        }
        if (this.answers != null) {
            validateAnswers();
        }
    }
}
