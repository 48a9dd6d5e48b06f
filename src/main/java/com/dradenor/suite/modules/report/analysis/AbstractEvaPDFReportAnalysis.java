/*
 * Builds the data object behind an evaluation-detail PDF from the loaded rating. `analyze` fills
 * the header fields: code, titles, supplier, scope, dates, result and result class. Depending on
 * the publishing flags, it then passes every top-level questionnaire reference to the subclass's
 * `generateReportDetail`. Subclasses turn each answer into an ordered list of sub-report rows with
 * `generateRatingContribution` or `generateHardfactWithOverwrite`, then attach a compiled Jasper
 * subreport with `addDetailWithSubreport`. The helpers share three fields: `questionAccountRoles`
 * (built only for scorecard templates), `layoutType` (set only for simple scorecards) and
 * `humanResponderContributions`, which is read but not assigned here and must be set before the
 * weight helpers run.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ContributeAs;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PresentmentType;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.definition.IRatingReportDefinition;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFGeneratorReportData;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFStepDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFSubReportData;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Template-method base: the subclass supplies the per-reference detail generation and the KO-icon
 * switch, and may override the evaluator-data, selected-options-only and evaluator hooks that
 * default here.
 */
public abstract class AbstractEvaPDFReportAnalysis<R extends IRatingReportDefinition> extends AbstractRatingReportAnalysis<R> {

    /**
     * Per question reference, the accounts that hold an evaluator role for it and which roles
     * those are; null until initializeQuestionReferenceRolesMap runs, and it is only run for
     * scorecard templates.
     */
    protected Map<IQuestionReference, Map<Account, Set<EVAScorecardRole>>> questionAccountRoles;
    /**
     * Read by createEvaluatorWeight through size(), so it has to be populated before any weight
     * row is produced.
     */
    protected Collection<IHumanResponderContribution> humanResponderContributions;
    /**
     * Set in analyze to 1 for a one-column presentment and 2 for any other; it keeps its previous
     * value, 0 on a fresh instance, when the questionnaire is not a simple scorecard.
     */
    protected int layoutType;

    @Resource(name = "documentAttributesFactory")
    protected IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    @Qualifier(value = "documentManagementFacadeService")
    protected IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Each field is copied only when the class provides it, so a missing text, definition or icon
     * leaves the data object's own value untouched.
     */
    protected void fillResultClass(EvaluationDetailPDFGeneratorReportData generatorReportData, IInquiryClass ratingResultClass) {
        if (ratingResultClass.getText() != null) {
            generatorReportData.setEvaclass(getSafeTranslation(ratingResultClass.getText()));
        }
        if (ratingResultClass.getDefinition() != null) {
            generatorReportData.setDescription(getSafeTranslation(ratingResultClass.getDefinition()));
        }
        if (ratingResultClass.getClassIcon() != null) {
            generatorReportData.setClassIconName(ratingResultClass.getClassIcon().name());
        }
    }

    /**
     * Splits the supplier into the display string plus separate zip, city and country fields that
     * the report header shows.
     */
    protected void setSupplierData(EvaluationDetailPDFGeneratorReportData generatorReportData, Supplier supplier) {
        generatorReportData.setSupplier(convertDomainObjectToString(supplier));
        generatorReportData.setZip(getZip(supplier));
        generatorReportData.setCity(getCity(supplier));
        generatorReportData.setCountry(getCountry(supplier));
    }

