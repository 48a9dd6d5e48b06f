/*
 * Builds the UI controls of a questionnaire answer sheet: createControl turns each questionnaire
 * reference into either a question control, fed with the answer looked up by question pointer, or
 * a style element. It then applies read-only, disabled, visibility, icon and previous-answer
 * behaviour to each control. While building, it records every question control in two maps and
 * collects attachment save commands. Callers therefore create all controls first, then call
 * postControlsBuild and processActionComponentsForDependencyQuestions, and read getSaveCommands
 * last. The question-to-answer map, filled or taken over by the constructors, is shared by the
 * answer lookups, the visibility holders and the dependency search.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.google.common.base.Optional;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.impl.RegionServiceImpl;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IHistoricalSeriesAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.character.CCharacterQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CMultipleEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CSingleEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.set.CSetOfPossibleAnswersImpl;
import com.dradenor.suite.modules.qlf.frontend.model.PreviousAnswersDisplayingMode;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.frontend.model.controls.factories.QLFQuestionControlsFactory;
import com.dradenor.suite.modules.qlf.frontend.model.controls.factories.QLFStyleElementsFactory;
import com.dradenor.suite.modules.qlf.frontend.model.controls.style.CStyleElement;
import com.dradenor.suite.modules.qlf.frontend.util.command.QLFAttachmentSaveCommand;
import com.dradenor.suite.modules.qlf.services.impl.HistoricalSeriesAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public class QLFAnswerSheetControlsBuilder {

    /**
     * Passed to the editability check both when a question control is built and each time its
     * state evaluator runs, so changing it later also affects evaluations of controls already
     * built.
     */
    boolean registrationMode = false;
    /**
     * Read only by shouldDisableControl, which createControl calls only for external users.
     */
    boolean anonymousTask = false;

    public boolean isRegistrationMode() {
        return registrationMode;
    }

    public void setRegistrationMode(boolean registrationMode) {
        this.registrationMode = registrationMode;
    }

    public boolean isAnonymousTask() {
        return anonymousTask;
    }

    public void setAnonymousTask(boolean anonymousTask) {
        this.anonymousTask = anonymousTask;
    }
    
    /**
     * Used by createControl to load the attachments of each question into its control.
     */
    @Autowired
    QLFAttachmentsInAnswerUtil qlfAttachmentUtil;
    
    /**
     * Used lazily by the previous-answers provider installed in setHistoricalAnswers, so it is
     * called when the provider is evaluated rather than while controls are built.
     */
    @Autowired
    HistoricalSeriesAnswerServiceImpl historicalSeriesAnswerService;
    
    @Autowired
    RegionServiceImpl regionService;
    
    @Autowired
    HibernateTemplate template;
    
    /**
     * Used by the click command of previous-answer controls to open the inquiry that the previous
     * answer belongs to.
     */
    @Autowired @Qualifier("newProcessorFactory") 
    private ProcessorFactory processorFactory;

    /**
     * Applies to attachment and complex question builders for current answers only;
     * previous-answer controls always get the light blue colour instead.
     */
    private CMChapter.BackgroundColor backgroundColorForAttachmentAndComplexQuestion = CMChapter.BackgroundColor.BLUE_DARK;

    /**
     * Filled by createControl with one entry per question control, keyed by the question object
     * itself; processActionComponentsForDependencyQuestions reads it to wire dependent controls
     * together.
     */
    private Map<IAbstractQuestion, QuestionControlReference> controlReferenceMap = new HashMap<IAbstractQuestion, QuestionControlReference>();

    
    /**
     * When true, createControl adds KO, attention, score and previous-answer information to each
     * question control through setIcons.
     */
    private boolean shouldDisplayChangesAndAttentionMarkings = false;

    /**
     * When true, attachment and complex question builders get LayoutMode.EDIT no matter which mode
     * is passed to createControl.
     */
    private boolean shouldImmediateChangeTheAttAndComplQuestionsState = false;

    /**
     * Maps question pointers to their answers. Its key set is also the whole set of questions that
     * findDependingQuestionsRecursively searches, so a question missing here is never found as a
     * dependent.
     */
    private Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap = new ConcurrentHashMap<IHistorizableObjectPointer, IAbstractAnswer>();
    /**
     * Collects each built question control by its question pointer; postControlsBuild passes the
     * whole map to AdditionalControlsConfigurator in edit mode.
     */
    private Map<IHistorizableObjectPointer, CAbstractQuestion> questionToConrolMap = new ConcurrentHashMap<IHistorizableObjectPointer, CAbstractQuestion>();

    /**
     * Handed to every question control builder together with the single answer for that builder's
     * question.
     */
    Collection<IAbstractAnswer> allAnswers;

    public void setShouldDisplayChangesAndAttentionMarkings(boolean shouldDisplayChangesAndMarkings) {
        shouldDisplayChangesAndAttentionMarkings = shouldDisplayChangesAndMarkings;
    }

    /**
     * Receives the save command of each attachment builder that has one; createControl adds to it
     * directly.
     */
    List<QLFAttachmentSaveCommand> saveCommands = new ArrayList<QLFAttachmentSaveCommand>();
    /**
     * The list object itself is handed to every complex question builder, so those builders, not
     * this class, decide what ends up in it.
     */
    List<QLFAttachmentSaveCommand> complexSaveCommands = new ArrayList<QLFAttachmentSaveCommand>();

    @Autowired
    DependencyUtil dependencyUtil;

    /**
     * Returns a new list holding the attachment commands first and then the complex ones; adding
     * to or removing from it leaves the builder's own lists unchanged.
     */
    public List<ICommand> getSaveCommands() {
        List<ICommand> saveCommandsAbstract = new ArrayList<ICommand>(saveCommands);
        saveCommandsAbstract.addAll(complexSaveCommands);
        return saveCommandsAbstract;
    }

    /**
     * Its questionnaire is used when setAnswers builds the answer map, and setIcons casts it to
     * IInquiry to read the workflow id.
     */
    IAbstractInquiry inquiry;

    QLFQuestionControlsFactory questionsFactory;
    QLFStyleElementsFactory styleElementsFactory;

    /**
     * allAnswers must be created before setAnswers runs, because setAnswers adds the given answers
     * into it.
     */
    public QLFAnswerSheetControlsBuilder(Collection<IAbstractAnswer> answers,
                                         IAbstractInquiry initializedInquiry) {
        this.inquiry = initializedInquiry;
        this.allAnswers = new ArrayList<IAbstractAnswer>();
        setAnswers(answers);

        this.questionsFactory = new QLFQuestionControlsFactory();
        this.styleElementsFactory = new QLFStyleElementsFactory();
    }

    /**
     * Stores the caller's map object itself, so changes the caller makes to it later are seen by
     * lookups and dependency searches here.
     */
    public QLFAnswerSheetControlsBuilder(Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap,
                                         IAbstractInquiry initializedInquiry) {
        this.inquiry = initializedInquiry;
        this.questionToAnswerMap = questionToAnswerMap;
        this.questionsFactory = new QLFQuestionControlsFactory();
        this.styleElementsFactory = new QLFStyleElementsFactory();
    }

    /**
     * Empties the existing answer map, or creates one sized to the answers if none exists, then
     * lets VisibilityResolver fill it from allAnswers and the inquiry's questionnaire. With null
     * answers the map is just left empty.
     */
    private void setAnswers(Collection<IAbstractAnswer> answers) {
        if (questionToAnswerMap != null) {
            questionToAnswerMap.clear();
        } else {
            questionToAnswerMap = new ConcurrentHashMap<IHistorizableObjectPointer, IAbstractAnswer>(answers.size());
        }
        if (answers != null) {
            allAnswers.addAll(answers);
            VisibilityResolver.formQuestionToAnswerMapFromInitializedQuestionnaire(allAnswers, inquiry.getQuestionnaire(), questionToAnswerMap);
        }

    }

    /**
     * Builds one control per reference: question references yield a fully configured question
     * control, BaseGUIElement references yield a style element, and any other reference type
     * throws InappropriateReferenceException.
     */
    public CMControl createControl(IAbstractReference reference, LayoutMode mode) {
        // This check runs only when assertions are enabled.
        assert (reference != null);

        if (reference instanceof IQuestionReference) {
            // The answer is null when the map has no entry for this question's pointer; the
            // builders and later steps get the null as it is.
            IAbstractAnswer answer = questionToAnswerMap.get(((IQuestionReference) reference).getQuestion().getHistoryDescription().getHistorizableObjectPointer());
            BaseQuestionControlBuilder questionControlBuilder = questionsFactory.createBuilder((QLFQuestionReference) reference, answer, allAnswers);
            // Attachment builders get the layout mode and colour, and their own save command is
            // collected only when they return one.
            if (questionControlBuilder instanceof AttachmentQuestionControlBuilder) {
                ((AttachmentQuestionControlBuilder) questionControlBuilder).setLayoutMode(shouldImmediateChangeTheAttAndComplQuestionsState ? LayoutMode.EDIT : mode);
                ((AttachmentQuestionControlBuilder) questionControlBuilder).setSegmentAndButtonBackgroundColor(backgroundColorForAttachmentAndComplexQuestion);
                if (questionControlBuilder.getSpecificValidationAndSaveCommand() != null) {
                    saveCommands.add(questionControlBuilder.getSpecificValidationAndSaveCommand());
                }
            }
            // Complex builders get the same layout and colour rules but receive the shared
            // complexSaveCommands list instead of returning a single command.
            if (questionControlBuilder instanceof ComplexQuestionControlBuilder) {
                ((ComplexQuestionControlBuilder) questionControlBuilder).setLayoutMode(shouldImmediateChangeTheAttAndComplQuestionsState ? LayoutMode.EDIT : mode);
                ((ComplexQuestionControlBuilder) questionControlBuilder).setSegmentAndButtonBackgroundColor(backgroundColorForAttachmentAndComplexQuestion);
                ((ComplexQuestionControlBuilder) questionControlBuilder).setSpecificValidationAndSaveCommands(complexSaveCommands);
            }
            CAbstractQuestion questionControl = questionControlBuilder.buildControl();
            // Recorded before the state and visibility steps below, so postControlsBuild sees
            // every question control even if it ends up read-only or disabled.
            questionToConrolMap.put(((QLFQuestionReference) reference).getQuestionPointer(),questionControl);
            // Applies the read-only state and evaluator first; for external users the fixed
            // DISABLED state below is then added on top.
            setEvaluatorsMode((QLFQuestionReference) reference, questionControl);
            // Only external users are checked, and for them shouldDisableControl disables entity
            // selections of suppliers, organizations or internal persons in anonymous tasks.
            if(CurrentUser.get().isExternal()){
                if(shouldDisableControl(questionControl, (QLFQuestionReference) reference)){
                    questionControl.setStateFixed(ControlState.DISABLED);
                }
            }


            // Only questions that depend on other questions get a visibility holder; the others
            // keep the control's default visibility.
            if (((IQuestionReference) reference).getQuestion().getDependsOnQuestions().size() > 0) {
                setVisibilityHolder(answer, questionControl);
            }

            if (shouldDisplayChangesAndAttentionMarkings) {
                setIcons(answer, questionControl);
            }

            // Attachments are loaded for the question and added to the control that was just
            // built.
            questionControl.addAttachments(qlfAttachmentUtil.loadAttachments(((IQuestionReference) reference).getQuestion(),questionControl));
            // The wrapped control is what processActionComponentsForDependencyQuestions later
            // hands to the controls a question drives; building the same question again replaces
            // its entry.
            controlReferenceMap.put(((IQuestionReference) reference).getQuestion(), new QuestionControlReference((CAbstractQuestionImpl) questionControl));

            return questionControl;
        } else if (reference instanceof BaseGUIElement) {
            CStyleElement styleElement = styleElementsFactory.createBuilder((BaseGUIElement) reference).createControl();
            setEvaluatorsMode((BaseGUIElement) reference, styleElement);
            return styleElement;
        }
        throw new InappropriateReferenceException();
    }

    /**
     * Runs the extra configuration only in EDIT mode and only over the controls already built, so
     * it must follow the createControl calls for all references.
     */
    public void postControlsBuild(LayoutMode mode) {
        if(mode.equals(LayoutMode.EDIT)){
            AdditionalControlsConfigurator controlsConfigurator = new AdditionalControlsConfigurator();
            controlsConfigurator.configureControls(questionToConrolMap);
        }
    }

    /**
     * Adds markings only when the answer exists and has a responder contribution. KO wins over
     * attention, so an answer with both shows only the KO icon. A score of 0 or null shows no
     * score icon, while a score of 3 shows the icon with the translated label followed by " 3".
     * Previous answers are attached except in the AssessmentApproval workflow.
     */
    private void setIcons(final IAbstractAnswer answer, final CAbstractQuestion questionControl) {
        if (answer != null && answer.getResponderContribution() != null) {
            if (answer.hasKO()) {
                questionControl.setKoIcon(true);
            } else if (answer.hasAttention()) {
                questionControl.setCriticalIcon(true);
            }

            Integer score = answer.getScore();
            if (score != null && score > 0) {
                questionControl.setScoreIcon(true);
                questionControl.setScoreHint(WicketUtility.getInstance().getTranslation("attentionMarkings.score") + " " + score.toString());
            }

            if (!"AssessmentApproval".equals(((IInquiry) inquiry).getWorkflowId())) {
                setHistoricalAnswers(answer, questionControl);
            }
        }
    }

    /**
     * Fixes a style element as INVISIBLE when the current user may not see its reference; visible
     * elements are left unchanged.
     */
    private void setEvaluatorsMode(BaseGUIElement reference, CStyleElement styleElement) {

        if (!VisibilityResolver.isReferenceControlVisibleForCurrentUser(reference))
            styleElement.setStateFixed(ControlState.INVISIBLE);
    }

    /**
     * Marks a question control READONLY at once when the current user may not edit the reference,
     * and installs an evaluator that repeats the check each time the state is evaluated.
     */
    private void setEvaluatorsMode(final QLFQuestionReference reference, CAbstractQuestion questionControl) {
        if (!VisibilityResolver.isReferenceControlEditableForCurrentUser(reference, isRegistrationMode())) {
            questionControl.setState(ControlState.READONLY);
            questionControl.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public ControlState evaluate(BoxMode mode) {
                    // The evaluator returns READONLY while the reference is not editable for the
                    // current user and otherwise falls back to the mapped state, matching the
                    // check made when it was installed; the initial state is READONLY regardless.
                    if (!VisibilityResolver.isReferenceControlEditableForCurrentUser(reference, isRegistrationMode()))
                        return ControlState.READONLY;
                    return super.evaluate(mode);
                }
            });
        }
    }

    /**
     * Attaches previous-answer information for internal users only. A released assessment in a
     * series with exactly one series attribute that is not the last release gets nothing at all.
     * When a series exists and its single attribute is the last release, the provider asks only
     * for released history.
     */
    private void setHistoricalAnswers(final IAbstractAnswer answer, final CAbstractQuestion questionControl) {
        if (CurrentUser.get().isInternal()) {
            IInquiry inquiry = answer.getResponderContribution().getInquiry();
            Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional = Optional.absent();
            if (inquiry instanceof Assessment) {
                periodicAssessmentTemplateOptional = ((Assessment) inquiry).getSeries();
            }
            if (periodicAssessmentTemplateOptional.isPresent() && inquiry.getStatus().equals(InquiryStatus.RELEASED) && ((Assessment) inquiry).getSeriaAttribute().size() == 1
                    && !((Assessment) inquiry).getSeriaAttribute().iterator().next().isLastRelease()) {
                return;
            }
            // seriesForProvider is null for any inquiry that is not an Assessment, or for an
            // assessment without a series, and showOnlyReleasedHistory is then false.
            final PeriodicAssessmentTemplate seriesForProvider = periodicAssessmentTemplateOptional.isPresent() ? periodicAssessmentTemplateOptional.get() : null;
            final boolean showOnlyReleasedHistory = seriesForProvider != null && ((Assessment) inquiry).getSeriaAttribute().size() == 1
                    && ((Assessment) inquiry).getSeriaAttribute().iterator().next().isLastRelease();
            // These two flags come straight from the answer and are set before any previous answer
            // is loaded.
            questionControl.setHavePreviousDifferentAnswers(answer.isDifferentFromAnswers());
            questionControl.setHavePreviousDifferentAnswersInSameSeries(answer.isDifferentFromPreviousAnswer());
            // The provider runs on demand, so the historical answers are fetched again on every
            // evaluate call rather than once at build time.
            questionControl.setPreviousAnswersControlsProvider(new IEvaluator<PreviousAnswersDisplayingMode, List<CAbstractQuestion>>() {
                @Override
                public List<CAbstractQuestion> evaluate(PreviousAnswersDisplayingMode displayingMode) {
                    List<CAbstractQuestion> controls = new ArrayList<CAbstractQuestion>();

                    List<IHistoricalSeriesAnswer> differentAnswers = historicalSeriesAnswerService.getDifferentAnswers(answer, seriesForProvider, showOnlyReleasedHistory);
                    // Collapses each run of consecutive entries with the same answer code into one
                    // control built from the last entry of the run. With the current answer coded
                    // A and the list [A1, A2, B1, A3], the result holds controls for A2, B1 and
                    // A3.
                    String previousCode = historicalSeriesAnswerService.generateAnswerCode(answer);
                    IHistoricalSeriesAnswer previousAnswer = null;
                    for (IHistoricalSeriesAnswer difAnswer : differentAnswers) {
                        if (difAnswer.getAnswerCode().equals(previousCode)) {
                            previousAnswer = difAnswer;
                            previousCode = previousAnswer.getAnswerCode();
                        } else {
                            if (previousAnswer != null) {
                                controls.add(buildPreviousAnswerQuestionControl(previousAnswer,answer));
                            }
                            previousAnswer = difAnswer;
                            previousCode = difAnswer.getAnswerCode();
                        }
                    }
                    // Emits the last open run, which the loop itself never reaches.
                    if (previousAnswer != null) {
                        controls.add(buildPreviousAnswerQuestionControl(previousAnswer, answer));
                    }
                    return controls;
                }
            });
        }
    }

    /**
     * Builds a read-only style control for one historical answer, coloured light blue, dated with
     * the answer's date and, when the answer belongs to another inquiry, clickable to open that
     * inquiry.
     */
    private CAbstractQuestion buildPreviousAnswerQuestionControl(IHistoricalSeriesAnswer previousAnswer, IAbstractAnswer answer) {
        // For complex questions, the type pointer is first switched to the slice valid on the
        // previous inquiry's creation date, so the control shows the structure the answer was
        // given in.
        if(previousAnswer.getQuestionReference().getQuestion() instanceof QLFComplexQuestion){
            Date createdDate = previousAnswer.getInquiry().getCreatedDate();
            ComplexTypePointer pointer  = ((QLFComplexQuestion)previousAnswer.getQuestionReference().getQuestion()).getComplexTypePointer();
            Set<ComplexType> types = pointer.getSlices();
            for(Iterator<ComplexType> iterator = types.iterator();iterator.hasNext();){
                ComplexType curType = iterator.next();
                // Picks the first complex type slice whose validity covers the date the previous
                // inquiry was created: validFrom must be set and not later, validTo must be
                // open or strictly later. If none matches, the pointer keeps its current slice.
                if(     (curType.getHistoryDescription().getValidFrom() != null
                            && !curType.getHistoryDescription().getValidFrom().after(createdDate))
                        && (curType.getHistoryDescription().getValidTo() == null
                            || curType.getHistoryDescription().getValidTo().after(createdDate))){
                    pointer.setSliceByForce(curType);
                    break;
                }
            }
        }
        // Uses the same factory as createControl, but with the historical answer and the previous
        // answer's question reference.
        BaseQuestionControlBuilder questionControlBuilder = questionsFactory.createBuilder(
                (QLFQuestionReference) previousAnswer.getQuestionReference(),
                previousAnswer.getAnswer(),
                allAnswers);

        // Both attachment and complex builders are treated through IBackgroundColorChangeable for
        // the colour change.
        if (questionControlBuilder instanceof AttachmentQuestionControlBuilder || questionControlBuilder instanceof ComplexQuestionControlBuilder) {
            ((IBackgroundColorChangeable) questionControlBuilder).setSegmentAndButtonBackgroundColor(CMChapter.BackgroundColor.BLUE_LIGHT);
        }
        final CAbstractQuestion control = questionControlBuilder.buildControl();
        control.setAnswerDate(previousAnswer.getDate());

        // A previous answer from the current answer's own inquiry gets no click command, since
        // that inquiry is already open.
        if (!previousAnswer.getInquiry().equals(answer.getResponderContribution().getInquiry())) {
            final IDomainObject inquiry = previousAnswer.getInquiry();
            control.setOnPreviousAnswerClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // The form panel is looked up from the control when it is clicked, not when
                    // the control is built. A Registration opens in the registration analysis
                    // panel, and every other inquiry opens in the assessment analysis panel.
                    IMFormPanel formPanel = ControlUtility.findFormPanel(control);
                    processorFactory.createOpenProcessor(formPanel.getMainFrame())
                            .process(inquiry.toIdClassPair(), inquiry instanceof Registration ? "qlfAnalyzeRegistrationFormPanel" : "qlfAnalyzeAssessmentFormPanel");

                }
            });
        }
        return control;
    }

    /**
     * The holder recomputes visibility on each getValue call, and as a side effect sets or clears
     * the control's required-as-dependent flag. A question is mandatory only while it is visible.
     * Without an answer the control stays visible and the flag is left untouched.
     */
    private void setVisibilityHolder(final IAbstractAnswer answer, final CAbstractQuestion questionControl) {
        questionControl.setVisibilityHolder(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                if (answer != null) {
                    boolean visible = VisibilityResolver.isVisibleByDependencies(answer, dependencyUtil, questionToAnswerMap);
                    boolean mandatory = visible && VisibilityResolver.isMandatoryByDependencies(answer, dependencyUtil, questionToAnswerMap);
                    if (mandatory) {
                        questionControl.setRequiredAsDependent(true);
                    } else {
                        questionControl.setRequiredAsDependent(false);
                    }
                    return visible;
                }
                return true;
            }
        });
    }

    /**
     * For each built control that can process changes immediately (set of possible answers, entity
     * or character questions), collects the controls of all questions that depend on it directly
     * or transitively and installs them as its immediate processing targets. It must run after all
     * createControl calls, because only questions already in controlReferenceMap are wired.
     */
    public void processActionComponentsForDependencyQuestions() {
        if (controlReferenceMap.isEmpty()) {
            return;
        }
        Iterator<IAbstractQuestion> iterator = controlReferenceMap.keySet().iterator();
        while (iterator.hasNext()) {
            IAbstractQuestion question = iterator.next();
            QuestionControlReference controlReference = controlReferenceMap.get(question);
            //set of possible choices can have immediately processing control (special case of dependencies) ...
            //selector can have immediately processing control (special case of dependencies) ...
            if (CSetOfPossibleAnswersImpl.class.isAssignableFrom(controlReference.getQuestionControl().getClass())
                    || CEntityQuestionImpl.class.isAssignableFrom(controlReference.getQuestionControl().getClass())
                    || CCharacterQuestionImpl.class.isAssignableFrom(controlReference.getQuestionControl().getClass())) {


                List<QuestionControlReference> controlReferences = new ArrayList<QuestionControlReference>();

                // Each driving question starts a fresh search, so dependents found for one
                // question are not reused for another.
                Set<IAbstractQuestion> dependentQuestions = findDependingQuestionsRecursively(question);
                if (dependentQuestions != null && !dependentQuestions.isEmpty()) {
                    Iterator<IAbstractQuestion> dependentQuestionsIterator = dependentQuestions.iterator();
                    while (dependentQuestionsIterator.hasNext()) {
                        IAbstractQuestion dependentQuestion = dependentQuestionsIterator.next();

                        // Dependent questions without a built control on this sheet are skipped.
                        if (controlReferenceMap.containsKey(dependentQuestion)) {
                            controlReferences.add(controlReferenceMap.get(dependentQuestion));
                        }
                    }
                }
                // A driving control with no dependent controls on the sheet is left unchanged.
                if (controlReferences.size() > 0) {
                    QuestionControlReference[] referencesArray = new QuestionControlReference[controlReferences.size()];
                    controlReferences.toArray(referencesArray);
                    if (controlReference.getQuestionControl() instanceof CSetOfPossibleAnswersImpl) {
                        ((CSetOfPossibleAnswersImpl) controlReference.getQuestionControl()).setImmediatelyProcessingMoment(referencesArray);
                    } else if (controlReference.getQuestionControl() instanceof CEntityQuestionImpl) {
                        ((CEntityQuestionImpl) controlReference.getQuestionControl()).setImmediatelyProcessingMoment(referencesArray);
                    } else if (controlReference.getQuestionControl() instanceof CCharacterQuestionImpl) {
                        ((CCharacterQuestionImpl) controlReference.getQuestionControl()).setImmediatelyProcessingMoment(referencesArray);
                    }
                }
            }
        }
    }

    /**
     * Starts the transitive search with an empty result set.
     */
    private Set<IAbstractQuestion> findDependingQuestionsRecursively(IAbstractQuestion question) {
        return findDependingQuestionsRecursively(question, new HashSet<IAbstractQuestion>());
    }

    /**
     * Scans every question in the answer map and adds those whose dependencies point, by pointer
     * id, to the given question, then recurses from each newly added one. The contains check stops
     * cycles and repeat visits. If B depends on A and C depends on B, the search from A returns
     * {B, C}.
     */
    private Set<IAbstractQuestion> findDependingQuestionsRecursively(IAbstractQuestion question, Set<IAbstractQuestion> dependentQuestions) {


        for (IHistorizableObjectPointer qp : questionToAnswerMap.keySet()) {
            // Every key of the answer map is assumed to be a QLFQuestionPointer.
            QLFQuestionPointer questionPointer = (QLFQuestionPointer) qp;
            IAbstractQuestion question1 = questionPointer.getQuestion();
            Set<IDependency> dependencies = question1.getDependsOnQuestions();
            for (Iterator<IDependency> iterator = dependencies.iterator(); iterator.hasNext(); ) {
                IDependency dependency = iterator.next();

                if (dependency.getDependsOn().getId().equals(question.getHistoryDescription().getHistorizableObjectPointer().getId())) {

                    if (!dependentQuestions.contains(question1)) {
                        dependentQuestions.add(question1);
                        findDependingQuestionsRecursively(question1, dependentQuestions);
                    }
                }
            }
        }
        return dependentQuestions;
    }

    /**
     * Returns true only for object-selection questions whose control is a single or multiple
     * entity control in an anonymous task, when the selected entity class is Supplier,
     * Organization or InternalPerson; every other case returns false.
     */
    private boolean shouldDisableControl(CMControl control, QLFQuestionReference reference) {
        if(reference.getQuestion().getExpectedFormatForAnswer() instanceof QLFObjectSelection){
            QLFObjectSelection selectionType = (QLFObjectSelection) reference.getQuestion().getExpectedFormatForAnswer();
            Class classObj = selectionType.getTypeOfSelectedObject().getEntityClass();

            if(isAnonymousTask() && (control instanceof CSingleEntityQuestionImpl
                    || control instanceof CMultipleEntityQuestionImpl)
                    && (classObj.equals(Supplier.class)
                    || classObj.equals(Organization.class)
                    || classObj.equals(InternalPerson.class))){
                return true;
            }

            return false;
        }
        return false;
    }

    public CMChapter.BackgroundColor getBackgroundColorForAttachmentAndComplexQuestion() {
        return backgroundColorForAttachmentAndComplexQuestion;
    }

    public void setBackgroundColorForAttachmentAndComplexQuestion(CMChapter.BackgroundColor backgroundColorForAttachmentAndComplexQuestion) {
        this.backgroundColorForAttachmentAndComplexQuestion = backgroundColorForAttachmentAndComplexQuestion;
    }

    public boolean isShouldImmediateChangeTheAttAndComplQuestionsState() {
        return shouldImmediateChangeTheAttAndComplQuestionsState;
    }

    /**
     * Read while each control is created, so a change affects only controls built afterwards.
     */
    public void setShouldImmediateChangeTheAttAndComplQuestionsState(boolean shouldImmediateChangeTheAttAndComplQuestionsState) {
        this.shouldImmediateChangeTheAttAndComplQuestionsState = shouldImmediateChangeTheAttAndComplQuestionsState;
    }
}
