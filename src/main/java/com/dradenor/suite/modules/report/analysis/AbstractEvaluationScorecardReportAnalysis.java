/*
 * Builds the data for an evaluation scorecard report from the loaded rating. It fills header
 * fields first, then a summary row for the questionnaire, then one detail row for each shown
 * chapter, question and possible answer, walking the scorecard's reference tree depth-first. The
 * row counter curRow starts at a fixed offset, grows by one when contracts are shown and grows
 * with every detail row. Its values mark where each question's answer rows begin and end, and
 * those ranges are returned as group rows. Publishing flags and the generate-by-fly mode decide
 * which rows appear, while subclasses supply the title.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.definition.IRatingReportDefinition;
import com.dradenor.suite.modules.report.generate.data.EvaluationScorecardDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationScorecardGeneratorReportData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for scorecard analyses of any rating report definition type. curRow is instance state that
 * analyze resets on each call, so calls on one instance must not overlap.
 */
abstract class AbstractEvaluationScorecardReportAnalysis<R extends IRatingReportDefinition> extends AbstractRatingReportAnalysis<R> {

    /**
     * Offset assigned to curRow at the start of analyze, so detail rows are numbered after this
     * many rows.
     */
    public static final int HEADER_ROWS_NUMBER_DEFAULT = 10;
    /**
     * Running row number: after each detail row is added it holds that row's number.
     */
    private int curRow = 0;

    @Override
    public Object analyze() {
        final EvaluationScorecardGeneratorReportData generatorReportData = new EvaluationScorecardGeneratorReportData();
        generatorReportData.setReportTitle(generateReportTitle());
        final Rating rating = getRatingLoaded();
        evaluationResultAnalyzer.setRating(rating);
        initPublishingDetails(rating);
        Collection<EvaluationScorecardDetail> data = new ArrayList<>();
        generatorReportData.setDetailCollection(data);
        // The reset must come before generateRatingHeadline, which may add one row for contracts;
        // without it a second analyze call would continue from the previous count.
        curRow = AbstractEvaluationScorecardReportAnalysis.HEADER_ROWS_NUMBER_DEFAULT;
        generateRatingHeadline(generatorReportData, rating);
        // With generate-by-fly on, both the summary row and the tree rows are always produced.
        // Otherwise publish-nothing leaves only the headline and translations, and publish-inquiry
        // keeps the summary row but drops the tree.
        if (!isPublishNothing() || isGenerateByFly()) {
            data.add(generateScorecardInfo(rating.getQuestionnaire()));

            if (!isPublishInquiry() || isGenerateByFly()) {
                final IAbstractQuestionnaire abstractScorecard = RatingServiceUtil.getRatingScorecard(rating.getQuestionnaire());
                
                // Collects one pair of first and last row numbers for the answer rows under each
                // question that has at least one answer.
                final Collection<Pair> groupRows = new ArrayList<>();
                final Collection<IAbstractReference> references = abstractScorecard.getReferences();
                for (final IAbstractReference reference : references) {
                    // Top-level references start at level 1, and each chapter adds one level for
                    // its children.
                    generateReportDetail(rating, reference, data, 1, groupRows);
                }
                generatorReportData.setGroupRows(groupRows);
            }
        }

        generatorReportData.setTranslations(getReportTranslations());

        return generatorReportData;
    }

    /**
     * Protected so subclasses can take publishing details from elsewhere; analyze calls it before
     * any publish flag is checked.
     */
    protected void initPublishingDetails(final Rating rating) {
        setPublishingDetails(inquiryService.getPublishingDetails(rating));
    }


    /**
     * Subclasses supply the report title placed on the generator data.
     */
    abstract String generateReportTitle();

    /**
     * Generates and fills first row with scoreboard summary
     */
    private EvaluationScorecardDetail generateScorecardInfo(final IAbstractQuestionnaire questionnaire) {
        final EvaluationScorecardDetail scorecardDetail = new EvaluationScorecardDetail();

        // Detail type 1 is shared with chapter rows, and answer rows use type 2. Question rows set
        // no type and keep whatever the level constructor gives them.
        scorecardDetail.setDetailType(1);
        final String criteriaTitle = getSafeTranslation(questionnaire.getTitle());
        scorecardDetail.setCriteriaTitle(criteriaTitle);
        scorecardDetail.setCriteriaTitleFormated(criteriaTitle);
        scorecardDetail.setDescription(getSafeTranslation(questionnaire.getDescription()));
        // The summary row stands for the whole scorecard, so its weight is a fixed full share.
        scorecardDetail.setWeight("100%");

        return scorecardDetail;
    }

