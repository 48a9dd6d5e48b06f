/*
 * Turns one questionnaire question and its stored answer into a 3p answer-sheet DTO pair: a
 * question description and an answer value container. The builder picks a strategy by question
 * kind: complex, or else by answer-constraint type (text, number, date, possible values, entity
 * selection, attachment). It initialises the strategy with either the root question or a complex
 * question's constituent, then asks it to build the question DTO first and the answer DTO second.
 * The strategies are inner classes, so they share the builder's injected services, answer mapper
 * and inquiry. Shared base logic expands multi-value answers into one DTO value per included
 * answer and pads the list with empty values built from a null answer, up to the repetition
 * limits. The complex strategy recurses by creating one sub-strategy per constituent.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers.thirdparty;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.restws.converters.PossibleQuestionHelper;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pAttachmentValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pComplexValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDateValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pEntityValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pNumberValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pPossibleAnswerValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pTextValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Attachment3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.BaseAnswer3pValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Numeric3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.PositionAware3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Possible3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Text3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.ComplexSubAnswer3pContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.ComplexSubAnswer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.SubAnswer3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityCategoryValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityOrganizationValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityPersonValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityRegionValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntitySupplierValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.BaseAnswer3pEntityValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Region3pType;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.AttachmentQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.ComplexQustion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.DateQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.EntityQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.MultiQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.NumericQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.PossibleQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.Question3pType;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.SubQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.TextQuestion3p;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.QuestionAnswerMapper;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.RestQlfUtil;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.utils.answer.RolloverDateCalculator;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.person.converters.PersonKeyAttrsConverter;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Builder for answer-sheet 3p answers
 * 
 */
@Configurable
public class AnswerSheet3pAnswerBuilder {

    /**
     * Records which strategy was chosen for the root question, or null when none fits.
     */
    private final static Logger LOGGER = Log.getLogger(AnswerSheet3pAnswerBuilder.class);

    @Autowired
    @Qualifier("restDateFormat")
    private SimpleDateFormat dateFormat;

    @Autowired
    @Qualifier("qlfAnswerService")
    private AnswerService answerService;

    /**
     * Checked by the entity strategy before it exposes any selected master-data values for the
     * current user.
     */
    @Autowired
    @Qualifier("permissionService")
    protected PermissionService permissionService;

    /**
     * Turns stored document attributes into the link identity that serves as both the attachment
     * identifier and the input for the download URL.
     */
    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Loads the stored documents of an attachment answer, before any placeholders are added.
     */
    @Autowired
    @Qualifier("attachmentUtil")
    private AttachmentUtil attachmentUtil;

    /**
     * Builds the attachment download URL for the current user from a link identity.
     */
    @Autowired()
    private UrlGenerator urlGenerator;

    /**
     * This converter and the four below turn a selected master-data entity into its key-attribute
     * DTO, one converter per supported business class.
     */
    @Autowired
    private SupplierKeyAttrsConverter supplierKeyAttrsConverter;

    @Autowired
    private CategoryKeyAttrConverter categoryKeyAttrConverter;

    @Autowired
    private KeyAttrOrganizationConverter organizationKeyAttrConverter;

    @Autowired
    private PersonKeyAttrsConverter personKeyAttrsConverter;

    @Autowired
    private RegionConverter regionKeyAttrConverter;

    /**
     * Used only by the root-level build; sub-questions are described by constituents, not by this
     * field.
     */
    private IAbstractQuestion rootQuestion;

    /**
     * Supplies the stored answer for rootQuestion at the moment building starts.
     */
    private QuestionAnswerMapper answerMapper;

    /**
     * Read only by the number strategy, which dates its generated empty rollover slots from this
     * inquiry's creation date.
     */
    private IInquiry doInquiry;

    /**
     * Only stores the inputs. Nothing is built until buildAnswer3pDefinition runs, and each call
     * creates fresh strategy instances with fresh counters and caches.
     */
    public AnswerSheet3pAnswerBuilder(IAbstractQuestion question, QuestionAnswerMapper answerMapper, IInquiry doInquiry) {
        this.rootQuestion = question;
        this.answerMapper = answerMapper;
        this.doInquiry = doInquiry;
    }

    /**
     * Method to build {@link Answer3pDefinition} for question associating with this builder
     * 
     * @return filled {@link Answer3pDefinition}
     */
    public Answer3pDefinition buildAnswer3pDefinition() {
        // The stored answer for the root question is looked up once and handed to the strategy. A
        // null answer is allowed and leads to padded empty values instead of stored ones.
        Answer3pDtoBuildStrategy answerDTOBuildStrategy = createStrategyUsingQuestion(rootQuestion, answerMapper.getAnswerForQuestion(rootQuestion));
        LOGGER.info("Strategy " + (answerDTOBuildStrategy != null ? answerDTOBuildStrategy.getClass().getName() : null) + " was selected for AnswersheetAnswer3p building for question '" + rootQuestion + "'");
        // Returns null when no strategy fits. This happens for a null root question, or for a
        // non-complex question whose answer constraint is none of the six handled types.
        return answerDTOBuildStrategy != null ? answerDTOBuildStrategy.buildAnswersheetAnswer() : null;
    }

    /**
     * Factory-method to create specific {@link Answer3pDtoBuildStrategy} object for answering main question.
     * 
     * @param question
     *            - question for which answer strategy should be created
     * @param answer
     *            - answer on question
     * @return Answer3p build strategy according to given question
     */
    private Answer3pDtoBuildStrategy createStrategyUsingQuestion(IAbstractQuestion question, IAbstractAnswer answer) {
        // Complex questions are checked first because their answers are built from constituents,
        // not from a single answer constraint.
        Answer3pDtoBuildStrategy result = null;
        if (question instanceof QLFComplexQuestion) {
            result = new ComplexAnswer3pDtoBuildStrategy();
        } else {
            // A null question yields no strategy, so the init call below is never reached with a
            // null question.
            if (question != null) {
                IAnswerConstraint answerConstraint = question.getExpectedFormatForAnswer();
                result = createStrategyUsingAnswerConstraint(answerConstraint);
            }
        }
        if (result != null) {
            // A root-level strategy gets the question and no constituent, so the base getters read
            // repetition settings from the question. The constraint is read from the question
            // again here, also in the complex case.
            result.init(question, null, answer, question.getExpectedFormatForAnswer());
        }
        return result;
    }

    /**
     * Factory-method to create specific {@link Answer3pDtoBuildStrategy} object for answering sub-question
     * 
     * @param constituent
     *            - sub-question
     * @param answer
     *            - answer on question
     * @return Answer3p build strategy according to given constituent
     */
    private Answer3pDtoBuildStrategy createStrategyUsingConstituent(Constituent constituent, IAbstractAnswer answer) {
        // Sub-question strategies get the constituent and no question, so their multi-answer flag
        // and repetition limits come from the constituent. When the constraint type is not
        // handled, null is returned without init.
        IAnswerConstraint answerConstraint = constituent.getAnswerConstraint();
        Answer3pDtoBuildStrategy strategy = createStrategyUsingAnswerConstraint(answerConstraint);
        if (strategy != null) {
            strategy.init(null, constituent, answer, answerConstraint);
        }
        return strategy;
    }

