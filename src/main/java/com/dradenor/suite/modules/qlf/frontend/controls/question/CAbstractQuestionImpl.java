/*
 * Builds the on-screen control for one questionnaire question around an answer object and leaves
 * the answer editor itself to subclasses. The outer container renders only its body and holds two
 * children: a question container, which receives the controls, listeners and behaviours added
 * through this object, and a previous-answers container filled on demand from a pluggable
 * provider. The constructor wires a required-answer validator, score, critical and ko attributes,
 * and two history Ajax behaviours. initContent, run from afterPropertiesSet, then adds the answer
 * control, the info container and the description. The edit state narrows to read-only depending
 * on whether the user is internal or external and on the reference's edit mode.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFRegistrationContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.PreviousAnswersDisplayingMode;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.icon.GeneralIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.editable.processing.IFormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class CAbstractQuestionImpl<Q extends IAbstractQuestion, A extends IAbstractAnswer> extends CAutoControlsContainerImpl<CMControl> implements CAbstractQuestion<A>, InitializingBean {

    /**
     * When set, this holder decides question visibility instead of the control's own isVisible;
     * see isQuestionVisible.
     */
    private IValueHolder<Boolean> visibilityHolder;
    private IQuestionReference reference;
    private A answer;
    private Date answerDate;
    private boolean requiredAsDependent;
    private String scoreHint;
    private Boolean scoreIcon;
    private String criticalHint;
    private Boolean criticalIcon;
    private String koHint;
    private Boolean koIcon;
    /**
     * The next three flags only drive the history behaviours and attributes set up in the
     * constructor. previousAnswer is true on controls that display an earlier answer inside
     * another question's previous-answers container.
     */
    private boolean havePreviousDifferentAnswers;
    private boolean havePreviousDifferentAnswersInSameSeries;
    private boolean previousAnswer;
    /**
     * Toggled by onHistoryIconClicked and showPreviousAnswers, and read each render by the
     * previous-answers container.
     */
    private boolean previousAnswersVisible;
    /**
     * Read lazily by the question container's dojo type attribute, so later changes through
     * setDojoType still reach the markup.
     */
    private DojoType dojoType;
    private PreviousAnswersDisplayingMode previousAnswersDisplayingMode;
    private IEvaluator<PreviousAnswersDisplayingMode, List<CAbstractQuestion>> previousAnswersControlsProvider;
    /**
     * Assigned in createWrappedComponent rather than by an initializer. A Java field initializer
     * would run after super() and would overwrite a value set while the superclass was being
     * built.
     */
    private CAutoControlsContainerImpl<CMControl> questionContainer;
    private final CMAutoControlsContainer<CMControl> questionInfoContainer;
    private final CMAutoControlsContainer<CAbstractQuestion> previousAnswersContainer;
    private ICommand previousAnswerClickedCommand;
    private boolean markedAsRequired;

    /**
     * Two dojo types are involved: the argument goes to the superclass, while the field defaults
     * to QUESTION_V2 and feeds the question container's attribute.
     */
    protected CAbstractQuestionImpl(IQuestionReference reference, A answer, String dojoType) {
        super(dojoType);

        this.requiredAsDependent = false;
        this.scoreHint = null;
        this.scoreIcon = false;
        this.criticalHint = null;
        this.criticalIcon = false;
        this.koHint = null;
        this.koIcon = false;
        this.dojoType = DojoType.QUESTION_V2;

        // questionContainer is only non-null here if the wrapped component was built during
        // super(dojoType), because createWrappedComponent is where it is assigned.
        this.internalAddControl(questionContainer);
        previousAnswersContainer = createPreviousAnswersContainer();
        this.internalAddControl(previousAnswersContainer);
        questionInfoContainer = createQuestionInfoContainer();
        // The default provider yields an empty list, so the history view shows nothing until a
        // real provider is set.
        this.setPreviousAnswersControlsProvider(new IEvaluator<PreviousAnswersDisplayingMode, List<CAbstractQuestion>>() {
            public List<CAbstractQuestion> evaluate(PreviousAnswersDisplayingMode sourceValue) {
                return Collections.emptyList();
            }
        });

        // Registered through the overridden addFormProcessingLifecycleListener, so the validator
        // lives on questionContainer. It checks the answer only when the question is mandatory by
        // reference, required as a dependent, or needs a minimum number of answers.
        this.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {
            @Override
            public void onValidate(IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver) {
                if (CAbstractQuestionImpl.this.getReference().isMandatory() || CAbstractQuestionImpl.this.isRequiredAsDependent() || isMandatoryByMinNumberOfAnswers()) {
                    if (!isRequiredValidationPassed(true)) {
                        String errorMessage = WicketUtility.getInstance().getTranslation("Required");
                        // The translated message carries a ${label} placeholder that is replaced
                        // by the question's translated name.
                        errorMessage = errorMessage.replace("${label}", getQuestion().getName().getTranslation());
                        feedbackReporter.error(new TranslatableLabel(errorMessage, false), getControlsForRequiredErrorHighlighting());

                    }
                }

            }
        });

        // Behaviours added to the wrapped component are forwarded to questionContainer's
        // component, so this attribute lands on the question container's tag. The icon flag is
        // unboxed here, so it must be non-null at render time. With the flag on, the value is the
        // hint, or "true" when there is no hint; with it off, the value is null.
        this.getWrappedComponent().add(new BaseAttributeModifier("score", new IValueHolder<String>() {
            @Override
            public String getValue() {
                if (isScoreIcon()) {
                    return getScoreHint() != null ? getScoreHint() : "true";
                }

                return null;
            }
        }));
        this.getWrappedComponent().add(new BaseAttributeModifier("critical", new IValueHolder<String>() {
            @Override
            public String getValue() {
                if (isCriticalIcon()) {
                    return getCriticalHint() != null ? getCriticalHint() : "true";
                }

                return null;
            }
        }));
        this.getWrappedComponent().add(new BaseAttributeModifier("ko", new IValueHolder<String>() {
            @Override
            public String getValue() {
                if (isKoIcon()) {
                    return getKoHint() != null ? getKoHint() : "true";
                }

                return null;
            }
        }));

        // Enabled only for a control that is not itself a previous answer and that has differing
        // previous answers outside the same series. Because the next behaviour requires the
        // same-series flag to be true and this one requires it false, at most one of the two is
        // enabled.
        getWrappedComponent().add(new DisabledComponentSubmittingAjaxBehavior("onChanged") {
            @Override
            public boolean isEnabled(Component component) {
                if (isHavePreviousDifferentAnswers() && !isHavePreviousDifferentAnswersInSameSeries() && !isPreviousAnswer()) {
                    return true;
                }

                return false;
            }

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                // Toggles the history view, then refreshes the page so the previous-answers
                // container renders with its new visibility.
                onHistoryIconClicked();
                refreshPage(target);
            }
        });

        getWrappedComponent().add(new DisabledComponentSubmittingAjaxBehavior("onChangedNew") {

            @Override
            public boolean isEnabled(Component component) {
                // The same-series counterpart of onChanged: it has the same submit action but is
                // keyed to a different event name.
                if (isHavePreviousDifferentAnswersInSameSeries() && !isPreviousAnswer()) {
                    return true;
                }

                return false;
            }

            protected void onSubmit(AjaxRequestTarget target) {
                onHistoryIconClicked();
                refreshPage(target);
            }
        });
        // Adds the changedOld attribute to controls that show a previous answer, through the
        // adapter that removes the attribute when the value is false.
        getWrappedComponent().add(new BaseAttributeModifier<String>("changedOld", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return isPreviousAnswer();
            }
        })));

        // Reference and answer are set last. The listeners and value holders above read them only
        // through getters when they run, not at construction time.
        this.setReference(reference);
        this.setAnswer(answer);
    }

    /**
     * True only when several answers are allowed and the minimum repetitions is above zero. For
     * example, a minimum of 2 gives true, while a minimum of 0 or null gives false.
     */
    protected boolean isMandatoryByMinNumberOfAnswers() {
        if (this.getQuestion().isAllowMultipleAnswers() && this.getQuestion().getMinNumberOfRepetitions() != null
                && this.getQuestion().getMinNumberOfRepetitions() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Passes a null dojo type to the superclass; the dojoType field still starts as QUESTION_V2.
     */
    protected CAbstractQuestionImpl(IQuestionReference reference, A answer) {
        this(reference, answer, null /*dojoType*/);
    }

    public void setAnswerDate(Date answerDate) {
        this.answerDate = answerDate;
    }

    /**
     * Creates questionContainer first and then an outer container that renders only its body. Its
     * add and remove of behaviours go to questionContainer's component, so attribute and Ajax
     * behaviours end up on the tag that is actually output.
     */
    @Override
    protected WControlsContainer<CMControl> createWrappedComponent(String wicketId) {
        questionContainer = createQuestionContainer();
        WControlsContainer wrappedComponent = new WControlsContainer<CMControl>(wicketId, new ControlsContainerModel(this)) {
            @Override
            public Component add(IBehavior... behaviors) {
                questionContainer.getWrappedComponent().add(behaviors);
                return this;
            }

            @Override
            public Component remove(IBehavior behavior) {
                questionContainer.getWrappedComponent().remove(behavior);
                return this;
            }
        };
        wrappedComponent.setRenderBodyOnly(true);
        return wrappedComponent;
    }

    /**
     * Gives precedence to an external visibility holder, falling back to the control's own
     * visibility.
     */
    public boolean isQuestionVisible() {
        return visibilityHolder == null ? this.isVisible() : visibilityHolder.getValue();
    }

    /**
     * Replaces the inherited behaviour with a no-op, so a mode passed here is not pushed on to
     * child controls through this method.
     */
    @Override
    public void setControlsMode(BoxMode mode) {
    }

    @Override
    public CMAutoControlsContainer<CMControl> addFormProcessingLifecycleListener(IFormProcessingLifecycleListener listener) {
        // All the listener and control methods below delegate to questionContainer. Content and
        // validators therefore sit inside it, next to the previous-answers container, and not
        // directly in the outer container.
        questionContainer.addFormProcessingLifecycleListener(listener);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> addFormProcessingLifecycleListeners(Collection<IFormProcessingLifecycleListener> listeners) {
        questionContainer.addFormProcessingLifecycleListeners(listeners);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeFormProcessingLifecycleListener(IFormProcessingLifecycleListener listener) {
        questionContainer.removeFormProcessingLifecycleListener(listener);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeAllFormProcessingLifecycleListeners() {
        questionContainer.removeAllFormProcessingLifecycleListeners();
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> addControl(CMControl control) {
        questionContainer.addControl(control);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeControl(CMControl control) {
        questionContainer.removeControl(control);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeAllControls() {
        questionContainer.removeAllControls();
        return this;
    }

    /**
     * Called by initContent before the info container is added, so the answer control comes first
     * in the question container.
     */
    protected abstract void addAnswerControl();

    protected abstract IAnswerConstraint getAnswerConstraint();

    /**
     * The validation listener calls this with true and raises the Required error when it returns
     * false.
     */
    public abstract boolean isRequiredValidationPassed(boolean fromAspect);

    /**
     * As an InitializingBean this runs after Spring has configured the object, and it builds the
     * content then.
     */
    public void afterPropertiesSet() throws Exception {
        initContent();
    }

    /**
     * Order matters: answer control, then the info container, then the description inside it.
     * Attachments added later through addAttachments therefore follow the description, and a
     * second call would add every control again.
     */
    public void initContent() {
        addAnswerControl();

        questionContainer.addControl(questionInfoContainer);
        addDescriptionControl(questionInfoContainer);
    }

    /**
     * By default the required error highlights the whole question control; subclasses can narrow
     * it to specific inputs.
     */
    protected CControl[] getControlsForRequiredErrorHighlighting() {
        return new CControl[] { getControlForRequiredErrorHighlighting() };
    }

    protected CMControl getControlForRequiredErrorHighlighting() {
        return this;
    }

    /**
     * Each entry becomes one download link in the info container, in the map's iteration order,
     * after the description.
     */
    public void addAttachments(Map<IDocumentAttributes, ICommand> itemAttributesList) {
        for (Map.Entry<IDocumentAttributes, ICommand> itemAttributesContainer : itemAttributesList.entrySet()) {
            questionInfoContainer.addControl(initAttachmentLink(itemAttributesContainer.getKey(), itemAttributesContainer.getValue()));
        }
    }

    /**
     * The overridden setState ignores the requested state and always uses ACTIVE, and the
     * evaluator maps VIEW to ACTIVE as well, so download links stay clickable on read-only or
     * viewed questions.
     */
    protected CMControl initAttachmentLink(IDocumentAttributes attributes, ICommand downloadCommand) {
        CButton attacmentLink = new CButtonImpl<IButton>("control", DojoType.INLINE_LINK_BUTTON.getName()) {
            @Override
            public IIcon getIcon() {
                return GeneralIcon.ATTACHMENT;
            }

            @Override
            public CControl<IButton> setState(ControlState state) {
                return super.setState(CControl.ControlState.ACTIVE);
            }
        };

        Button model = new Button(null, false);
        // The title is the download translation, then the title padded by spaces when present,
        // then the size in parentheses. A title "Spec" gives "<download> Spec (size)", and a null
        // title gives "<download> (size)".
        model.setTitle(new TranslatableLabel(WicketUtility.getInstance().getTranslation("qlf.attachment.download") + (attributes.getTitle() != null ? " " + attributes.getTitle() + " " : " ") + "(" + AttachmentUtil.getFileSizeInMB(attributes) + ")", false));
        model.setOnClickCommand(downloadCommand);

        attacmentLink.setObjectToModel(model);
        attacmentLink.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            protected void initStatesMap(Map<BoxMode, ControlState> statesMap) {
                super.initStatesMap(statesMap);

                statesMap.put(BoxMode.VIEW, ControlState.ACTIVE);
            }
        });

        return (CMControl) attacmentLink;
    }

    /**
     * The label text is fetched from the question each time it is read, and the component is
     * hidden when that text is null or empty, so a question without a description renders nothing
     * here.
     */
    protected void addDescriptionControl(CMAutoControlsContainer<CMControl> targetContainer) {
        CText descriptionControl = new CTextImpl() {
            @Override
            protected WComponent<TranslatableLabel> createWrappedComponent(String wicketId) {
                return new WComponent<TranslatableLabel>(wicketId) {
                    @Override
                    public boolean isVisible() {
                        return !Strings.isEmpty(getObjectFromModel().getTranslation());
                    }
                };
            }
        };

        descriptionControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                IMultilanguageString description = getQuestion().getDescription();
                return description == null ? null : description.getTranslation();
            }
        }));

        targetContainer.addControl((CMControl) descriptionControl);
    }

    // create container for answer control and nested containers, except the previous answers container
    protected CAutoControlsContainerImpl<CMControl> createQuestionContainer() {
        // Keeps its own visible flag, refreshed before each render, which the child list and the
        // hidden attribute below both read.
        CAutoControlsContainerImpl<CMControl> questionContainer = new CAutoControlsContainerImpl<CMControl>(null) {
            private boolean visible = true;

            @Override
            protected WControlsContainer<CMControl> createWrappedComponent(String wicketId) {
                WControlsContainer<CMControl> container = new WControlsContainer<CMControl>(wicketId, new ControlsContainerModel(this)) {
                    private IdAttributeWriter idWriter;

                    @Override
                    public org.apache.wicket.Component add(IBehavior... behaviors) {
                        // Remembers any IdAttributeWriter passed in so getMarkupId can return the
                        // id that writer produces instead of the generated one.
                        if (behaviors != null) {
                            for (IBehavior behavior : behaviors) {
                                if (behavior instanceof IdAttributeWriter)
                                    this.idWriter = (IdAttributeWriter) behavior;
                            }
                        }
                        return super.add(behaviors);
                    }

                    @Override
                    protected void onBeforeRender() {
                        // Visibility is taken once per render and also stored on the answer, so
                        // the answer knows whether its question was shown.
                        visible = isQuestionVisible();

                        CAbstractQuestionImpl.this.setQuestionVisibilityIntoAnswer(visible);

                        super.onBeforeRender();
                    }

                    @Override
                    protected List<Component> getComponentsForRendering() {
                        // A hidden question still emits its own tag, with the hidden attribute,
                        // but none of its child components.
                        return visible ? super.getComponentsForRendering() : Collections.<Component>emptyList();
                    }

                    @Override
                    public String getMarkupId() {
                        String id = this.idWriter == null ? null : this.idWriter.getAttributeValue();
                        return id == null ? super.getMarkupId() : id;
                    }
                };

                container.add(new BaseAttributeModifier<Boolean>("hidden", Boolean.TRUE) {
                    @Override
                    public boolean isEnabled(Component component) {
                        return !visible;
                    }
                });

                return container;
            }
        };
        ((WControlsContainer)questionContainer.getWrappedComponent()).add(new DojoTypeAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Read at render time, so a dojo type changed after construction, as
                // previous-answer controls receive in initPreviousAnswersContainer, is still
                // written.
                return getDojoType().getName();
            }
        }));
        return questionContainer;
    }

    /**
     * Called from the question container's onBeforeRender, so it needs a non-null answer at render
     * time.
     */
    private void setQuestionVisibilityIntoAnswer(Boolean isQuestionVisible) {
        getAnswer().setQuestionVisible(isQuestionVisible);
    }

    protected CMAutoControlsContainer<CAbstractQuestion> createPreviousAnswersContainer() {
        // Shown only when history is switched on and the question itself is visible. State and
        // mode setters are no-ops, so previous-answer controls keep the READONLY state set in
        // initPreviousAnswersContainer.
        return new CVirtualLayoutImpl<CAbstractQuestion>() {
            @Override
            protected WControlsContainer<CAbstractQuestion> createWrappedComponent(String wicketId) {
                return new WControlsContainer<CAbstractQuestion>(wicketId, new ControlsContainerModel(this)) {
                    private boolean visible = true;

                    @Override
                    protected void onBeforeRender() {
                        visible = previousAnswersVisible && isQuestionVisible();
                        super.onBeforeRender();
                    }

                    @Override
                    public boolean isVisible() {
                        return visible;
                    }
                };
            }

            @Override
            public void setControlsState(ControlState state) {
            }

            @Override
            public void setControlsMode(BoxMode mode) {
            }
        };
    }

    /**
     * A plain virtual layout holding the description and attachment links inside the question
     * container.
     */
    protected CMAutoControlsContainer<CMControl> createQuestionInfoContainer() {
        return new CVirtualLayoutImpl<CMControl>();
    }

    /**
     * Clears the container, then asks the provider for controls in the current displaying mode.
     * Each control returned is made read-only, flagged as a previous answer and given this
     * control's dojo type; the casts require the provider to return CAbstractQuestionImpl
     * instances.
     */
    protected void initPreviousAnswersContainer(CMAutoControlsContainer<CAbstractQuestion> previousAnswersContainer) {
        previousAnswersContainer.removeAllControls();

        List<CAbstractQuestion> previousAnswerControls = getPreviousAnswersControlsProvider().evaluate(getPreviousAnswersDisplayingMode());
        for (CAbstractQuestion previousAnswerControl : previousAnswerControls) {
            previousAnswerControl.setState(CControl.ControlState.READONLY);
            ((CAbstractQuestionImpl)previousAnswerControl).setPreviousAnswer(true);
            ((CAbstractQuestionImpl) previousAnswerControl).setDojoType(getDojoType());

            previousAnswersContainer.addControl(previousAnswerControl);
        }
    }

    /**
     * Hides the history when it is visible; otherwise shows it in ALL mode, which still depends on
     * the answer differing from earlier ones.
     */
    public void onHistoryIconClicked() {
        if (previousAnswersVisible)
            previousAnswersVisible = false;
        else {
            showPreviousAnswers(PreviousAnswersDisplayingMode.ALL);
        }
    }

    /**
     * Does nothing when no command has been set.
     */
    protected void onPreviousAnswerClicked() {
        if (previousAnswerClickedCommand != null)
            previousAnswerClickedCommand.execute();
    }

    @Override
    public void setOnPreviousAnswerClickCommand(ICommand previousAnswerClickedCommand) {
        this.previousAnswerClickedCommand = previousAnswerClickedCommand;
    }

    /**
     * Gives an executable only on a previous-answer control that has a click command; otherwise
     * getExecutable returns null.
     */
    public class OpenPreviousAnswerAssessmentAction extends Action {
        public OpenPreviousAnswerAssessmentAction() {
            super(new ICommand() {
                @Override
                public void execute() {
                    CAbstractQuestionImpl.this.onPreviousAnswerClicked();
                }
            });
        }

        @Override
        public ICommand getExecutable() {
            if (isPreviousAnswer() && previousAnswerClickedCommand != null)
                return super.getExecutable();
            else
                return null;
        }
    }

    /**
     * The label text is rebuilt on every read. For a previous answer with a date it becomes
     * "[formatted date] Name", with the date formatted for the current user; otherwise it is just
     * the translated name.
     */
    public TranslatableLabel getQuestionLabel() {
        return new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                if (isPreviousAnswer()) {
                    String dateString = "";
                    if (answerDate != null) {
                        DateConverter dateConverter = new DateConverter();
                        dateString += "[" + dateConverter.convertToString(answerDate, CurrentUser.get()) + "] ";
                    }
                    dateString += getQuestion().getName().getTranslation();
                    return dateString;
                }
                else
                    return getQuestion().getName().getTranslation();
            }
        });
    }

    public void setVisibilityHolder(IValueHolder<Boolean> visibilityHolder) {
        this.visibilityHolder = visibilityHolder;
    }

    private void setReference(IQuestionReference reference) {
        this.reference = reference;
    }

    public IQuestionReference getReference() {
        return reference;
    }

    /**
     * For a complex question the reference's question is used, otherwise the answer's own
     * question. Both paths need a non-null answer.
     */
    @SuppressWarnings("unchecked")
    protected final Q getQuestion() {
        if (this.getAnswer().getQuestion() instanceof QLFComplexQuestion) {
            return (Q) getReference().getQuestion();
        }
        else {
            return (Q) getAnswer().getQuestion();
        }
    }

    private void setAnswer(A answer) {
        this.answer = answer;
    }

    public A getAnswer() {
        return this.answer;
    }

    protected Language getCurrentLanguage() {
        // The language lookup is scoped to the qlf-module key.
        return LanguageUtil.getInstance().getCurrentLanguage("qlf-module");
    }

    /**
     * Under the old state management the adjustment is applied when the state is set; under the
     * new one, getState applies it on every read instead.
     */
    @Override
    public CControl<List<CMControl>> setState(ControlState state) {
        if (!isUseNewStateManagement()) {
            state = checkControlState(state);
        }

        return super.setState(state);
    }

    @Override
    public ControlState getState() {
        final ControlState initialState = super.getState();

        ControlState state = initialState;
        if (isUseNewStateManagement()) {
            state = checkControlState(state);
        }

        return state;
    }

    /**
     * Only ACTIVE can change, and only to READONLY. The contribution is taken from the root answer
     * when there is one, otherwise from this answer. An internal user on a registration or
     * prefilling contribution keeps ACTIVE. Otherwise an internal user becomes read-only for
     * external, external-thirdparty or thirdparty edit modes, and an external user for internal,
     * internal-thirdparty or thirdparty modes. For example, an external user on INTERNAL gets
     * READONLY, and THIRDPARTY is read-only for both kinds of user.
     */
    protected ControlState checkControlState(final ControlState initialState) {
        ControlState state = initialState;
        if (ControlState.ACTIVE.equals(state)) {
            IAbstractAnswer root = this.answer.getRootParent();
            IAbstractResponderContribution contribution;
            if (root != null) {
                contribution = root.getResponderContribution();
            } else {
                contribution = this.answer.getResponderContribution();
            }

            if (((contribution instanceof QLFRegistrationContribution) || (contribution instanceof QLFPrefillingContribution)) && CurrentUser.get().isInternal()) {
                return state;
            }

            if (CurrentUser.get().isInternal() && Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY).contains(this.reference.getEditMode())
                || (CurrentUser.get().isExternal() && Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY).contains(this.reference.getEditMode()))) {
                state = ControlState.READONLY;
            }
        }

        return state;
    }

    @Override
    public String getScoreHint() {
        return scoreHint;
    }

    @Override
    public Boolean isScoreIcon() {
        return scoreIcon;
    }

    @Override
    public void setScoreHint(String scoreHint) {
        this.scoreHint = scoreHint;
    }

    @Override
    public void setScoreIcon(Boolean scoreIcon) {
        this.scoreIcon = scoreIcon;
    }

    @Override
    public String getCriticalHint() {
        return criticalHint;
    }

    @Override
    public Boolean isCriticalIcon() {
        return criticalIcon;
    }

    @Override
    public void setCriticalHint(String criticalHint) {
        this.criticalHint = criticalHint;
    }

    @Override
    public void setCriticalIcon(Boolean criticalIcon) {
        this.criticalIcon = criticalIcon;
    }

    @Override
    public String getKoHint() {
        return koHint;
    }

    @Override
    public Boolean isKoIcon() {
        return koIcon;
    }

    @Override
    public void setKoHint(String koHint) {
        this.koHint = koHint;
    }

    @Override
    public void setKoIcon(Boolean koIcon) {
        this.koIcon = koIcon;
    }

    public boolean isRequiredAsDependent() {
        return requiredAsDependent;
    }

    /**
     * The required marker follows this flag only when the reference is not mandatory; a mandatory
     * question keeps its marker unchanged.
     */
    @Override
    public void setRequiredAsDependent(boolean requiredAsDependent) {
        this.requiredAsDependent = requiredAsDependent;
        if (!this.getReference().isMandatory()) {
            this.setMarkedAsRequired(requiredAsDependent);
        }
    }

    @Override
    public void setHavePreviousDifferentAnswers(boolean havePreviousDifferentAnswers) {
        this.havePreviousDifferentAnswers = havePreviousDifferentAnswers;
    }

    @Override
    public boolean isHavePreviousDifferentAnswers() {
        return havePreviousDifferentAnswers;
    }

    @Override
    public void setHavePreviousDifferentAnswersInSameSeries(boolean havePreviousDifferentAnswersInSameSeries) {
        this.havePreviousDifferentAnswersInSameSeries = havePreviousDifferentAnswersInSameSeries;
    }

    @Override
    public boolean isHavePreviousDifferentAnswersInSameSeries() {
        return havePreviousDifferentAnswersInSameSeries;
    }

    public void setPreviousAnswer(boolean previousAnswer) {
        this.previousAnswer = previousAnswer;
    }

    protected boolean isPreviousAnswer() {
        return previousAnswer;
    }

    public void setPreviousAnswersControlsProvider(IEvaluator<PreviousAnswersDisplayingMode, List<CAbstractQuestion>> previousAnswersControlsProvider) {
        this.previousAnswersControlsProvider = previousAnswersControlsProvider;
    }

    protected IEvaluator<PreviousAnswersDisplayingMode, List<CAbstractQuestion>> getPreviousAnswersControlsProvider() {
        return previousAnswersControlsProvider;
    }

    /**
     * Stops the question container from emitting its own tag, so only its body is rendered.
     */
    public void hideComponentTag() {
        ((WControlsContainer)questionContainer.getWrappedComponent()).setRenderBodyOnly(true);
    }

    protected PreviousAnswersDisplayingMode getPreviousAnswersDisplayingMode() {
        return previousAnswersDisplayingMode;
    }

    /**
     * The mode is stored before any check so initPreviousAnswersContainer can read it. NONE hides
     * the history; ALL shows it if the answer differs from earlier answers, and LAST if it differs
     * from the previous one. The container is filled only while it is empty, so later calls keep
     * the first list. The mode must not be null.
     */
    public void showPreviousAnswers(PreviousAnswersDisplayingMode previousAnswersDisplayingMode) {
        this.previousAnswersDisplayingMode = previousAnswersDisplayingMode;
        if (previousAnswersDisplayingMode.equals(PreviousAnswersDisplayingMode.NONE)) {
            previousAnswersVisible = false;
            return;
        }

        if (previousAnswersDisplayingMode.equals(PreviousAnswersDisplayingMode.ALL)) {
            if (this.answer.isDifferentFromAnswers()) {
                previousAnswersVisible = true;
                if (previousAnswersContainer.getControls().size() <= 0) {
                    initPreviousAnswersContainer(previousAnswersContainer);
                }
            }
            else
                previousAnswersVisible = false;
        }

        if (previousAnswersDisplayingMode.equals(PreviousAnswersDisplayingMode.LAST)) {
            if (this.answer.isDifferentFromPreviousAnswer()) {
                previousAnswersVisible = true;
                if (previousAnswersContainer.getControls().size() <= 0) {
                    initPreviousAnswersContainer(previousAnswersContainer);
                }
            }
            else
                previousAnswersVisible = false;
        }
    }

    public void setDojoType(DojoType dojoType) {
        this.dojoType = dojoType;
    }

    protected DojoType getDojoType() {
        return dojoType;
    }

    public final CAutoControlsContainer<CAbstractQuestion> getPreviousAnswersContainer() {
        return previousAnswersContainer;
    }

    public final CControl getQuestionContainer() {
        return questionContainer;
    }

    public void setMarkedAsRequired(boolean markedAsRequired) {
        this.markedAsRequired = markedAsRequired;
    }

    public boolean isMarkedAsRequired() {
        return markedAsRequired;
    }

    /**
     * Validity is taken from the control used for required-error highlighting, which by default is
     * this question control.
     */
    protected boolean isInputValid() {
        return this.getControlForRequiredErrorHighlighting().isValid();
    }
}