    @Override
    public Map<String, String> getReportTranslations() {
        // A new map is built on each call, mapping parameter names that start with "p" to their
        // translated labels.
        final Map<String, String> translations = new HashMap<>();

        //report ratings sheet headers and parameters
        translations.put("pCode", translate("formPanel.report.code"));
        translations.put("pTitle", translate("report.parameter.title"));
        translations.put("pScorecard", translate("report.parameter.scorecard"));
        translations.put("pEvaluationTemplate", translate("report.parameter.evaluationTemplate"));
        translations.put("pResponsible", translate("report.parameter.responsible"));
        translations.put("pStatus", translate("report.parameter.status"));
        translations.put("pSupplier", translate("report.parameter.supplier"));
        translations.put("pCategory", translate("summary.report.parameter.category"));
        translations.put("pOrganization", translate("report.parameter.eva.organization"));
        translations.put("pRegion", translate("report.parameter.region"));
        translations.put("pContract", translate("report.parameter.contract"));
        translations.put("pVolume", translate("summary.report.parameter.volume"));
        translations.put("pValidFromTo", translate("summary.report.parameter.rating.from.to"));
        translations.put("pDefinition", translate("report.sheet.name.definition"));
        translations.put("pEvaluator", translate("report.parameter.evaluator"));
        translations.put("pWeight", translate("report.parameter.weight"));
        translations.put("pResult", translate("ANVPREF.report.label.result"));
        translations.put("pComment", translate("report.parameter.comment"));
        translations.put("pNA", translate("report.parameter.na"));
        translations.put("pInstruction", translate("report.parameter.instruction"));
        translations.put("pContributionStatus", translate("report.parameter.contribution.status"));

        return translations;
    }