    private Answer3pDtoBuildStrategy createStrategyUsingAnswerConstraint(IAnswerConstraint answerConstraint) {
        // The instanceof checks run in a fixed order, so a constraint implementing several of
        // these interfaces gets the first match. Any other type, including null, returns null.
        Answer3pDtoBuildStrategy result = null;
        if (answerConstraint instanceof IText) {
            result = new TextAnswer3pDtoBuildStrategy();
        } else if (answerConstraint instanceof INumber) {
            result = new NumberAnswer3pDtoBuildStrategy();
        } else if (answerConstraint instanceof IDate) {
            result = new DateAnswer3pDtoBuildStrategy();
        } else if (answerConstraint instanceof ISetOfPossibleAnswers) {
            result = new PossibleAnswer3pDtoBuildStrategy();
        } else if (answerConstraint instanceof IObjectSelection) {
            result = new EntityAnswer3pDtoBuildStrategy();
        } else if (answerConstraint instanceof IAttachment) {
            result = new AttachmentAnswer3pDtoBuildStrategy();
        }
        return result;
    }

    /**
     * Base strategy class for building {@link Answer3p} objects
     * 
     * @param <Q3P>
     *            type of building question
     */
    public abstract class Answer3pDtoBuildStrategy<Q3P extends BaseQuestion3p> {
        /**
         * The factories set exactly one of mainQuestion and mainConstituent: the question for the
         * root, the constituent for a sub-question. The other stays null, and the getters further
         * down fall back to whichever is set.
         */
        IAbstractQuestion mainQuestion;
        Constituent mainConstituent;
        IAnswerConstraint mainAnswerConstraint;
        IAbstractAnswer mainAnswer;
        /**
         * Counter for the positions of values that have no answer. It starts at 0 for every
         * strategy instance and only rises, so values without answers get 0, 1, 2 in the order
         * they are created.
         */
        long position = 0L;

        /**
         * Method to initialize strategy object.
         * 
         * @param question
         * @param constituent
         * @param answer
         * @param answerConstraint
         */
        public void init(IAbstractQuestion question, Constituent constituent, IAbstractAnswer answer, IAnswerConstraint answerConstraint) {
            // Must run before any build method; the factories call it right after construction.
            // The answer may be null.
            this.mainQuestion = question;
            this.mainConstituent = constituent;
            this.mainAnswer = answer;
            this.mainAnswerConstraint = answerConstraint;
        }

        protected Answer3pDefinition buildAnswersheetAnswer() {
            // Builds the question DTO before the answer DTO. The possible-values strategy caches
            // its option list while building the question, and its answer builder reads that
            // cache.
            Answer3pDefinition answer3pDefinition = new Answer3pDefinition();
            answer3pDefinition.setQuestion(buildQuestion());
            answer3pDefinition.setAnswer(buildAnswer());
            return answer3pDefinition;
        }

        protected Q3P buildQuestion() {
            // The subclass creates the DTO and fills its type-specific fields, then the shared
            // fields are added. For sub-question strategies mainQuestion is null, and the Safe
            // helpers receive null.
            Q3P question3p = buildQuestionInternal();

            question3p.setType(getQuestion3pType());
            question3p.setSlmCode(RestQlfUtil.getHistorizableObjectPointerCodeSafe(mainQuestion));
            question3p.setTitle(RestQlfUtil.getQuestionNameSafe(mainQuestion));
            // Only question DTOs of a multi-answer kind carry the multi-answer flag and the
            // minimum and maximum, read through the getters below.
            if (question3p instanceof MultiQuestion3p) {
                ((MultiQuestion3p) question3p).setAllowMultipleAnswers(isAllowMultipleAnswers());
                ((MultiQuestion3p) question3p).setMinNumberOfAnswers(getMinNumberOfRepetitions());
                ((MultiQuestion3p) question3p).setMaxNumberOfAnswers(getMaxNumberOfRepetitions());
            }
            return question3p;
        }

        protected abstract Q3P buildQuestionInternal();

        protected Answer3p buildAnswer() {
            // The container type depends on the subclass. The entity strategy may return null,
            // which leaves the answer without a container.
            Answer3p answer3p = new Answer3p();
            answer3p.setAnswer3pValueContainer(buildAnswer3pValueContainer());
            return answer3p;
        }

        /**
         * Check that incoming answer for given {@link Answer3pDtoBuildStrategy} should be processed
         * 
         * @param answer
         *            to process
         * @return TRUE if included answers of given target should be processed, FALSE otherwise
         */
        protected boolean isIncludedAnswersShouldBeProcessed(IAbstractAnswer answer) {
            // An answer is split into its included answers only when it has at least one;
            // otherwise the answer itself becomes the single value. The complex strategy narrows
            // this rule further.
            return CollectionUtils.isNotEmpty(answer.getIncludedAnswers());
        }

        /**
         * Build values for possible {@link IAbstractAnswer} targets is retrieved from given answer
         * 
         * @param answer
         *            - main answer to gather data
         * @param values
         *            - list of values to store data
         * @param answerValueBuilder
         *            - strategy to build data
         */
        protected <T> void gatherAllIncludedAnswerValues(IAbstractAnswer answer, List<T> values, IAnswerValueBuilder<T> answerValueBuilder) {
            // Convenience overload that keeps empty included answers, so every stored repetition
            // yields a value whether it is answered or not.
            gatherAllIncludedAnswerValues(answer, values, true, answerValueBuilder);
        }

        protected <T> void gatherAllIncludedAnswerValues(IAbstractAnswer answer, List<T> values, boolean processEmptyValues, IAnswerValueBuilder<T> answerValueBuilder) {
            // A null answer yields only padding values, built from a null answer by the else
            // branch below.
            if (answer != null) {
                if (isIncludedAnswersShouldBeProcessed(answer)) {
                    // Passing false means an all-empty set is trimmed to the maximum repetitions,
                    // not the minimum. Example: five empty included answers with a maximum of 2
                    // give two values.
                    TreeSet<IAbstractAnswer> answerSet = getSetOfIncludedAnswers(answer, false);
                    for (Object answerObj : answerSet) {
                        // Elements that are not QLFAbstractAnswer are skipped and produce no
                        // value.
                        if (answerObj instanceof QLFAbstractAnswer) {
                            QLFAbstractAnswer includedAnswer = (QLFAbstractAnswer) answerObj;

                            // With processEmptyValues false, empty included answers are dropped;
                            // the padding below may then refill the list up to its target size.
                            if (includedAnswer.isAnsweredNotEmpty() || processEmptyValues) {
                                addAnswerValue(values, answerValueBuilder, includedAnswer);
                            }
                        }
                    }
                } else {
                    addAnswerValue(values, answerValueBuilder, answer);
                }
                // Padding runs after the real values, so any shortfall against the target size is
                // filled with values built from a null answer.
                appendByEmptyAnswers(values, answerValueBuilder, null);
            } else {
                appendByEmptyAnswers(values, answerValueBuilder, null);
            }
        }