    /**
     * Adds at most one weight row. A not-applicable answer counts as weight zero. Otherwise a row
     * appears only for a human contribution whose answer is not free text. Example: with two human
     * contributions, a numeric answer gets its computed weight, a text answer gets no row, and an
     * N/A answer gets the zero string.
     */
    protected void weightContributionControl(Collection<EvaluationDetailPDFSubReportData> subReportData, IQuestionReference questionReference,
            IAbstractResponderContribution responderContribution, IAbstractAnswer answer, Rating rating) {
        if (createEvaluatorWeight(answer)) {
            if (answer.isAnsweredNotApplicable()) {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithWeight(convertWeightToPercentageString(BigDecimal.ZERO)));
            } else {
                if (responderContribution instanceof IHumanResponderContribution) {
                    if (!(answer instanceof RatingStringAnswer)) {
                        BigDecimal weight = getContributionWeightByQuestionReference((IHumanResponderContribution) responderContribution, questionReference, humanResponderContributions, rating);
                        subReportData.add(EvaluationDetailPDFSubReportData.createWithWeight(convertWeightToPercentageString(weight)));
                    }
                }
            }
        }
    }

    /**
     * Answers whose type cannot carry files produce no rows; otherwise each document stored
     * against the answer becomes one row.
     */
    protected void addAttachmentControl(IAbstractAnswer answer, Collection<EvaluationDetailPDFSubReportData> subReportData) {
        if (!isTypeSupportAttacheFile(answer)) {
            return;
        }

        // This first container only serves as the search template that ties the lookup to the
        // answer's id and class pair.
        IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        attributes.setBusinessEntity(answer.toIdClassPair());

        final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());

        final List<IDocumentAttributes> itemAttributesList = this.documentManagementFacadeService.listDocuments(searchAttributes);
        // Only the first attachment row is flagged, so the template can tell the start of the
        // attachment block; an empty result adds nothing.
        boolean isFirst = true;
        for (final IDocumentAttributes itemAttributes : itemAttributesList) {
            // Each found document gets its own container, so rows do not share one mutable
            // attributes object.
            attributes = this.documentAttributesFactory.createDocumentAttributes();
            attributes.setDocumentAttributes(itemAttributes);
            attributes.setBusinessEntity(answer.toIdClassPair());
            subReportData.add(EvaluationDetailPDFSubReportData.createWithDocumentAtributes(attributes.getDocumentAttributes(), isFirst));
            isFirst = false;
        }
    }

    /**
     * Runs in three passes: index the criteria set's references by question pointer, collect the
     * evaluator roles aimed at each reference, then match the rating's person dependencies to
     * those roles. Example: role A targets Q1 and the rating has a dependency (account X, role A),
     * which yields {Q1: {X: {A}}}.
     */
    protected void initializeQuestionReferenceRolesMap(ScorecardTemplate abstractScorecard, Rating rating) {
        CriteriaSet criteriaSet = (CriteriaSet) abstractScorecard.getBasedOnQuestionnaire();
        Map<QuestionPointer, IQuestionReference> questionPointerQuestionReferenceMap = new HashMap<>();
        Map<IQuestionReference, Set<EVAScorecardRole>> questionReferenceRolesMap = new HashMap<>();

        Set<IQuestionReference> references = criteriaSet.getQuestionReferences();
        for (IQuestionReference questionReference : references) {
            // Lets the dependency roles below, which only know their target pointer, be resolved
            // back to a question reference.
            questionPointerQuestionReferenceMap.put((QuestionPointer) questionReference.getQuestionPointer(), questionReference);
        }
        Set<EVADependencyRole> roleSet = abstractScorecard.getRespondRoles();
        for (EVADependencyRole evaDependencyRole : roleSet) {
            // A role with no contributeAs setting counts as an evaluator; roles that contribute in
            // any other way are ignored.
            if (evaDependencyRole.getContributeAs() == null || (evaDependencyRole.getContributeAs() != null && evaDependencyRole.getContributeAs().equals(ContributeAs.EVALUATOR))) {
                // A target pointer not among the criteria set's references gives a null key, and
                // HashMap stores the roles under that null key.
                IQuestionReference iQuestionReference = questionPointerQuestionReferenceMap.get(evaDependencyRole.getTargetQuestionPointer());
                if (!questionReferenceRolesMap.containsKey(iQuestionReference)) {
                    questionReferenceRolesMap.put(iQuestionReference, new HashSet<EVAScorecardRole>());
                }
                Set<EVAScorecardRole> scorecardRoleSet = questionReferenceRolesMap.get(iQuestionReference);
                scorecardRoleSet.add(evaDependencyRole.getEvaScorecardRole());
            }
        }

        // Replaced on every call, so roles from a previously analysed rating never leak into this
        // one.
        questionAccountRoles = new HashMap<>();
        Set<EvaluationRolePersonDependency> dependencySet = rating.getEvaluationRolePersonDependencies();
        // With no person dependencies the map stays empty. Otherwise every reference that has
        // roles gets an entry, even an empty one when no account matches.
        for (EvaluationRolePersonDependency dependency : dependencySet) {
            for (Map.Entry<IQuestionReference, Set<EVAScorecardRole>> questionReferenceRolesMapEntry : questionReferenceRolesMap.entrySet()) {
                IQuestionReference iQuestionReference = questionReferenceRolesMapEntry.getKey();
                if (!questionAccountRoles.containsKey(iQuestionReference)) {
                    questionAccountRoles.put(iQuestionReference, new HashMap<Account, Set<EVAScorecardRole>>());
                }
                Map<Account, Set<EVAScorecardRole>> accountRoleMap = questionAccountRoles.get(iQuestionReference);
                for (EVAScorecardRole scorecardRole : questionReferenceRolesMapEntry.getValue()) {
                    // An account is recorded only for roles that were both aimed at this reference
                    // and assigned to that account in the rating.
                    if (dependency.getEvaScorecardRole().equals(scorecardRole)) {
                        if (!accountRoleMap.containsKey(dependency.getBaseAccount())) {
                            accountRoleMap.put(dependency.getBaseAccount(), new HashSet<EVAScorecardRole>());
                        }
                        Set<EVAScorecardRole> setEVAScorecardRole = accountRoleMap.get(dependency.getBaseAccount());
                        setEVAScorecardRole.add(scorecardRole);
                    }
                }
            }
        }
    }

    /**
     * A KO row takes precedence: when the subclass shows KO icons and the answer is KO, the
     * bonus/malus is not shown even if non-zero. Otherwise a bonus/malus row appears only for a
     * non-zero value.
     */
    protected void bonusMalusKOContribution(Collection<EvaluationDetailPDFSubReportData> subReportData, IQuestionReference questionReference,
            IAbstractResponderContribution responderContribution, IAbstractAnswer answer) {
        if (isKoIconVisible() && answer.hasKO()) {
            subReportData.add(EvaluationDetailPDFSubReportData.createWithKOAnswer(translate("ko.key")));
        } else {
            BigDecimal bonusMalus = getQuestionBonusMalus(responderContribution, questionReference);
            if (RatingServiceUtil.isNotZero(bonusMalus)) {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithBonusMalus(bonusMalusToString(bonusMalus)));
            }
        }
    }

    /**
     * Renders the whole answer scale as steps with the chosen one marked. The last argument to the
     * row tells the template whether the two-column layout (layoutType 2) is active.
     */
    protected void addAnswerSteps(RatingSetOfPossibleAnswers expectedFormatForAnswer, IPossibleAnswer answerSelected, Collection<EvaluationDetailPDFSubReportData> subReportData,
            MultipleChoicePresentation multipleChoicePresentation) {
        // The copy lets the order be reversed without touching the constraint's own collection.
        List<IPossibleAnswer> possibleAnswers = new ArrayList<IPossibleAnswer>(expectedFormatForAnswer.getPossibleAnswers());
        // Presentations listed in REVERSE_MULTIPLE_CHOICE_PRESENTATION show the scale in reverse
        // order, so activePosition is counted in the reversed order.
        if (EvaReportConstants.REVERSE_MULTIPLE_CHOICE_PRESENTATION.contains(multipleChoicePresentation)) {
            Collections.reverse(possibleAnswers);
        }

        List<EvaluationDetailPDFStepDetail> stepsDetails = new ArrayList<>();
        int activePosition = 0;
        int currentPosition = 0;
        // Example: answers [a, b, c, d] with b selected and a reversing presentation become [d, c,
        // b, a] with activePosition 2. If the selection matches no step, no step is active and the
        // position stays 0.
        for (IPossibleAnswer possibleAnswer : possibleAnswers) {
            EvaluationDetailPDFStepDetail stepsDetail = new EvaluationDetailPDFStepDetail(getSafeTranslation(possibleAnswer.getTitle()), getSafeTranslation(possibleAnswer.getDescription()));
            if (possibleAnswer.equals(answerSelected)) {
                stepsDetail.setActive(true);
                stepsDetail.setShowTitle(true);
                activePosition = currentPosition;
            }
            currentPosition++;
            stepsDetails.add(stepsDetail);
        }

        // The first and last steps always show their titles as scale end labels; the guard avoids
        // get(0) on an empty scale.
        if (CollectionUtils.isNotEmpty(stepsDetails)) {
            stepsDetails.get(0).setShowTitle(true);
            stepsDetails.get(stepsDetails.size() - 1).setShowTitle(true);
        }

        subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerSteps(stepsDetails, multipleChoicePresentation, activePosition, this.layoutType == 2));
    }

    /**
     * Type-2 details use sub1 in the one-column layout and sub2 otherwise, including when
     * layoutType was never set; every other detail type uses sub3.
     */
    protected void addDetailWithSubreport(EvaluationDetailPDFDetail detail, Collection<EvaluationDetailPDFDetail> data, Collection<EvaluationDetailPDFSubReportData> subReportDatas) {
        detail.setSubReportData(subReportDatas);
        String subreport = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF_sub3.jrxml";
        if (detail.getType() == 2) {
            if (layoutType == 1) {
                subreport = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF_sub1.jrxml";
            } else {
                subreport = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF_sub2.jrxml";
            }
        }
        try {
            // The template is loaded and compiled again on every call. The path starts with a
            // slash, so it resolves from the classpath root regardless of the class used to load
            // it.
            JasperDesign jasperDesign = JRXmlLoader.load(AbstractReportGenerator.class.getResourceAsStream(subreport));
            detail.setSubReport(JasperCompileManager.compileReport(jasperDesign));
        } catch (JRException e) {
            // A failed compile is only logged, and the detail is still added without a subreport,
            // so the report renders with that section missing rather than failing.
            Log.getLogger(AbstractEvaPDFReportAnalysis.class).warn("Error during compiling subreport:" + e);
        }
        data.add(detail);
    }

    @Override
    public Map<String, String> getReportTranslations() {
        // Adds this report's labels to the common map. A key that already exists in the common map
        // is overwritten by the value put here.
        Map<String, String> translations = getCommonReportTranslations();
        translations.put("pCode", translate("report.parameter.code"));
        translations.put("pTitle", translate("report.parameter.title"));
        translations.put("pEvaluationTemplate", translate("report.parameter.evaluationTemplate"));
        translations.put("pSupplier", translate("report.parameter.supplier"));
        translations.put("pZIPcity", translate("report.parameter.zip"));
        translations.put("pCountry", translate("report.parameter.country"));
        translations.put("pCategory", translate("report.parameter.category"));
        translations.put("pOrganization", translate("report.parameter.eva.organization"));
        translations.put("pRegion", translate("report.parameter.region"));
        translations.put("pContract", translate("report.parameter.contract"));
        translations.put("pValidFrom", translate("report.parameter.valid.from"));
        translations.put("pValidTo", translate("report.parameter.valid.to"));
        translations.put("pVolume", translate("report.parameter.volume"));
        translations.put("pResponsible", translate("report.parameter.responsible"));
        translations.put("pClass", translate("report.anportf.label.ratingClass"));
        translations.put("pManualOverwrite", translate("report.parameter.manualoverwrite"));
        translations.put("pReasonForOverwrite", translate("report.parameter.reasonforoverwrite"));
        translations.put("pRole", translate("report.parameter.role"));
        translations.put("pAttachment", translate("report.parameter.attachment"));
        translations.put("pDescription", translate("report.parameter.description"));
        translations.put("pInstruction", translate("report.parameter.instruction"));
        translations.put("pAnswer", translate("report.parameter.answer"));
        translations.put("pComment", translate("report.parameter.comment"));
        translations.put("pResult", translate("report.parameter.result"));
        translations.put("pEvaluator", translate("report.parameter.evaluator"));
        translations.put("pHardfact", translate("report.parameter.hardfact"));
        translations.put("pHardfactAnswer", translate("report.parameter.hardfact.answer"));
        translations.put("pEvaluation", translate("report.parameter.evaluation"));
        translations.put("pWeight", translate("report.parameter.weight"));
        return translations;
    }

    /**
     * Regions, categories and organizations are always filled. Contracts appear only when
     * fillContracts allows it; otherwise an empty list and a false contract flag are set.
     */
    protected void fillReportScope(EvaluationDetailPDFGeneratorReportData generatorReportData, Rating rating) {
        generatorReportData.setRegions(domainObjectsToArrayList(rating.getScopeRegions()));
        generatorReportData.setCategories(domainObjectsToArrayList(rating.getScopeMaterialGroups()));
        generatorReportData.setOrganizations(domainObjectsToArrayList(rating.getScopeOrganizations()));
        if (fillContracts(rating)) {
            generatorReportData.setContracts(contractsToArray(rating.getScopeContracts()));
            generatorReportData.setContractEn(isContractsMultiplicityDefined(rating));
        } else {
            generatorReportData.setContracts(new ArrayList<>());
            generatorReportData.setContractEn(false);
        }

    }

    /**
     * Decides whether a KO answer replaces the bonus/malus row in bonusMalusKOContribution.
     */
    protected abstract boolean isKoIconVisible();

    /**
     * Hook that adds no rows by default. Both generate methods call it first, so rows from an
     * override come before the weight and answer rows.
     */
    protected void addEvaluatorData(IAbstractResponderContribution responderContribution, IQuestionReference questionReference, Collection<EvaluationDetailPDFSubReportData> subReportData) {
        //Do nothing
    }

    /**
     * Row order: evaluator data, weight, the answer, bonus/malus or KO, comment, then attachments.
     * The casts below rely on the answer class matching the question's constraint: selected for
     * sets of answers, numeric for numbers, string for text.
     */
    protected void generateRatingContribution(IAbstractAnswer answer, IAbstractResponderContribution responderContribution, IQuestionReference questionReference,
            Collection<EvaluationDetailPDFSubReportData> subReportData, Rating rating) {
        addEvaluatorData(responderContribution, questionReference, subReportData);
        weightContributionControl(subReportData, questionReference, responderContribution, answer, rating);
        //adding answer depending on type
        if (answer.isAnsweredNotApplicable()) {
            subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerNum(translate("subtab.rating.results.question.answer.na")));
        } else {
            RatingAnswerConstraint expectedFormatForAnswer = DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).getExpectedFormatForAnswer();
            if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
                IPossibleAnswer answerSelected = ((RatingSelectedAnswer) answer).getAnswer();
                // A choice question with nothing selected adds neither an answer row nor a
                // bonus/malus row.
                if (answerSelected != null) {
                    if (isShowOnlySelectedOptions()) {
                        subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerStep(answerSelected));
                    } else {
                        addAnswerSteps((RatingSetOfPossibleAnswers) expectedFormatForAnswer, answerSelected, subReportData, questionReference.getMultipleChoicePresentation());
                    }
                    bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                }
            }
            // A numeric question with no stored value is skipped entirely, including its
            // bonus/malus.
            if (expectedFormatForAnswer instanceof RatingNumber && answer.getAnswer() != null) {
                String answerResult = convertToStringUserNumericAnswer((RatingNumericAnswer) answer);
                subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerNum(answerResult));
                bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
            }
            if (expectedFormatForAnswer instanceof RatingText) {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerText(((RatingStringAnswer) answer).getAnswer()));
            }
        }

        // The comment and attachments are added for every answer, not-applicable ones included.
        if (answer.getComment() != null) {
            subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerComment(answer.getComment()));
        }
        addAttachmentControl(answer, subReportData);
    }

    /**
     * For a hard-fact answer in a scorecard template, each matching rule adds a hard-fact summary
     * row. A HIDDEN_NO_EVALUATOR rule hides the evaluator block and shows the value derived from
     * the hard facts instead. Any other answer, or one with no matching rule, goes through the
     * evaluator block, which adds an overwrite reason and exclusion handling to the
     * generateRatingContribution sequence.
     */
    protected void generateHardfactWithOverwrite(IAbstractAnswer answer, Rating rating, IAbstractResponderContribution responderContribution, IQuestionReference questionReference,
            Collection<EvaluationDetailPDFSubReportData> subReportData) {
        boolean showPerson = true;
        boolean answerIsChanged = false;
        if (answer instanceof HardFactAnswer) {
            answerIsChanged = ((HardFactAnswer) answer).isManualOverwrite();
            AbstractScorecard abstractScorecard = (AbstractScorecard) rating.getQuestionnaire();
            if (abstractScorecard != null) {
                if (abstractScorecard.isScorecardTemplate()) {
                    for (EVAHardFactRule hardFactRule : ((ScorecardTemplate) abstractScorecard).getEvaHardFactRules()) {
                        if (checkHardFactRuleQuestion(hardFactRule, answer.getQuestion())) {
                            // Reassigned for every matching rule, so when several rules match the
                            // last one decides whether the evaluator block is shown.
                            showPerson = (!hardFactRule.getHardFactMethod().equals(HardFactMethod.HIDDEN_NO_EVALUATOR));
                            if (answer instanceof HardFactSelectedAnswer) {
                                RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer();
                                // The step shown comes from the rule's step distribution applied
                                // to the hard-fact result, not from the answer an evaluator
                                // picked.
                                IPossibleAnswer possibleAnswer = ((HardFactSelectedAnswer) answer)
                                        .getPossibleAnswer(new ArrayList<>(ratingSetOfPossibleAnswers.getPossibleAnswers()), hardFactRule.getHardFactSelectedStepsDistributions());
                                subReportData.add(EvaluationDetailPDFSubReportData.createWithHardfact(getHarfactAnswerString((HardFactAnswer) answer)));
                                if (!showPerson) {
                                    if (possibleAnswer != null) {
                                        if (isShowOnlySelectedOptions()) {
                                            subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerStep(possibleAnswer));
                                        } else {
                                            addAnswerSteps((RatingSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer(), possibleAnswer, subReportData,
                                                    questionReference.getMultipleChoicePresentation());
                                        }
                                        bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                                    }
                                }
                            }
                            // For numeric hard facts with the evaluator hidden, the converted
                            // numeric value is shown as the result together with its bonus/malus.
                            if (answer instanceof HardFactNumericAnswer) {
                                subReportData.add(EvaluationDetailPDFSubReportData.createWithHardfact(getHarfactAnswerString((HardFactAnswer) answer)));
                                if (!showPerson) {
                                    subReportData.add(EvaluationDetailPDFSubReportData.createWithHardfactResult(convertToStringUserNumericAnswer((HardFactNumericAnswer) answer)));
                                    bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (showPerson) {
            addEvaluatorData(responderContribution, questionReference, subReportData);
            weightContributionControl(subReportData, questionReference, responderContribution, answer, rating);
            // answerIsChanged can only be true for a HardFactAnswer, which keeps the cast on the
            // next line valid.
            if (answerIsChanged) {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithOverwriteReason(((HardFactAnswer) answer).getOverwriteReason()));
            }
            //adding answer depending on type
            if (answer.isExclude() && !answerIsChanged) {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerNum(translate("formPanel.evaluation.answer.hft.exclude")));
            } else {
                if (answer.isAnsweredNotApplicable()) {
                    subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerNum(translate("subtab.rating.results.question.answer.na")));
                } else {
                    RatingAnswerConstraint expectedFormatForAnswer = DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).getExpectedFormatForAnswer();
                    if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
                        IPossibleAnswer answerSelected = ((RatingSelectedAnswer) answer).getAnswer();
                        if (answerSelected != null) {
                            if (isShowOnlySelectedOptions()) {
                                subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerStep(answerSelected));
                            } else {
                                addAnswerSteps((RatingSetOfPossibleAnswers) expectedFormatForAnswer, answerSelected, subReportData, questionReference.getMultipleChoicePresentation());
                            }
                            bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                        }
                    }
                    if (expectedFormatForAnswer instanceof RatingNumber && answer.getAnswer() != null) {
                        String answerResult = convertToStringUserNumericAnswer((RatingNumericAnswer) answer);
                        subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerNum(answerResult));
                        bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                    }
                    if (expectedFormatForAnswer instanceof RatingText) {
                        subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerText(((RatingStringAnswer) answer).getAnswer()));
                    }
                }
            }
            if (answer.getComment() != null) {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerComment(answer.getComment()));
            }
            addAttachmentControl(answer, subReportData);
        }
    }

    /**
     * Formats a summary like "T (12, 3 hardfacts)" for title T, aggregated value 12.7 and 3 hard
     * facts. longValue drops the fraction, and a null value leaves out the number and comma,
     * giving "T (3 hardfacts)".
     */
    protected static String getHarfactAnswerString(HardFactAnswer answer) {
        BigDecimal result = answer.getAggregation().getNumberValue();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(answer.getAggregation().getHardFactType().getTitle()).append(" ").append("(")
                .append(result != null ? result.longValue() + ", " : "").append(answer.getAggregation().getCountHardFacts()).append(" hardfacts)");
        return stringBuilder.toString();
    }

    /**
     * Default shows the full step scale; an override returning true shows just the chosen answer.
     */
    protected boolean isShowOnlySelectedOptions() {
        return false;
    }

    /**
     * Default true; a subclass returning false makes analyze ignore the publish-nothing and
     * publish-inquiry restrictions.
     */
    protected boolean isNotForEvaluator() {
        return true;
    }

    /**
     * Fills the header first, then the result and details that the publishing flags allow, and
     * sets the translations last.
     */
    @Override
    public Object analyze() {
        Rating rating = getRatingLoaded();
        final EvaluationDetailPDFGeneratorReportData generatorReportData = new EvaluationDetailPDFGeneratorReportData();
        generatorReportData.setReportTitle(rating.getName());
        setPublishingDetails(this.inquiryService.getPublishingDetails(rating));

        evaluationResultAnalyzer.setRating(rating);

        Collection<EvaluationDetailPDFDetail> data = new ArrayList<>();
        // The list is attached before it is filled, so the details that generateReportDetail adds
        // to it later appear in the returned object.
        generatorReportData.setDetailCollection(data);

        generatorReportData.setCode(rating.getCode());
        generatorReportData.setEvaluationTitle(rating.getName());
        generatorReportData.setEvaluationTemplate(getSafeTranslation(rating.getEvaluationTemplate().getTitle()));
        IAbstractQuestionnaire questionnaire = rating.getQuestionnaire();
        // For a scorecard template the role map is built from the template, and then the
        // underlying questionnaire takes its place for the layout check and the reference walk.
        if (questionnaire.isScorecardTemplate()) {
            initializeQuestionReferenceRolesMap((ScorecardTemplate) questionnaire, rating);
            questionnaire = ((ScorecardTemplate) questionnaire).getBasedOnQuestionnaire();
        }
        if (questionnaire.isSimpleScorecard()) {
            // The one-column presentment maps to 1 and every other presentment to 2.
            layoutType = ((CriteriaSet) questionnaire).getPresentmentType().equals(PresentmentType.ONE_COLUMN_LAYOUT) ? 1 : 2;
            generatorReportData.setLayoutType(layoutType);
        }

        setSupplierData(generatorReportData, rating.getSupplier());
        generatorReportData.setVolume(getVolumeFormatted(rating.getVolume()));
        fillReportScope(generatorReportData, rating);
        fillReportDate(generatorReportData);
        generatorReportData.setValidFrom(dateToString(rating.getScopeFrom()));
        generatorReportData.setValidTo(dateToString(rating.getScopeTo()));
        generatorReportData.setResponsible(getInitiator(rating));

        // If isNotForEvaluator is false, everything is shown. Otherwise publish-nothing leaves
        // only the header, and publish-inquiry adds the result and class but no question details.
        if (!isPublishNothing() || !isNotForEvaluator()) {
            generatorReportData.setResult(PresentationScoreUtil.getPresentationScore(rating.getPresentationScore()));
            if (rating.getResultClass() != null) {
                fillResultClass(generatorReportData, rating.getResultClass());
            }
            if (!isPublishInquiry() || !isNotForEvaluator()) {
                // References are handed to the subclass in the questionnaire's iteration order,
                // each appending to the shared detail list.
                Collection<IAbstractReference> references = questionnaire.getReferences();
                for (IAbstractReference reference : references) {
                    generateReportDetail(rating, reference, data);
                }
            }
        }
        generatorReportData.setTranslations(getReportTranslations());
        return generatorReportData;
    }

    /**
     * Appends the detail entries for one reference to details, which is the list already attached
     * to the report data.
     */
    protected abstract void generateReportDetail(Rating rating, IAbstractReference reference, Collection<EvaluationDetailPDFDetail> details);

    /**
     * A weight row is wanted only for a non-null answer when more than one human contribution
     * exists.
     */
    protected boolean createEvaluatorWeight(IAbstractAnswer answer) {
        if (answer != null && humanResponderContributions.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Copies the formatted current date into the owner-format field; subclasses can override this
     * to use another date format.
     */
    protected void fillReportDate(EvaluationDetailPDFGeneratorReportData generatorReportData) {
        generatorReportData.setNowDateOwnerFormat(generatorReportData.getNowDateFormatted());
    }

}