    /**
     * Besides filling header fields, this may advance curRow by one. It therefore has to run after
     * curRow is reset and before any detail row is counted, as analyze does.
     */
    public void generateRatingHeadline(final EvaluationScorecardGeneratorReportData generatorReportData, final Rating rating) {
        generatorReportData.setEvaluationCode(rating.getCode());
        generatorReportData.setEvaluationName(rating.getName());
        generatorReportData.setEvaluationTemplate(getSafeTranslation(rating.getEvaluationTemplate().getTitle()));
        generatorReportData.setScorecard(getSafeTranslation(rating.getQuestionnaire().getTitle()));
        generatorReportData.setResponsible(getInitiatorAccount(rating));
        generatorReportData.setStatus(enumToString(rating.getStatus()));
        generatorReportData.setSupplier(convertDomainObjectToString(rating.getSupplier()));
        generatorReportData.setCategories(convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups()));
        generatorReportData.setOrganizations(convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations()));
        generatorReportData.setRegions(convertCollectionOfDomainObjectsToString(rating.getScopeRegions()));
        // When contracts are not filled, the contract text is cleared and the contract section
        // disabled, so no extra row is counted.
        if (fillContracts(rating)) {
            generatorReportData.setContracts(contractsToString(rating.getScopeContracts()));
            final boolean isContractsMultiplicityDefined = isContractsMultiplicityDefined(rating);
            generatorReportData.setContractsEnable(isContractsMultiplicityDefined);
            if (isContractsMultiplicityDefined) {
                curRow += 1;
            }
        } else {
            generatorReportData.setContracts(null);
            generatorReportData.setContractsEnable(false);
        }
        generatorReportData.setVolume(rating.getVolume());
        generatorReportData.setScopeFrom(rating.getScopeFrom());
        generatorReportData.setScopeTo(rating.getScopeTo());

        // The rated period is read back from the scope values just stored, so those setters must
        // run first; the same holds for the formatted responsible and volume below.
        generatorReportData.setRatedPeriod(getRatedPeriod(generatorReportData.getScopeFrom(), generatorReportData.getScopeTo()));

        generatorReportData.setResponsibleFormated(getAccountPresentationUtil().getAccountAsString(generatorReportData.getResponsible()));
        generatorReportData.setVolumeFormated(getVolumeFormatted(generatorReportData.getVolume()));
    }

    /**
     * The question branch is tested first. A reference that is neither a shown question nor a
     * shown chapter adds no row, and none of its children are visited, so a hidden chapter hides
     * its whole subtree.
     */
    private void generateReportDetail(final Rating rating, final IAbstractReference reference, final Collection<EvaluationScorecardDetail> data, final int level, final Collection<Pair> groupRows) {
        if (isShowQuestionReference(reference)) {
            final IQuestionReference questionReference = (IQuestionReference) reference;
            final IAbstractQuestion question = questionReference.getQuestion();
            final EvaluationScorecardDetail questionDetail = getScorecardQuestionDetail(level, question);
            questionDetail.setWeight(getQuestionWeight(questionReference, rating));
            data.add(questionDetail);
            // Counting the question row here means curRow + 1 is the number of the first answer
            // row that follows.
            curRow++;

            if (question.getExpectedFormatForAnswer() instanceof RatingSetOfPossibleAnswers) {
                final Pair groupRow = new Pair();
                // Example: if curRow is 12 after the question row, first is 13. Three answers
                // raise curRow to 15, giving the pair (13, 15). With no answers curRow stays 12,
                // second is 12, and the check below drops the pair.
                groupRow.setFirst(curRow + 1);
                generateAnswerDetails(data, (RatingSetOfPossibleAnswers) question.getExpectedFormatForAnswer());
                groupRow.setSecond(curRow);
                // first value in the pair is expected to be lower or equal then
                // second. Otherwise this group has no value
                if ((Integer) groupRow.getFirst() <= (Integer) groupRow.getSecond()) {
                    groupRows.add(groupRow);
                }
            }
        } else if (isShowChapterReference(reference)) {
            final IChapterReference chapterReference = (IChapterReference) reference;
            final IChapter chapter = chapterReference.getChapter();
            final EvaluationScorecardDetail chapterDetail = getScorecardChapterDetail(level, chapter);
            chapterDetail.setWeight(getChapterWeight(chapterReference, rating));
            data.add(chapterDetail);
            // Chapter rows count like question rows, so the numbers of later answer groups stay
            // aligned.
            curRow++;
            // generate details for children
            final Collection<IAbstractReference> children = chapterReference.getChildren();
            // Children go one level deeper and share the same data list and group rows; the return
            // is the method's last step either way.
            if (!children.isEmpty()) {
                for (final IAbstractReference child : children) {
                    generateReportDetail(rating, child, data, level + 1, groupRows);
                }
                return;
            }
        }
    }

    /**
     * The level passed to the constructor also drives the formatted title, so rows nested deeper
     * are formatted by their depth.
     */
    private EvaluationScorecardDetail getScorecardQuestionDetail(int level, IAbstractQuestion question) {
        EvaluationScorecardDetail questionDetail = new EvaluationScorecardDetail(Integer.valueOf(level));
        questionDetail.setCurrentUser(CurrentUser.get());
        questionDetail.setCriteriaTitle(getSafeTranslation(question.getName()));
        questionDetail.setCriteriaTitleFormated(getCriteriaTitleFormatted(questionDetail.getCriteriaTitle(), level));
        questionDetail.setDescription(getSafeTranslation(question.getDescription()));
        questionDetail.setInstruction(getSafeTranslation(question.getInstruction()));
        return questionDetail;
    }

    /**
     * Unlike question rows, chapter rows are marked type 1 and carry no instruction.
     */
    private EvaluationScorecardDetail getScorecardChapterDetail(int level, IChapter chapter) {
        EvaluationScorecardDetail chapterDetail = new EvaluationScorecardDetail(Integer.valueOf(level));
        chapterDetail.setDetailType(1);
        chapterDetail.setCurrentUser(CurrentUser.get());
        chapterDetail.setCriteriaTitle(getSafeTranslation(chapter.getHeadline()));
        chapterDetail.setCriteriaTitleFormated(getCriteriaTitleFormatted(chapterDetail.getCriteriaTitle(), level));
        chapterDetail.setDescription(getSafeTranslation(chapter.getDescription()));
        return chapterDetail;
    }

    /**
     * A question is shown only when chapter-only publishing is off, and, in generate-by-fly mode,
     * only if it has contributions. For example, by-fly mode with no contributions hides it even
     * when chapter publishing is off.
     */
    protected boolean isShowQuestionReference(IAbstractReference reference) {
        if (reference.isQuestion() && !isPublishChapter() && (!isGenerateByFly() || isQuestionHasContributions((IQuestionReference) reference))) {
            return true;
        }
        return false;
    }

    /**
     * Chapter visibility ignores isPublishChapter, so chapters still appear when questions are
     * suppressed; in generate-by-fly mode a chapter needs contributions.
     */
    protected boolean isShowChapterReference(IAbstractReference reference) {
        if (reference.isChapter() && (!isGenerateByFly() || isChapterHasContributions((IChapterReference) reference))) {
            return true;
        }
        return false;
    }

    /**
     * Each possible answer becomes one type 2 row with no level, and each one raises curRow. The
     * final value is the upper bound of the question's group.
     */
    private void generateAnswerDetails(final Collection<EvaluationScorecardDetail> data, final RatingSetOfPossibleAnswers setOfPossibleAnswers) {

        for (final IPossibleAnswer possibleAnswer : setOfPossibleAnswers.getPossibleAnswers()) {
            final EvaluationScorecardDetail criteriaDetail = new EvaluationScorecardDetail();
            criteriaDetail.setDetailType(2);
            criteriaDetail.setCriteriaTitle(getPossibleAnswerTitle(possibleAnswer));
            criteriaDetail.setCriteriaTitleFormated(criteriaDetail.getCriteriaTitle());
            criteriaDetail.setDescription(getSafeTranslation(possibleAnswer.getDescription()));
            data.add(criteriaDetail);
            curRow++;
        }
    }

    /**
     * Answer titles pass through the same safe translation as descriptions.
     */
    private String getPossibleAnswerTitle(IPossibleAnswer possibleAnswer) {
        return getSafeTranslation(possibleAnswer.getTitle());
    }

}