        /**
         * Method to append values with empty answers according to construction of question
         * 
         * @param values
         * @param answerValueBuilder
         */
        protected <T> void appendByEmptyAnswers(List<T> values, IAnswerValueBuilder<T> answerValueBuilder, IAbstractAnswer answer) {
            // Counts every value already in the list, including values added before this call.
            // Example: a single-answer question with one value gets no padding, and an empty list
            // gets one padding value.
            int numberOfAlreadyExistAnswers = CollectionUtils.size(values);
            int minNumberOfAnswers = 1;
            if (isAllowMultipleAnswers()) {
                // getMaxNumberOfRepetitions returns an Integer; a multi-answer question with no
                // maximum set is padded to 1. isAllowMultipleAnswers returning null fails on
                // unboxing in the if above.
                Integer maxNumberOfRepetitions = getMaxNumberOfRepetitions();
                // Example: a maximum of 3 with one existing value gives 3 - 1 = 2 padding values.
                // A maximum of 0 or below is raised to 1.
                minNumberOfAnswers = maxNumberOfRepetitions != null ? maxNumberOfRepetitions : 1;
                minNumberOfAnswers = minNumberOfAnswers <= 0 ? 1 : minNumberOfAnswers;
            }
            // When more values exist than the target, the difference is negative and the loop adds
            // nothing. Existing values are never removed here.
            int answersToAddAmount = minNumberOfAnswers - numberOfAlreadyExistAnswers;
            for (int i = 0; i < answersToAddAmount; i++) {
                // The answer argument is passed through unchanged. Both callers in this class pass
                // null, so every value builder must accept a null answer.
                addAnswerValue(values, answerValueBuilder, answer);
            }
        }

        /**
         * Method to check that all included answers of target answers is empty.
         * 
         * @param answer
         *            to check
         * @return TRUE if all included answers of target answer is empty and FALSE otherwise
         */
        protected boolean isAllInludedAnswersEmpty(IAbstractAnswer answer) {
            // Returns false for a null answer or an empty included set. "All empty" therefore
            // means at least one included answer exists and none of them is answered.
            if (answer != null) {
                TreeSet<IAbstractAnswer> sortedIncludedAnswers = getSortedIncludedAnswers(answer);
                if (CollectionUtils.isNotEmpty(sortedIncludedAnswers)) {
                    int emptyAnswers = 0;
                    // Counting stops at the first answered element. Example: three empty included
                    // answers give 3 == 3, so the result is true; if the second is answered, the
                    // count stays 1 and the result is false. Elements that are not
                    // QLFAbstractAnswer are skipped without counting, which also makes the result
                    // false.
                    for (Object answerObj : sortedIncludedAnswers) {
                        if (!(answerObj instanceof QLFAbstractAnswer)) {
                            continue;
                        }
                        QLFAbstractAnswer includedAnswer = (QLFAbstractAnswer) answerObj;
                        if (includedAnswer.isAnsweredNotEmpty()) {
                            break;
                        }
                        emptyAnswers++;
                    }
                    return emptyAnswers == sortedIncludedAnswers.size() ? true : false;
                }
            }
            return false;
        }

        protected TreeSet<IAbstractAnswer> getSortedIncludedAnswers(IAbstractAnswer answer) {
            // Overridable hook that delegates to the answer's own sorted set. Both the emptiness
            // check and the trimming read their set through it.
            return answer.getSortedIncludedAnswers();
        }

        /**
         * Method adding separate {@link IAbstractAnswer#getIncludedAnswers()} for given answer
         * 
         * @param answer
         * @param useMinimalSetOfValues
         *            should be kept minimum of values
         * @return set of included {@link IAbstractAnswer}'s of given answer
         */
        protected TreeSet<IAbstractAnswer> getSetOfIncludedAnswers(IAbstractAnswer answer, boolean useMinimalSetOfValues) {
            // Trimming applies only when every included answer is empty. Sets with at least one
            // answered entry are returned whole.
            TreeSet<IAbstractAnswer> sortedIncludedAnswers = getSortedIncludedAnswers(answer);
            if (isAllInludedAnswersEmpty(answer) && sortedIncludedAnswers != null) {
                // useMinimalSetOfValues selects the minimum repetitions, otherwise the maximum. A
                // null limit leaves the set untrimmed.
                Integer minNumberOfRepetitions = useMinimalSetOfValues ? getMinNumberOfRepetitions() : getMaxNumberOfRepetitions();
                if (minNumberOfRepetitions != null) {
                    // A limit of 0 is treated as 1, so at least one empty repetition survives.
                    // Example: five empty answers with a limit of 2 give 5 - 2 = 3 removals. A
                    // limit above the size gives a negative count and no removal.
                    minNumberOfRepetitions = minNumberOfRepetitions != 0 ? minNumberOfRepetitions : 1;
                    int elementsToRemove = sortedIncludedAnswers.size() - minNumberOfRepetitions;
                    for (int i = 0; i < elementsToRemove; i++) {
                        // pollLast removes from the set returned by getSortedIncludedAnswers,
                        // dropping the highest-sorted entries first.
                        sortedIncludedAnswers.pollLast();
                    }
                    return sortedIncludedAnswers;
                }
            }
            return sortedIncludedAnswers;
        }

        private <T> void addAnswerValue(List<T> values, IAnswerValueBuilder<T> answerValueBuilder, IAbstractAnswer answer) {
            // The builder's result is added even when it is null, so the list grows by exactly one
            // per builder call.
            final T value = answerValueBuilder.buildValue(answer);
            values.add(value);
        }

        protected void fillMultiAnswerPosition(IAbstractAnswer answer, final PositionAware3pValue valueHolder) {
            // Positions are set only for multi-answer questions. Single-answer values keep
            // whatever position the DTO defaults to.
            if (isAllowMultipleAnswers()) {
                fillAnswerPosition(answer, valueHolder);
            }
        }

        protected void fillAnswerPosition(IAbstractAnswer answer, final PositionAware3pValue valueHolder) {
            // A real answer keeps its stored position. A missing answer takes the next value of
            // this strategy's counter.
            if (answer != null) {
                valueHolder.setPosition(answer.getPosition());
            } else {
                valueHolder.setPosition(position++);
            }
        }

        protected Boolean isAllowMultipleAnswers() {
            // The question takes precedence over the constituent. The same order is used by both
            // repetition getters below.
            Boolean result = null;
            if (mainQuestion != null) {
                result = mainQuestion.isAllowMultipleAnswers();
            } else if (mainConstituent != null) {
                result = mainConstituent.isAllowMultipleAnswers();
            }
            return result;
        }

