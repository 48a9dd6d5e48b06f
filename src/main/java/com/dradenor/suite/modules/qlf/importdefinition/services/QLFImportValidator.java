/*
 * Checks each assessment record parsed from an import file against the spontaneous assessment
 * template its template code names, and throws ImportBusinessException with a translatable label
 * key at the first rule it finds broken. validateObjects runs a fixed sequence for every record:
 * status, code, template, supplier, master data, scope multiplicities, participants, external
 * respondent, question structure, attachments and finally answers. The objectsContainer field is
 * taken from the import context and later read by checkMandatoryParticipants. That method briefly
 * removes the RESPONDENT role from the inherited mandatory-role set for externally editable
 * questionnaires. Answers are parsed into answer objects, attached to a throwaway contribution
 * built from the questionnaire and then passed to AnswerValidationUtil.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl.AttachmentsValidatorImpl;
import com.dradenor.suite.modules.impexp.util.BaseImportValidator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.importdefinition.context.QLFInputObjectsContainer;
import com.dradenor.suite.modules.qlf.importdefinition.structure.AssessmentInfo;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionItem;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionStructure;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * The Class QLFImportValidator.
 */
@Configurable
public class QLFImportValidator extends BaseImportValidator {

    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;

    /**
     * The objects container.
     */
    private QLFInputObjectsContainer objectsContainer;

    /**
     * Validate objects.
     * 
     * @param importContext
     *            the import context
     * @param objectsToProcess
     *            the objects to process
     */
    public void validateObjects(final IImportContext importContext, final Set<Object> objectsToProcess) {
        // The container is replaced on every call and kept in the field, because
        // checkMandatoryParticipants reads it later without receiving the import context.
        this.objectsContainer = (QLFInputObjectsContainer) importContext.getInputObjectsContainer();
        for (final Object o : objectsToProcess) {
            // Every object in the set is cast to AssessmentInfo, so an object of any other type
            // ends the loop with a ClassCastException.
            final AssessmentInfo assessmentInfo = (AssessmentInfo) o;
            this.validateStatus(assessmentInfo.getStatus());
            this.validateCode(assessmentInfo.getCode(), Assessment.class);

            // The lookup can return null for an unknown code, so validateTemplate must run before
            // any step below that dereferences template.
            final SpontaneousAssessmentTemplate template =
                this.objectsContainer.getEntityByCode(assessmentInfo.getTemplateCode());
            this.validateTemplate(assessmentInfo, template);
            // This resolves to the override at the bottom of this class, which adds a
            // deleted-supplier check to the inherited one.
            this.validateSupplier(assessmentInfo.getSupplierCode());
            this.validateMasterDataObjects(assessmentInfo);
            this.validateScopesMultiplicity(assessmentInfo, template);
            this.validateParticipants(assessmentInfo);
            // This runs after validateParticipants, and it reads the participant role map on the
            // record rather than any resolved accounts.
            this.validateExternalRespondent(assessmentInfo, template);

            // check question structure
            this.validateQuestions(assessmentInfo, template);
            // check attachments
            this.validateAttachments(assessmentInfo, importContext);

            // Answers come last because parsing them needs the template's questionnaire and a
            // question structure that has already passed validateQuestions.
            this.validateAnswers(assessmentInfo, template, importContext);
        }
    }


    /**
     * Only the roles in the map are inspected, not its keys. A questionnaire with supplier
     * questions fails unless at least one participant carries RESPONDENT_EXTERNAL, and one without
     * them always passes.
     */
    private void validateExternalRespondent(final AssessmentInfo assessmentInfo, final SpontaneousAssessmentTemplate template) {
        boolean isExternalRespondentAssigned;
        isExternalRespondentAssigned =
            assessmentInfo.getParticipantRoleMap().values().contains(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL);
        if (template.getQuestionnaire().hasSupplierQuestions() && !isExternalRespondentAssigned) {
            throw new ImportBusinessException(new TranslatableLabel(
                "base.import.validation.mandatory.participant.missing"));
        }
    }

    /**
     * A fresh validator is built for each record and bound to the current import context before it
     * inspects the record's attachments.
     */
    private void validateAttachments(final AssessmentInfo assessmentInfo, final IImportContext importContext) {
        final AttachmentsValidatorImpl validator = new AttachmentsValidatorImpl();
        validator.setImportContext(importContext);
        validator.validate(assessmentInfo);
    }

