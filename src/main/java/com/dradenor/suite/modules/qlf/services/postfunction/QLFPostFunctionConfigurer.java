/*
 * Configures post functions for QLF inquiries. It supplies the ordered editor chapters, renders a
 * post function's conditions as readable text against the source template's questionnaire, and
 * hands condition checks to a shared ConditionsChecker. It also decides whether an object link may
 * be processed when the source is a series assessment under CREATE_ONCE. Condition text resolves
 * each condition's question through the questionnaire's question references, matched by pointer
 * id. The CREATE_ONCE check needs periodicTemplateService, postFunctionLoader and
 * postFunctionProcessorService; the last one arrives only through its setter.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.chapter.QlfActionOptionsChapter;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.chapter.QlfConditionChapter;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.chapter.QlfEditConditionChapter;
import com.dradenor.suite.modules.qlf.services.impl.PeriodicTemplateServiceImpl;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.PostFunctionObjectLinkCustomChecker;
import com.dradenor.suite.postfunction.frontend.chapter.ActionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.TriggerChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.impl.PostFunctionLoaderImpl;
import com.dradenor.suite.postfunction.services.impl.PostFunctionProcessorServiceImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class QLFPostFunctionConfigurer implements IPostFunctionConfigurer, PostFunctionObjectLinkCustomChecker {

    /**
     * One checker instance per configurer, used by both checkConditions and isHasBrokenConditions.
     */
    ConditionsChecker checker = new ConditionsChecker();

    /**
     * Looked up in getConditionsString to find a Loader for the class named by a condition entity.
     */
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;
    private static final Logger log = Log.getLogger(QLFPostFunctionConfigurer.class);

    /**
     * Used only when checking series assessments, where it is cast to PostFunctionLoaderImpl to
     * load the link between a post function and each assessment of the series.
     */
    @Operator(PostFunction.class)
    private Loader<PostFunction> postFunctionLoader;

    @Autowired
    private PeriodicTemplateServiceImpl periodicTemplateService;

    /**
     * Not annotated for injection, so it holds a value only once setPostFunctionProcessorService
     * has been called; the series check asks it whether a link's target was generated before.
     */
    private PostFunctionProcessorServiceImpl postFunctionProcessorService;

    @Override
    public LinkedList<IPostFunctionChapter> getChapters() {

        // A new list is built per call, in a fixed order: trigger, QLF condition, edit condition,
        // action, then QLF action options.
        LinkedList<IPostFunctionChapter> postFunctionChapters = new LinkedList<IPostFunctionChapter>();

        postFunctionChapters.add(new TriggerChapter());
        postFunctionChapters.add(new QlfConditionChapter());
        postFunctionChapters.add(new QlfEditConditionChapter());
        postFunctionChapters.add(new ActionChapter());
        postFunctionChapters.add(new QlfActionOptionsChapter());

        return postFunctionChapters;
    }

    @Override
    public List<PostFunctionConditionFilter> getPostFunctionConditionFilters() {
        // QLF offers no condition filters, so callers receive null rather than an empty list.
        return null;
    }

    @Override
    public List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(IDomainObject questionnaire) {
        return null;
    }

    @Override
    public String getConditionsString(IDomainObject source, PostFunction postFunction) {
        // Only templates are accepted; any other source makes Guava throw IllegalArgumentException
        // before any text is built.
        Preconditions.checkArgument(source instanceof ITemplate);
        ITemplate qlfTemplate = (ITemplate) source;
        IAbstractQuestionnaire questionnaire = qlfTemplate.getQuestionnaire();

        // Each condition becomes "<question name> <translated title label>", optionally followed
        // by "matches <value>", "equals <entity text>" and "equals <answer title>"; the parts for
        // the conditions are joined with ", ".
        StringBuilder conditionsString = new StringBuilder();
        for (PostFunctionCondition condition : postFunction.getConditions()) {
            // A separator is written before every condition except the first.
            if (conditionsString.length() != 0) {
                conditionsString.append(", ");
            }
			/*
             * Append question text
			 */
            conditionsString.append(
                    getQuestionNameById(questionnaire, condition.getXgo().getDomainObjectId())).append(' ');

			/*
             * Append condition text
			 */
            conditionsString.append(new TranslatableLabel("modalPanel.qlf.postFunctions.title").getTranslation()).append(' ');
			/*
             * Append condition value if exists
			 */
            if (condition.getConditionValueString() != null
                    && !condition.getConditionValueString().isEmpty()) {
                // The words "matches" and "equals" are literal English and are not translated,
                // unlike the label before them.
                conditionsString.append("matches").append(' ');
                conditionsString.append(condition.getConditionValueString());
            }

			/*
             * Append entity value if exists
			 */
            if (condition.getConditionEntity() != null) {
                conditionsString.append("equals").append(' ');
                // The entity class is resolved by name and loaded through its registered Loader;
                // any failure along the way (unknown class, missing loader, failed load or
                // conversion) appends "not found " instead of aborting the whole string.
                try {
                    DomainObjectConversionUtil converter = new DomainObjectConversionUtil();
                    Loader loader = nServiceRegister.getService(
                            (Class<? extends IDomainObject>) Class.forName(condition.getConditionEntity().getDomainObjectClassName()), Loader.class);
                    IDomainObject domainObject = loader.load(condition.getConditionEntity().getDomainObjectId());
                    conditionsString.append(converter.convertDomainObjectToString(domainObject));
                } catch (Exception e) {
                    conditionsString.append("not found").append(' ');
                }
            }
			/*
			 * Append conditionValueNumber value if exists
			 */
            if (condition.getConditionValueNumber() != null) {
                // The numeric value is read as the code of a possible answer; longValue truncates
                // it, so 3.0 looks up code "3".
                QLFQuestion question = (QLFQuestion) getQuestionByPointerId(condition.getXgo().getDomainObjectId(), (QLFQuestionnaire) questionnaire);
                if (question != null) {
                    if (question.getExpectedFormatForAnswer() instanceof QLFSetOfPossibleAnswers) {
                        QLFSetOfPossibleAnswers setOfPossibleAnswers = (QLFSetOfPossibleAnswers) question.getExpectedFormatForAnswer();
                        IPossibleAnswer possibleOption = setOfPossibleAnswers
                                .getValueByCode(String.valueOf(condition.getConditionValueNumber().longValue()));
                        // If no answer carries that code, or the question is not a set of possible
                        // answers, nothing is appended for the number.
                        if (possibleOption != null) {
                            conditionsString.append("equals").append(' ');
                            conditionsString
                                    .append(possibleOption.getTitle().getTranslation());
                        }
                    }
                }
            }
        }
        return conditionsString.toString();
    }

    @Override
    public PostFunctionExecutionResultCheckConditions checkConditions(IDomainObject source, PostFunction postFunction) {
        // The source must be an inquiry; any other type fails with ClassCastException.
        return checker.check((IInquiry) source, postFunction);
    }

    @Override
    public boolean isHasBrokenConditions(IDomainObject source, Collection<PostFunction> postFuncs) {
        return checker.hasBrokenConditions(source, postFuncs);
    }

    /**
     * Get from questionnaire question name by questionPointerId
     */
    private String getQuestionNameById(IAbstractQuestionnaire<?> questionnaire, Long questionPointerId) {
        // Stays empty when no reference matches, so the condition text then begins with a space.
        String result = "";
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            // Compares the question pointer's id, not the question's own id; the first match wins.
            if (questionReference.getQuestionPointer().getId().equals(questionPointerId)) {
                result = questionReference.getQuestion().getName().getTranslation();
                break;
            }
        }
        return result;
    }

    /**
     * Same pointer-id search as getQuestionNameById, but it returns the question itself, or null
     * when nothing matches.
     */
    private IAbstractQuestion getQuestionByPointerId(Long pointerId, QLFQuestionnaire template) {
        IAbstractQuestionnaire<?> questionnaire = template;
        IAbstractQuestion result = null;
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            if (questionReference.getQuestionPointer().getId().equals(pointerId)) {
                result = questionReference.getQuestion();
                break;
            }
        }
        return result;
    }


    @Override
    public boolean isObjectLinkAllowPostFunctionProcessing(PostFunctionObjectLink link, PostFunction postFunction, IDomainObject sourceObject) {
        // Exact class comparison, so subclasses of Assessment skip the series check and are always
        // allowed.
        if (Assessment.class.equals(sourceObject.getClass())) {
            Assessment assessment = (Assessment) sourceObject;
            // The restriction applies only when the assessment belongs to a series and the post
            // function is CREATE_ONCE.
            if (assessment.getSeries().isPresent() && PostFunctionFollowUpType.CREATE_ONCE.equals(postFunction.getFollowUpType())) {
                PeriodicAssessmentTemplate seria = assessment.getSeries().get();
                List<Assessment> assessments = periodicTemplateService.findAssessmentsFromSeries(seria);
                // Check whether any assessment of the series already generated an object
                for (Assessment assessmentFromSeria : assessments) {
                    // Each assessment of the series is checked in turn; the first link whose
                    // target was already generated blocks processing for the whole series.
                    PostFunctionObjectLink objectLink = ((PostFunctionLoaderImpl) postFunctionLoader).loadObjectLink(postFunction, assessmentFromSeria.toIdClassPair());
                    if (objectLink != null && postFunctionProcessorService.isGeneratedBefore(objectLink)) {
                        log.info("CREATE_ONCE with QLF series for postFunction " + postFunction.getId() +
                                ". Object " + objectLink.getTarget().getDomainObjectId() + "was generated before from: " + objectLink.getSource().getDomainObjectId());
                        return false;
                    }
                }

            }
        }
        // Every other case is allowed.
        return true;
    }

    public void setPostFunctionProcessorService(PostFunctionProcessorServiceImpl postFunctionProcessorService) {
        this.postFunctionProcessorService = postFunctionProcessorService;
    }

}