        protected Integer getMinNumberOfRepetitions() {
            // Null means no minimum is configured. It is read only when the trimming is asked for
            // the minimal set, and when filling multi-answer question DTOs.
            Integer result = null;
            if (mainQuestion != null) {
                result = mainQuestion.getMinNumberOfRepetitions();
            } else if (mainConstituent != null) {
                result = mainConstituent.getMinNumberOfRepetitions();
            }
            return result;
        }

        protected Integer getMaxNumberOfRepetitions() {
            // Null means no maximum. Padding then targets a single value, attachment placeholders
            // are skipped, and all-empty sets are not trimmed.
            Integer result = null;
            if (mainQuestion != null) {
                result = mainQuestion.getMaxNumberOfRepetitions();
            } else if (mainConstituent != null) {
                result = mainConstituent.getMaxNumberOfRepetitions();
            }
            return result;
        }

        protected abstract Question3pType getQuestion3pType();

        protected abstract BaseAnswer3pValueContainer buildAnswer3pValueContainer();

        public String getSimpleValue(IAbstractAnswer answer) {
            // Uses the answer's toString as its display value. An empty string becomes null, so
            // blank answers and missing answers look the same in the DTO.
            String textValue = answer != null ? answer.toString() : null;
            return StringUtils.isNotEmpty(textValue) ? textValue : null;
        }

    }

    /**
     * General {@link Answer3pDtoBuildStrategy} strategy to build Attachment3p* DTO's
     */
    public class AttachmentAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<AttachmentQuestion3p> {
        /**
         * Constructor 
         */
        public AttachmentAnswer3pDtoBuildStrategy() {
            super();
        }

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.ATTACHMENT;
        }

        @Override
        protected AttachmentQuestion3p buildQuestionInternal() {
            AttachmentQuestion3p question3p = new AttachmentQuestion3p();
            return question3p;
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {
            // Stored attachments come first, in the order loadAttachments returns them, followed
            // by empty placeholders.
            Answer3pAttachmentValueContainer answerValueContainer = new Answer3pAttachmentValueContainer();
            List<Attachment3pValue> values = new ArrayList<>();
            answerValueContainer.setValues(values);

            List<IDocumentAttributes> documentAttributes = attachmentUtil.loadAttachments(mainAnswer);

            if (CollectionUtils.isNotEmpty(documentAttributes)) {
                for (IDocumentAttributes documentAttribute : documentAttributes) {
                    values.add(createAttachment3pValue(documentAttribute));
                }
            }

            // Placeholders flagged as new are added until the list reaches the maximum
            // repetitions. Example: a maximum of 3 with one stored document gives one real value
            // and two placeholders. With no maximum only stored documents appear, and stored
            // documents beyond the maximum are all kept.
            Integer maxNumberOfRepetitions = getMaxNumberOfRepetitions();
            if (maxNumberOfRepetitions != null) {
                while (values.size() < maxNumberOfRepetitions) {
                    values.add(createAttachment3pValue(null));
                }
            }
            return answerValueContainer;
        }

        private Attachment3pValue createAttachment3pValue(IDocumentAttributes documentAttribute) {
            Attachment3pValue attachment3pValue = new Attachment3pValue();

            if (documentAttribute != null) {
                // The link identity is used as the attachment identifier and as input for the
                // download URL.
                String documentLinkIdentity = documentManagementFacadeService.getDocumentLinkIdentity(documentAttribute);

                attachment3pValue.setAttachmentIdentifier(documentLinkIdentity);
                attachment3pValue.setNewAttachment(false);
                attachment3pValue.setTitle(documentAttribute.getTitle());
                attachment3pValue.setDescription(documentAttribute.getDescription());

                // Without a link identity no link is built, but the title and description are
                // still filled.
                if (documentLinkIdentity != null) {
                    ResourceLink resourceLink = new ResourceLink("answer-attachment", urlGenerator.buildAttachmentLinkUrl(documentLinkIdentity,
                            "web", CurrentUser.get()));
                    attachment3pValue.setAttachmentLink(resourceLink);
                }
            } else {
                // A null document produces an empty placeholder flagged as new, which gives the
                // client a free upload slot.
                attachment3pValue.setNewAttachment(true);
            }
            return attachment3pValue;
        }
    }

    /**
     * Specific {@link Answer3pDtoBuildStrategy} strategy to build {@link ComplexQustion3p} and complex answer
     * DTO's
     */
    public class ComplexAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<ComplexQustion3p> {
        /**
         * Map with pair Answer-Constituent objects. Using to cache (QLFAbstractAnswer,Constitutent) pairs during DTO
         * building process
         */
        Map<QLFAbstractAnswer, Constituent> answerConstituentMap = new HashMap<QLFAbstractAnswer, Constituent>();

        /**
         * Constructor
         */
        public ComplexAnswer3pDtoBuildStrategy() {
            super();
        }

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.COMPLEX;
        }

        @Override
        protected ComplexQustion3p buildQuestionInternal() {
            return new ComplexQustion3p();
        }