    /**
     * Both the category codes and the organization codes must fit the multiplicities defined on
     * the template's type. Categories are checked first, so a record that breaks both rules
     * reports only the category error.
     */
    private void validateScopesMultiplicity(final AssessmentInfo assessmentInfo, final SpontaneousAssessmentTemplate template) {
        final Multiplicity categoryMultiplicity = template.getType().getCategoryMultiplicity();
        if (!MultiplicityUtil.checkCollectionMultiplicity(assessmentInfo.getCategoryCodes(), categoryMultiplicity)) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.categories.multiplicity.incorrect"));
        }
        final Multiplicity organizationMultiplicity = template.getType().getOrganizationMultiplicity();
        if (!MultiplicityUtil.checkCollectionMultiplicity(assessmentInfo.getOrganizationCodes(), organizationMultiplicity)) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.organizations.multiplicity.incorrect"));
        }
    }

    /**
     * Validate template.
     *
     * @param assessmentInfo
     *            the assessment info
     * @param template
     *            the template
     */
    private void validateTemplate(final AssessmentInfo assessmentInfo, final SpontaneousAssessmentTemplate template) {
        // The checks run in order: unknown code, inactive template, pending approval steps,
        // third-party content, non-standard workflow. The first two messages carry the template
        // code as their substitution value.
        final String templateCode = assessmentInfo.getTemplateCode();
        if (template == null) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.template.incorrect.code").setSubstitutor(new SimpleSubstitutor(templateCode)));
        }
        if (!template.isActive()) {
            throw new ImportBusinessException(new TranslatableLabel("validation.exception.qlf.template.inactive")
                .setSubstitutor(new SimpleSubstitutor(templateCode)));
        }
        // Any active approval step at all rejects the template, whatever its content.
        if (!template.getActiveApproveSteps().isEmpty()) {
            throw new ImportBusinessException(new TranslatableLabel("validation.exception.qlf.template.approval"));
        }
        // A Third_Party_Assessment workflow would also fail the Standard check below, but testing
        // it here first gives it the specific third-party message.
        if (template.getQuestionnaire().hasThirdPartyQuestions()
            || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Assessment)) {
            throw new ImportBusinessException(new TranslatableLabel("validation.exception.qlf.template.thirdparty"));
        }
        if (!template.getType().getWorkflow().equals(WorkflowValue.Standard)) {
            throw new ImportBusinessException(new TranslatableLabel("validation.exception.qlf.workflow.incorrect"));
        }
    }

    private void validateStatus(final String status) {
        // The comparison is exact and case-sensitive, so "released" or " Released" is rejected.
        if (!status.equals("Released")) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.status.released.required"));
        }
    }

    /**
     * Only external accounts are checked, and each one's person is cast to ExternalPerson. Its
     * supplier code must equal the supplier code of the import record, otherwise the login is
     * reported. Internal accounts always pass.
     */
    protected void checkExternalAccount(final String login, final Account account, final BasicImportInfo importInfo) {
        if (account.isExternal()) {
            if (!((ExternalPerson) account.getPerson()).getSupplier().getCode().equals(importInfo.getSupplierCode())) {
                throw new ImportBusinessException(new TranslatableLabel(
                    "validation.exception.qlf.supplier.incorrect.account").setSubstitutor(new SimpleSubstitutor(login)));
            }
        }
    }

    /**
     * The file's answers are turned into real answer objects and checked with the same utility
     * that validates answers, instead of a separate rule set for imports.
     */
    private void validateAnswers(final AssessmentInfo assessmentInfo,
        final SpontaneousAssessmentTemplate template, final IImportContext importContext) {
        final QLFAnswerProcessor answerProcessor = new QLFAnswerProcessor();
        answerProcessor.setImportContext(importContext);
        final AnswerValidationUtil answerValidationUtil = new AnswerValidationUtil();
        final List<QuestionItem> questionItemsList = assessmentInfo.getQuestionStructure().getQuestionItems();
        final List answersList = assessmentInfo.getAnswers();
        final IAbstractQuestionnaire questionnaire = template.getQuestionnaire();
        try {
            // Parsing pairs the file's question items with its raw answers and resolves them
            // against the template's questionnaire.
            final List<ParsedAnswer> parsedAnswers =
                answerProcessor.parseFakeAnswersForValidation(questionItemsList, answersList, questionnaire);
            // Every parsed answer is linked to this one throwaway contribution, so all of them
            // share the questionnaire and contribution items it carries when AnswerValidationUtil
            // inspects them.
            final QLFResponderContribution fakeContribution = createFakeContribution(questionnaire);
            for (final ParsedAnswer parsedAnswer : parsedAnswers) {
                final IAbstractAnswer ans = parsedAnswer.getRealParsedAnswer();
                ans.setResponderContribution(fakeContribution);
            }
            // A second pass collects the same answer objects into a plain list, because the
            // utility takes IAbstractAnswer instances rather than ParsedAnswer wrappers.
            final List<IAbstractAnswer> parsedAbstractAnswers = new ArrayList<>();
            for (final ParsedAnswer parsedAnswer : parsedAnswers) {
                final IAbstractAnswer ans = parsedAnswer.getRealParsedAnswer();
                parsedAbstractAnswers.add(ans);
            }
            answerValidationUtil.validate(parsedAbstractAnswers);
        } catch (final ImportBusinessException e) {
            // Business exceptions pass through unchanged so their label key and substitutions
            // survive.
            throw e;
        } catch (final Exception e) {
            // Any other failure becomes an import error whose label is the raw exception message,
            // passed with false as the second argument.
            throw new ImportBusinessException(new TranslatableLabel(e.getMessage(), false));
        }

    }

    /**
     * The contribution belongs to a new, unsaved Assessment and gets one contribution item for
     * every question reference in the questionnaire, in the collection's iteration order.
     */
    private QLFResponderContribution createFakeContribution(final IAbstractQuestionnaire questionnaire) {
        final QLFResponderContribution contribution = new QLFResponderContribution(new Assessment());
        contribution.getInquiry().setQuestionnaire(questionnaire);

        final Collection<IQuestionReference> questionReferences = questionnaire.getQuestionReferences();
        for (final IQuestionReference curQuestion : questionReferences) {
            contribution.addContributionItem(new QLFContributionItem(curQuestion));
        }
        return contribution;
    }

    /**
     * Each question item is validated in file order; an empty structure passes without checks. The
     * questionnaire is cast to QLFQuestionnaire on every item.
     */
    private void validateQuestions(final AssessmentInfo assessmentInfo, final SpontaneousAssessmentTemplate template) {
        final QuestionStructure questionStructure = assessmentInfo.getQuestionStructure();
        for (final QuestionItem questionItem : questionStructure.getQuestionItems()) {
            final QLFQuestionnaire questionnaire = (QLFQuestionnaire) template.getQuestionnaire();
            this.validateQuestionItem(questionItem, questionnaire);
        }
    }

    /**
     * The code is checked for blankness before the lookup, so findQuestionReferenceInQuestionnaire
     * never receives a null or blank code.
     */
    private void validateQuestionItem(final QuestionItem questionItem, final QLFQuestionnaire questionnaire) {
        final String questionCodeFromFile = questionItem.getValue();
        this.checkQuestionCodeIsNotEmpty(questionCodeFromFile);

        final IQuestionReference questionReference =
            this.findQuestionReferenceInQuestionnaire(questionCodeFromFile, questionnaire);
        this.checkQuestionReferenceExists(questionCodeFromFile, questionReference);

        final IAbstractQuestion question = questionReference.getQuestion();
        // Number questions with rolloverOptions must have inner elements.
        if (question.getExpectedFormatForAnswer() instanceof INumber && question.isUseRollOverOptions()) {
            this.validateNumberRolloverQuestion(questionItem, question);
        } else if (CollectionUtils.isNotEmpty(questionItem.getInnerElements())) {
            this.validateInnerElements(questionItem, question);
        }
    }

    private void checkQuestionReferenceExists(final String questionCode, final IQuestionReference questionReference) {
        if (questionReference == null) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.extra.question.code").setSubstitutor(new SimpleSubstitutor(questionCode)));
        }
    }

    private void checkQuestionCodeIsNotEmpty(final String questionCode) {
        if (StringUtil.isNullOrBlank(questionCode)) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.question.empty.code"));
        }
    }

    /**
     * A linear scan returns the first reference whose pointer code equals the file code exactly,
     * with case counting, or null when none matches.
     */
    private IQuestionReference findQuestionReferenceInQuestionnaire(final String questionCode, final QLFQuestionnaire questionnaire) {
        IQuestionReference questionReference = null;
        for (final IQuestionReference curQuestionReference : questionnaire.getQuestionReferences()) {
            final String currentQuestionCode = curQuestionReference.getQuestionPointer().getCode();
            if (currentQuestionCode.equals(questionCode)) {
                questionReference = curQuestionReference;
                break;
            }
        }
        return questionReference;
    }

    /**
     * For a non-complex question, inner elements are repeated answers, so the question must allow
     * multiple answers and their count must lie within its repetition limits.
     */
    private void validateInnerElements(final QuestionItem questionItem, final IAbstractQuestion firstLevelQuestion) {

        if (!(firstLevelQuestion instanceof QLFComplexQuestion)) {
            this.checkMultipleOptionTrue(questionItem, firstLevelQuestion);
            this.checkInnerElementsCountMatchesLimits(firstLevelQuestion, questionItem);
        } else {
            // For a complex question that allows multiple answers, each inner element is one
            // repetition. The outer item is passed along so its code names the question in errors.
            final QLFComplexQuestion complexQuestion = (QLFComplexQuestion) firstLevelQuestion;
            if (complexQuestion.isAllowMultipleAnswers()) {
                this.checkInnerElementsCountMatchesLimits(complexQuestion, questionItem);
                for (final QuestionItem complexQuestionItem : questionItem.getInnerElements()) {
                    this.validateComplexQuestion(questionItem, complexQuestionItem, complexQuestion);
                }
            } else {
                // Without multiple answers, the item's own inner elements are the constituent
                // answers, so no outer item is passed.
                this.validateComplexQuestion(null, questionItem, complexQuestion);
            }

        }

    }

    private void checkMultipleOptionTrue(final QuestionItem questionItem, final IAbstractQuestion question) {
        if (!question.isAllowMultipleAnswers()) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.multiple.answer.incorrect").setSubstitutor(new SimpleSubstitutor(questionItem
                .getValue())));
        }
    }

    /**
     * Rollover requires one inner element per predictive answer shown, per past answer shown and
     * one for the current answer. For example, 2 predictive and 3 past answers require exactly 6
     * inner elements.
     */
    private void validateNumberRolloverQuestion(final QuestionItem questionItem, final IAbstractQuestion question) {
        final QLFQuestion numberQuestion = (QLFQuestion) question;
        final RolloverOptions rolloverOptions = numberQuestion.getOptions();
        int rolloverValuesCount = rolloverOptions.getPredicativeAnswersShown();
        rolloverValuesCount += rolloverOptions.getPastAnswersShown().intValue();
        // add the current answer 
        rolloverValuesCount++;
        if (questionItem.getInnerElements().size() != rolloverValuesCount) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.incorrect.rollover.count").setSubstitutor(new SimpleSubstitutor(questionItem
                .getValue())));
        }
    }

    /**
     * The bounds are inclusive. With a minimum of 1 and a maximum of 3, counts 1 to 3 pass, 0
     * fails the min check and 4 fails the max check.
     */
    private void checkInnerElementsCountMatchesLimits(final IAbstractQuestion question, final QuestionItem questionItem) {
        if (questionItem.getInnerElements().size() < question.getMinNumberOfRepetitions().intValue()) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.multiple.answer.min").setSubstitutor(new SimpleSubstitutor(questionItem
                .getValue())));
        }
        if (questionItem.getInnerElements().size() > question.getMaxNumberOfRepetitions().intValue()) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.multiple.answer.max").setSubstitutor(new SimpleSubstitutor(questionItem
                .getValue())));
        }
    }

    private void validateComplexQuestion(final QuestionItem firstLevelQuestionItem,
        final QuestionItem complexQuestionItem, final QLFComplexQuestion complexQuestion) {
        // find inner elements
        // if it is a continuation complex question then inner elements contains constituents
        // answers
        // if it is a simple complex question then inner elements are constituents answers
        String complexQuestionCode;
        // For a continuation the outer item's value names the question in error messages, since
        // the repetition item itself holds no question code.
        if (firstLevelQuestionItem != null) {
            // continuation
            complexQuestionCode = firstLevelQuestionItem.getValue();
        } else {
            complexQuestionCode = complexQuestionItem.getValue();
        }
        for (final QuestionItem constituentQuestionItem : complexQuestionItem.getInnerElements()) {
            // Constituent positions in the file are one-based and converted to zero-based: "3"
            // looks up the constituent at position 2. A non-numeric value throws
            // NumberFormatException, and no surrounding code here wraps it.
            final Long constituentPosition = Long.valueOf(constituentQuestionItem.getValue()) - 1L;
            final Constituent constituentByPosition =
                complexQuestion.getComplexType().getConstituent(constituentPosition);
            this.checkConstituentIsFound(complexQuestionCode, constituentPosition, constituentByPosition);

            // Only constituents that carry their own inner elements are checked for the
            // multiple-answer option and repetition limits; single-valued constituents need only
            // exist.
            if (CollectionUtils.isNotEmpty(constituentQuestionItem.getInnerElements())) {
                // constituent with multiple answer option set
                this.validateConstituentInnerElements(constituentQuestionItem, complexQuestionCode, constituentPosition,
                    constituentByPosition);
            }

        }
    }

    /**
     * The error message gets two substitution values, the complex question code and the computed
     * position.
     */
    private void checkConstituentIsFound(final String complexQuestionCode, final Long constituentPosition, final Constituent constituent) {
        if (constituent == null) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.complex.question.constituent").setSubstitutor(new SimpleSubstitutor(new String[]{
                complexQuestionCode, constituentPosition.toString()})));
        }
    }

    private void validateConstituentInnerElements(final QuestionItem constituentQuestionItem,
        final String complexQuestionCode, final Long constituentPosition, final Constituent constituentByPosition) {
        // The multiple-answer option is checked first, so a constituent that forbids repetitions
        // reports that error rather than a count violation.
        this.checkConstituentMultipleAnswersOption(complexQuestionCode, constituentPosition, constituentByPosition);
        this.checkConstituentInnerElementsMatchLimits(constituentQuestionItem, complexQuestionCode, constituentPosition,
            constituentByPosition);
    }

    /**
     * As for questions, the limits are inclusive, and both messages report the complex question
     * code with the constituent position.
     */
    private void checkConstituentInnerElementsMatchLimits(final QuestionItem constituentQuestionItem, final String complexQuestionCode, final Long constituentPosition, final Constituent constituentByPosition) {
        if (constituentQuestionItem.getInnerElements().size() < constituentByPosition.getMinNumberOfRepetitions().intValue()) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.constituent.multiple.answer.min").setSubstitutor(new SimpleSubstitutor(
                new String[]{complexQuestionCode, constituentPosition.toString()})));
        }

        if (constituentQuestionItem.getInnerElements().size() > constituentByPosition.getMaxNumberOfRepetitions().intValue()) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.constituent.multiple.answer.max").setSubstitutor(new SimpleSubstitutor(
                new String[]{complexQuestionCode, constituentPosition.toString()})));
        }
    }

    private void checkConstituentMultipleAnswersOption(final String complexQuestionCode, final Long constituentPosition, final Constituent constituentByPosition) {
        if (!constituentByPosition.isAllowMultipleAnswers()) {
            throw new ImportBusinessException(new TranslatableLabel(
                "validation.exception.qlf.constituent.multiple.answer.incorrect").setSubstitutor(new SimpleSubstitutor(
                new String[]{complexQuestionCode, constituentPosition.toString()})));
        }
    }

    /**
     * Check mandatory participants.
     * 
     * @param importInfo
     *            the import info
     */
    @Override
    protected void checkMandatoryParticipants(final BasicImportInfo importInfo) {
        // If no container has been set, the whole check is skipped, including the inherited one.
        if (this.objectsContainer != null) {
            final SpontaneousAssessmentTemplate template =
                this.objectsContainer.getEntityByCode(importInfo.getTemplateCode());
            // For a questionnaire editable by external evaluators, RESPONDENT stops being
            // mandatory for this record only.
            if (template.getQuestionnaire().getEditableFor().equals(EvaluatorsMode.EXTERNAL)) {
                this.mandatoryParticipantRoles.remove(QLFInquiryParticipantRole.RESPONDENT);
            }
            super.checkMandatoryParticipants(importInfo);
            // The role is added back after the inherited check, whether or not it was removed, so
            // the shared set holds RESPONDENT again for the next record.
            this.mandatoryParticipantRoles.add(QLFInquiryParticipantRole.RESPONDENT);
        }
    }

    /**
     * Sets the objects container.
     *
     * @param objectsContainer
     *            the new objects container
     */
    public void setObjectsContainer(final QLFInputObjectsContainer objectsContainer) {
        // This lets a caller supply the container that checkMandatoryParticipants needs without
        // going through validateObjects.
        this.objectsContainer = objectsContainer;
    }

    @Override
    protected void validateSupplier(final String code) {
        // The inherited supplier check runs first. A supplier that is found but flagged as deleted
        // is then rejected, while a code that resolves to no supplier passes this extra check.
        super.validateSupplier(code);

        final Supplier supplier = this.getImportHelper().findEntityByCode(Supplier.class, code);

        if (supplier != null && supplier.isDeleteFlag()) {
            throw new ImportBusinessException(
                new TranslatableLabel("validation.exception.supplier.was.deleted"));
        }
    }

}