        @Override
        protected boolean isIncludedAnswersShouldBeProcessed(IAbstractAnswer answer) {
            // Only repeating complex answers are split into one container per repetition. A
            // non-repeating complex answer becomes a single container whose sub-answers are its
            // included answers. The cast requires the answer to be a QLFAbstractAnswer.
            if (super.isIncludedAnswersShouldBeProcessed(answer) && RestQlfUtil.isRepeating((QLFAbstractAnswer) answer)) {
                return true;
            }
            return false;
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {
            // Each value is one repetition of the complex question and holds one sub-answer
            // definition per constituent or stored sub-answer.
            Answer3pComplexValueContainer answerValueContainer = new Answer3pComplexValueContainer();
            List<ComplexSubAnswer3pContainer> values = new ArrayList<>();
            answerValueContainer.setValues(values);

            gatherAllIncludedAnswerValues(mainAnswer, values, new IAnswerValueBuilder<ComplexSubAnswer3pContainer>() {
                @Override
                public ComplexSubAnswer3pContainer buildValue(IAbstractAnswer answer) {
                    ComplexSubAnswer3pContainer complexSubAnswer3pContainer = new ComplexSubAnswer3pContainer();
                    List<ComplexSubAnswer3pDefinition> subAnswersDefinitions = new ArrayList<ComplexSubAnswer3pDefinition>();
                    // An answer with included answers is converted from stored data. A null
                    // padding answer, or an answer without included answers, gets a blank template
                    // built from the question's constituents.
                    if (answer != null && CollectionUtils.isNotEmpty(answer.getSortedIncludedAnswers())) {
                        subAnswersDefinitions.addAll(gatherAnsweredSubQuestions((QLFAbstractAnswer) answer));
                    } else {
                        subAnswersDefinitions.addAll(gatherNotAnsweredSubQuestions());
                    }

                    // An empty list leaves subAnswers unset rather than setting an empty list.
                    if (CollectionUtils.isNotEmpty(subAnswersDefinitions)) {
                        complexSubAnswer3pContainer.setSubAnswers(subAnswersDefinitions);
                    }
                    // The repetition's position is filled only for multi-answer questions; padding
                    // containers take the strategy counter.
                    fillMultiAnswerPosition(answer, complexSubAnswer3pContainer);
                    return complexSubAnswer3pContainer;
                }
            });
            return answerValueContainer;
        }

        /**
         * Method to gather all {@link ComplexSubAnswer3pDefinition} objects from ComplexAnswer.
         * 
         * @param mainAnswer
         *            answer on complex question
         * @return list of {@link ComplexSubAnswer3pDefinition} objects
         */
        private List<ComplexSubAnswer3pDefinition> gatherAnsweredSubQuestions(QLFAbstractAnswer mainAnswer) {
            // Each call adds this answer's pairs to the strategy's map, which then serves the
            // lookups in createComplexSubAnswer3pDefinition. Pairs from earlier repetitions stay
            // in the map.
            List<ComplexSubAnswer3pDefinition> subAnswersDefinitions = new ArrayList<ComplexSubAnswer3pDefinition>();
            RestQlfUtil.completeAnswerConstituentMap(mainAnswer, answerConstituentMap);

            // Every included answer yields one definition, in the answer's sort order, whether or
            // not it has included answers of its own. The difference in lookup key is handled
            // inside createComplexSubAnswer3pDefinition.
            for (Object answerObj : mainAnswer.getSortedIncludedAnswers()) {
                if (CollectionUtils.isNotEmpty(((IAbstractAnswer) answerObj).getIncludedAnswers())) {
                    ComplexSubAnswer3pDefinition subAnswDefiniton = createComplexSubAnswer3pDefinition((IAbstractAnswer) answerObj);
                    subAnswersDefinitions.add(subAnswDefiniton);
                } else {
                    ComplexSubAnswer3pDefinition subAnswDefiniton = createComplexSubAnswer3pDefinition((IAbstractAnswer) answerObj);
                    subAnswersDefinitions.add(subAnswDefiniton);
                }
            }
            return subAnswersDefinitions;
        }

        /**
         * Method builds {@link ComplexSubAnswer3pDefinition} list with empty sub-answers for all constituents of the
         * main complex question
         * 
         * @return List of {@link ComplexSubAnswer3pDefinition}
         */
        private List<ComplexSubAnswer3pDefinition> gatherNotAnsweredSubQuestions() {
            List<ComplexSubAnswer3pDefinition> subAnswersDefinitions = new ArrayList<ComplexSubAnswer3pDefinition>();
            // Needs a complex root question with a complex type and at least one constituent. In
            // any other case the result is an empty list.
            if (mainQuestion instanceof QLFComplexQuestion) {
                QLFComplexQuestion qlfComplexQuestion = (QLFComplexQuestion) mainQuestion;
                if (qlfComplexQuestion.getComplexType() != null) {
                    final TreeSet<Constituent> sortedConstituents = qlfComplexQuestion.getComplexType().getSortedConstituents();
                    if (CollectionUtils.isNotEmpty(sortedConstituents)) {
                        for (Constituent constituent : sortedConstituents) {
                            {
                                constituent.getAnswerConstraint();

                                // Supply values with empty answers
                                Answer3pDtoBuildStrategy subQuestionBuilderStrategy = createStrategyUsingConstituent(constituent, null);
                                // The sub-strategy was created with a null answer, so its value
                                // container is built as if the sub-question were unanswered.
                                ComplexSubAnswer3pDefinition subAnswDefiniton = new ComplexSubAnswer3pDefinition();
                                subAnswDefiniton.setSubQuestion(createSubQuestion3p(constituent, subQuestionBuilderStrategy));
                                subAnswDefiniton.setSubAnswer(createSubAnswer3p(subQuestionBuilderStrategy));
                                subAnswersDefinitions.add(subAnswDefiniton);
                            }
                        }
                        return subAnswersDefinitions;
                    }
                }
            }
            return subAnswersDefinitions;
        }

        /**
         * Method to create {@link ComplexSubAnswer3pDefinition} for given answer. Answer should be complex
         * 
         * @param answer
         *            - incoming complex answer to convert to DTO
         * @return {@link ComplexSubAnswer3pDefinition} with assigned answer values from target DB answer
         */
        private ComplexSubAnswer3pDefinition createComplexSubAnswer3pDefinition(IAbstractAnswer answer) {
            ComplexSubAnswer3pDefinition subAnswer3pDefinition = new ComplexSubAnswer3pDefinition();

            Constituent constituent;
            if (CollectionUtils.isNotEmpty(answer.getIncludedAnswers())) {
                // A sub-answer with its own included answers is matched through its first included
                // answer, otherwise through itself. Both keys come from the map filled in
                // gatherAnsweredSubQuestions.
                constituent = answerConstituentMap.get(answer.getIncludedAnswers().iterator().next());
            } else {
                constituent = answerConstituentMap.get(answer);
            }
            // With no matching constituent, the definition stays empty, without a sub-question or
            // a sub-answer.
            if (constituent != null) {
                // The sub-strategy gets the stored sub-answer, so multi-value sub-answers are
                // expanded and padded by the same base logic.
                Answer3pDtoBuildStrategy subQuestionBuilderStrategy = createStrategyUsingConstituent(constituent, answer);

                subAnswer3pDefinition.setSubQuestion(createSubQuestion3p(constituent, subQuestionBuilderStrategy));
                subAnswer3pDefinition.setSubAnswer(createSubAnswer3p(subQuestionBuilderStrategy));
            }
            return subAnswer3pDefinition;
        }

        /**
         * Method to create {@link SubQuestion3p} object for given target {@link Constituent}
         * 
         * @param constituent
         *            - source constituent to build set of fields in generated {@link SubQuestion3p} object
         * @param subAnswerBuilderStrategy
         *            - answer building strategy according to type of targer {@link Constituent} object
         * @return created {@link SubQuestion3p}
         */
        private SubQuestion3p createSubQuestion3p(Constituent constituent, Answer3pDtoBuildStrategy subAnswerBuilderStrategy) {
            SubQuestion3p subQuestion3p = new SubQuestion3p();
            if (constituent != null) {
                // Requires a non-null strategy whenever the constituent is non-null. The title is
                // the translation of the constituent's multilanguage title, or null.
                subQuestion3p.setConstituentIdentifier(constituent.getId());
                subQuestion3p.setConstituentTitle(constituent.getTitle() != null ? constituent.getTitle().getTranslation() : null);
                // The nested question DTO comes from the sub-strategy, so its type and
                // multi-answer settings reflect the constituent.
                subQuestion3p.setQuestionDescription(subAnswerBuilderStrategy.buildQuestion());
            }
            return subQuestion3p;
        }

        /**
         * Method to create {@link SubAnswer3p} object for given {@link Answer3pDtoBuildStrategy}
         * 
         * @param subAnswerBuilderStrategy
         *            - answer building strategy for creation of sub-answer value container
         * @return created {@link SubAnswer3p} object
         */
        private SubAnswer3p createSubAnswer3p(Answer3pDtoBuildStrategy subAnswerBuilderStrategy) {
            SubAnswer3p subAnswer3p = new SubAnswer3p();
            // A null strategy, which results from an unhandled constraint type, leaves the
            // sub-answer without a container.
            if (subAnswerBuilderStrategy != null) {
                subAnswer3p.setAnswer3pValueContainer(subAnswerBuilderStrategy.buildAnswer3pValueContainer());
            }
            return subAnswer3p;
        }
    }

    /**
     * Specific {@link Answer3pDtoBuildStrategy} strategy to build {@link DateQuestion3p} and date answer
     * objects
     */
    public class DateAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<DateQuestion3p> {
        /**
         * Constructor
         */
        public DateAnswer3pDtoBuildStrategy() {
            super();
        }

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.DATE;
        }

        @Override
        protected DateQuestion3p buildQuestionInternal() {
            DateQuestion3p question3p = new DateQuestion3p();
            // Sends the pattern of the shared injected formatter, so the client can read and write
            // matching date strings.
            question3p.setFormat(dateFormat.toPattern());
            return question3p;
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {
            Answer3pDateValueContainer answerValueContainer = new Answer3pDateValueContainer();
            // At most one value is produced; included answers are not expanded and no padding is
            // added. An unanswered date leaves the values unset.
            if (mainAnswer != null && mainAnswer.getAnswer() != null) {
                // The formatter is cloned before formatting, so this call does not touch the
                // shared instance. SimpleDateFormat keeps mutable state while it formats.
                answerValueContainer.setValues(Arrays.asList(new String[] { ((SimpleDateFormat) dateFormat.clone()).format(mainAnswer.getAnswer()) }));
            }
            return answerValueContainer;
        }
    }

    /**
     * Specific {@link Answer3pDtoBuildStrategy} strategy to build {@link EntityQuestion3p} and entity answer
     * objects
     */
    public class EntityAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<EntityQuestion3p> {
        /**
         * Constructor
         */
        public EntityAnswer3pDtoBuildStrategy() {
            super();
        }

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.ENTITY;
        }

        @Override
        protected EntityQuestion3p buildQuestionInternal() {
            return new EntityQuestion3p();
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {

            // Values are built only when the constraint names a business class and the current
            // user may view assigned entities of that class. Otherwise the method returns null,
            // and the answer carries no container.
            final BusinessClass businessClass = RestQlfUtil.getBusinessClass(mainAnswerConstraint);
            if (businessClass != null
                    && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, businessClass.getEntityClass())) {
                Answer3pEntityValueContainer answerValueContainer = new Answer3pEntityValueContainer();
                List<BaseAnswer3pEntityValueHolder> values = new ArrayList<>();
                answerValueContainer.setValues(values);

                gatherAllIncludedAnswerValues(mainAnswer, values, new IAnswerValueBuilder<BaseAnswer3pEntityValueHolder>() {
                    @Override
                    public BaseAnswer3pEntityValueHolder buildValue(IAbstractAnswer answer) {
                        BaseAnswer3pEntityValueHolder entityValueHolder = null;
                        IBasicEntity basicEntity = null;
                        if (answer != null) {
                            // Padding calls pass null and receive an empty holder of the matching
                            // kind.
                            basicEntity = getMdEntity((QLFObjectAnswer) answer);
                        }
                        // The holder kind follows the business class. Any other entity class
                        // leaves the holder null, and that null is still added to the list.
                        if (Supplier.class.equals(businessClass.getEntityClass())) {
                            entityValueHolder = createSupplierValueHolder(basicEntity);
                        } else if (Organization.class.equals(businessClass.getEntityClass())) {
                            entityValueHolder = createOrganisationValueHolder(basicEntity);
                        } else if (MaterialGroup.class.equals(businessClass.getEntityClass())) {
                            entityValueHolder = createCategoryValueHolder(basicEntity);
                        } else if (Region.class.equals(businessClass.getEntityClass())) {
                            entityValueHolder = createRegionValueHolder(basicEntity);
                        } else if (InternalPerson.class.equals(businessClass.getEntityClass())) {
                            entityValueHolder = createInternalPersonValueHolder(basicEntity);
                        }

                        fillMultiAnswerPosition(answer, entityValueHolder);
                        return entityValueHolder;
                    }
                });
                return answerValueContainer;
            }
            return null;
        }

        private BaseAnswer3pEntityValueHolder createSupplierValueHolder(IBasicEntity basicEntity) {
            // The casts in these helpers rely on the entity really being of the business class
            // checked by the caller.
            Answer3pEntitySupplierValueHolder entityValueHolder = new Answer3pEntitySupplierValueHolder();
            if (basicEntity != null) {
                entityValueHolder.setVsmId(((Supplier) basicEntity).getVsmId());
                entityValueHolder.setKeyAttrSupplier(supplierKeyAttrsConverter.convert((Supplier) basicEntity));
            }
            return entityValueHolder;
        }

        private BaseAnswer3pEntityValueHolder createOrganisationValueHolder(IBasicEntity basicEntity) {
            Answer3pEntityOrganizationValueHolder entityValueHolder = new Answer3pEntityOrganizationValueHolder();
            if (basicEntity != null) {
                entityValueHolder.setSlmCode(((Organization) basicEntity).getCode());
                entityValueHolder.setKeyAttrOrganization(organizationKeyAttrConverter.convert((Organization) basicEntity));
            }
            return entityValueHolder;
        }

        private BaseAnswer3pEntityValueHolder createCategoryValueHolder(IBasicEntity basicEntity) {
            Answer3pEntityCategoryValueHolder entityValueHolder = new Answer3pEntityCategoryValueHolder();
            if (basicEntity != null) {
                entityValueHolder.setVsmId(((MaterialGroup) basicEntity).getVsmId());
                entityValueHolder.setKeyAttrCategory(categoryKeyAttrConverter.convert((MaterialGroup) basicEntity));
            }
            return entityValueHolder;
        }

        private BaseAnswer3pEntityValueHolder createRegionValueHolder(IBasicEntity basicEntity) {
            Answer3pEntityRegionValueHolder entityValueHolder = new Answer3pEntityRegionValueHolder();
            if (basicEntity != null) {

                entityValueHolder.setCode(((Region) basicEntity).getCode());

                // The region type decides whether a parent code is sent. Only states report their
                // parent, and the code stays null when there is no parent.
                Region3pType regionType = Region3pType.fromMdRegion((Region) basicEntity);
                entityValueHolder.setType(regionType);
                if (regionType == Region3pType.STATE) {
                    // get parent country (only in case of states)
                    Region parent = ((Region) basicEntity).getParent();
                    entityValueHolder.setParentCode(parent != null ? parent.getCode() : null);
                }

                entityValueHolder.setKeyAttrRegion(regionKeyAttrConverter.convert((Region) basicEntity));
            }
            return entityValueHolder;
        }

        private BaseAnswer3pEntityValueHolder createInternalPersonValueHolder(IBasicEntity basicEntity) {
            Answer3pEntityPersonValueHolder entityValueHolder = new Answer3pEntityPersonValueHolder();
            if (basicEntity != null) {
                // The login is set only when the person has an account. Key attributes are
                // converted in either case.
                if (((InternalPerson) basicEntity).getAccount() != null) {
                    entityValueHolder.setLogin(((InternalPerson) basicEntity).getAccount().getLogin());
                }
                entityValueHolder.setKeyAttrPerson(personKeyAttrsConverter.convert((Person) basicEntity));
            }
            return entityValueHolder;
        }

        private IBasicEntity getMdEntity(QLFObjectAnswer answer) {
            // Before the entity is read, the whole answer tree is completed, starting from its
            // root object answer when there is one and otherwise from this answer alone. The
            // returned entity is this answer's own.
            AnswerCompletionUtil answerCompletionUtil = new AnswerCompletionUtil();
            Object rootParent = answer.getRootParent();
            if (!(rootParent instanceof QLFObjectAnswer)) {
                rootParent = answer;
            }
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) rootParent);

            return answer.getAnswer();
        }

    }

    /**
     * Specific {@link Answer3pDtoBuildStrategy} strategy to build {@link NumericQuestion3p} and numeric answer
     * objects
     */
    public class NumberAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<NumericQuestion3p> {
        /**
         * Constructor
         */
        public NumberAnswer3pDtoBuildStrategy() {
            super();
        }

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.NUMBER;
        }

        @Override
        protected NumericQuestion3p buildQuestionInternal() {
            NumericQuestion3p question3p = new NumericQuestion3p();
            // Scale and rollover format come from the constraint and the question. For a
            // sub-question mainQuestion is null, and the cast passes that null along.
            question3p.setNumberOfDecimals(RestQlfUtil.getNumericQuestionScale(mainAnswerConstraint));
            question3p.setRolloverDateFormat(RestQlfUtil.getRollOverNumberFormat((QLFQuestion) mainQuestion));
            return question3p;
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {
            Answer3pNumberValueContainer answerValueContainer = new Answer3pNumberValueContainer();
            List<Numeric3pValue> values = new ArrayList<>();
            answerValueContainer.setValues(values);
            // A non-null format marks a question that rolls over by period; each value then
            // carries a rollover date and a position.
            final String rolloverDateFormat = RestQlfUtil.getRollOverNumberFormat((QLFQuestion) mainQuestion);

            // With no stored answer, rollover questions get generated dated slots instead of the
            // usual padding. Non-rollover questions, and any question with an answer, go through
            // the shared gather-and-pad path.
            if (mainAnswer == null && rolloverDateFormat != null) {
                values.addAll(gatherEmptyRollOverValues(rolloverDateFormat, doInquiry.getCreatedDate()));
            } else {
                gatherAllIncludedAnswerValues(mainAnswer, values, true, new IAnswerValueBuilder<Numeric3pValue>() {
                    @Override
                    public Numeric3pValue buildValue(IAbstractAnswer answer) {
                        Numeric3pValue numeric3pValue;
                        if (answer != null) {
                            // The answer's own date is used only for rollover questions.
                            numeric3pValue = createNumeric3pValue(rolloverDateFormat, rolloverDateFormat != null ? answer.getAnswerDate() : null, answer);
                        } else {
                            numeric3pValue = createNumeric3pValue(rolloverDateFormat, null, null);
                        }
                        return numeric3pValue;
                    }
                });
            }
            return answerValueContainer;
        }

        private Numeric3pValue createNumeric3pValue(String rolloverDateFormat, Date rolloverDate, IAbstractAnswer answer) {
            Numeric3pValue numeric3pValue = new Numeric3pValue();
            // The scale is read again for every value built.
            Integer numberOfDecimals = RestQlfUtil.getNumericQuestionScale(mainAnswerConstraint);
            // DateUtil receives both the format and the date, and the date may be null, for
            // example when padding a rollover question with no answers.
            if (rolloverDate != null || rolloverDateFormat != null) {
                numeric3pValue.setRolloverDate(DateUtil.getDateByTemplate(rolloverDateFormat, rolloverDate));
            }
            if (answer != null) {
                // The cast assumes numeric answers store a BigDecimal. Example: 12.3 with a scale
                // of 2 becomes 12.30; values with more decimals are rounded with NumberUtil's
                // default mode.
                BigDecimal answerValue = (BigDecimal) answer.getAnswer();
                if (answerValue != null) {
                    if (numberOfDecimals != null) {
                        numeric3pValue.setValue(answerValue.setScale(numberOfDecimals, NumberUtil.DEFAULT_ROUNDING_MODE));
                    } else {
                        numeric3pValue.setValue(answerValue);
                    }
                }

            }
            // Positions are set only for rollover values. A null answer takes the strategy
            // counter, so generated slots are numbered 0, 1, 2 in the order they are added.
            if (rolloverDateFormat != null) {
                fillAnswerPosition(answer, numeric3pValue);
            }
            return numeric3pValue;
        }

        private List<Numeric3pValue> gatherEmptyRollOverValues(final String rolloverDateFormat, Date creationDate) {
            List<Numeric3pValue> values = new ArrayList<>();
            if (rolloverDateFormat != null) {
                // Missing option counts are treated as 0. The result holds prevNum + 1 + pastNum
                // values; for example, prevNum 2 and pastNum 1 give four.
                Integer prevNum = ((QLFQuestion) mainQuestion).getOptions().getPastAnswersShown() != null ? ((QLFQuestion) mainQuestion).getOptions().getPastAnswersShown() : 0;
                Integer pastNum = ((QLFQuestion) mainQuestion).getOptions().getPredicativeAnswersShown() != null ? ((QLFQuestion) mainQuestion).getOptions().getPredicativeAnswersShown() : 0;

                // The rollover period must be present. Without a duration, no slots are generated
                // and the list stays empty.
                TimeScaleDimension period = ((QLFQuestion) mainQuestion).getOptions().getRolloverPeriod().getDimension();
                Integer numPeriod = ((QLFQuestion) mainQuestion).getOptions().getRolloverPeriod().getDuration();
                if (numPeriod != null) {
                    // firstDate is derived from the inquiry creation date and the period's
                    // dimension, and anchors both runs below.
                    Date firstDate = RolloverDateCalculator.calculateFirstDate(period, creationDate);
                    if (prevNum != 0) {
                        // process previous answers
                        Date calcDate = firstDate;
                        // Each step starts from the last computed date and moves numPeriod units
                        // with the direction flag false. These values are added before firstDate's
                        // slot, in the order they are computed.
                        for (int i = 0; i < prevNum; i++) {
                            calcDate = RolloverDateCalculator.calculateDate(period, calcDate, numPeriod, false);
                            values.add(createNumeric3pValue(rolloverDateFormat, calcDate, null));
                        }
                    }
                    // firstDate's own slot sits between the two generated runs.
                    values.add(createNumeric3pValue(rolloverDateFormat, firstDate, null));
                    // Same stepping as above with the flag true, adding pastNum values after
                    // firstDate's slot.
                    if (pastNum != null) {
                        // process future answers
                        Date calcDate = firstDate;
                        for (int i = 0; i < pastNum; i++) {
                            calcDate = RolloverDateCalculator.calculateDate(period, calcDate, numPeriod, true);
                            values.add(createNumeric3pValue(rolloverDateFormat, calcDate, null));
                        }
                    }
                }
            }
            return values;
        }

        @Override
        protected TreeSet<IAbstractAnswer> getSetOfIncludedAnswers(IAbstractAnswer answer, boolean useMinimalSetOfValues) {
            // Overridden so number answers use RestQlfUtil's sorted set, bypassing the trimming of
            // all-empty sets in the base method.
            return RestQlfUtil.getSortedIncludedAnswers(answer);
        }
    }

    /**
     * Specific {@link Answer3pDtoBuildStrategy} strategy to build {@link PossibleQuestion3p} and
     * possible-value answer objects
     */
    public class PossibleAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<PossibleQuestion3p> {
        /**
         * Constructor
         */
        public PossibleAnswer3pDtoBuildStrategy() {
            super();
        }

        /**
         * Getter for {@link List}<{@link Possible3pValue}> possible answers of main question. Lazy initialized from {@link IAnswerConstraint}
         * @return List of {@link Possible3pValue} objects
         */
        private List<Possible3pValue> getPossibleAnswers() {
            // Covers an answer that is built without buildQuestion having run first. When
            // buildQuestion has run, the field is already filled.
            if (this.possibleAnswers == null) {
                this.possibleAnswers = getPossibleValues(mainAnswerConstraint);
            }
            return this.possibleAnswers;
        }

        /**
         * Cache of the option list, filled by buildQuestionInternal or lazily by
         * getPossibleAnswers.
         */
        public List<Possible3pValue> possibleAnswers;

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.SET_OF_POSSIBLE_VALUES;
        }

        @Override
        protected PossibleQuestion3p buildQuestionInternal() {
            PossibleQuestion3p question3p = new PossibleQuestion3p();
            // Rebuilds and caches the list on each call, so the question DTO and the answer codes
            // use the same options.
            this.possibleAnswers = getPossibleValues(mainAnswerConstraint);
            question3p.setPossibleValues(this.possibleAnswers);
            return question3p;
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {
            Answer3pPossibleAnswerValueContainer answerValueContainer = new Answer3pPossibleAnswerValueContainer();
            List<Possible3pValue> values = new ArrayList<>();
            answerValueContainer.setValues(values);
            gatherAllIncludedAnswerValues(mainAnswer, values, new IAnswerValueBuilder<Possible3pValue>() {
                @Override
                public Possible3pValue buildValue(IAbstractAnswer answer) {
                    Possible3pValue possible3pValue = new Possible3pValue();
                    // The title comes from the answer's toString, and the code is found by
                    // matching that title against the cached option list.
                    String title = getSimpleValue(answer);
                    possible3pValue.setTitle(title);

                    possible3pValue.setCode(PossibleQuestionHelper.findPossibleValueCodeByTitle(getPossibleAnswers(), title));

                    // Unlike the other strategies, the position is set for every value regardless
                    // of the multi-answer flag; padding values get null.
                    possible3pValue.setPosition(answer != null ? answer.getPosition() : null);
                    return possible3pValue;
                }
            });
            // Adds one blank value when nothing was produced and the stored answer has included
            // answers that are all empty.
            if (CollectionUtils.isEmpty(values) && isAllInludedAnswersEmpty(mainAnswer)) {
                values.add(new Possible3pValue());
            }
            return answerValueContainer;
        }

        /**
         * Method builds {@link Possible3pValue} list from the possible answers of given answer constraint
         * @param answerConstraint - constraint whose possible answers should be converted
         * @return list of {@link Possible3pValue} DTO objects.
         */
        public List<Possible3pValue> getPossibleValues(IAnswerConstraint answerConstraint) {
            List<Possible3pValue> possible3pValues = new ArrayList<Possible3pValue>();
            // Non-set constraints, a null sorted set, or options without a title give fewer or no
            // entries. Codes are sent as strings, or null when missing.
            if (answerConstraint instanceof ISetOfPossibleAnswers) {
                ISetOfPossibleAnswers formatForAnswer = (ISetOfPossibleAnswers) answerConstraint;
                Set<IPossibleAnswer> sortedPossibleAnswers = formatForAnswer.getSortedPossibleAnswers();
                if (sortedPossibleAnswers != null) {
                    for (IPossibleAnswer sortedPossibleAnswer : sortedPossibleAnswers) {
                        QLFMultilanguageString title = sortedPossibleAnswer.getTitle();
                        if (title != null) {
                            possible3pValues.add(new Possible3pValue(title.getTranslation(), sortedPossibleAnswer.getCode() != null ? sortedPossibleAnswer.getCode().toString() : null,
                                    sortedPossibleAnswer.getPosition()));
                        }
                    }
                    return possible3pValues;
                }
            }
            return possible3pValues;
        }
    }

    /**
     * Specific {@link Answer3pDtoBuildStrategy} strategy to build {@link TextQuestion3p} and text answer objects
     */
    public class TextAnswer3pDtoBuildStrategy extends Answer3pDtoBuildStrategy<TextQuestion3p> {

        private long position = 0L;

        /**
         * Constructor
         */
        public TextAnswer3pDtoBuildStrategy() {
            super();
        }

        @Override
        protected Question3pType getQuestion3pType() {
            return Question3pType.TEXT;
        }

        @Override
        protected TextQuestion3p buildQuestionInternal() {
            TextQuestion3p question3p = new TextQuestion3p();
            // The maximum length is sent only when the constraint is IText, which the factory
            // guarantees for this strategy.
            if (mainAnswerConstraint instanceof IText) {
                question3p.setMaxNumberOfCharacters(((IText) mainAnswerConstraint).getMaxLength());
            }
            return question3p;
        }

        @Override
        protected BaseAnswer3pValueContainer buildAnswer3pValueContainer() {
            Answer3pTextValueContainer answerValueContainer = new Answer3pTextValueContainer();
            List<Text3pValue> values = new ArrayList<>();
            answerValueContainer.setValues(values);

            gatherAllIncludedAnswerValues(mainAnswer, values, new IAnswerValueBuilder<Text3pValue>() {
                @Override
                public Text3pValue buildValue(IAbstractAnswer answer) {
                    Text3pValue text3pValue = new Text3pValue();
                    // Blank text becomes null through getSimpleValue. The position goes through
                    // the base counter or the answer, and only for multi-answer questions.
                    text3pValue.setValue(getSimpleValue(answer));
                    fillMultiAnswerPosition(answer, text3pValue);
                    return text3pValue;
                }
            });

            return answerValueContainer;
        }
    }

    /**
     * Called once per value, including with null for padding values, so every implementation must
     * build a usable empty value from null.
     */
    private interface IAnswerValueBuilder<T> {
        T buildValue(IAbstractAnswer answer);
    }
}
