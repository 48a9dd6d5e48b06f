/*
 * Builds the last wizard sub-tab, where the contributions of a Rating are reviewed before release
 * or before some are reopened. onAfterOpen loads the processor's data for the rating.
 * initMainAreaContent then renders the dependent contributions first and the human contributions
 * second. Each contribution gets a ContributionWrapper and a coloured chapter with read-only
 * selects, a status text, optional checkboxes and a hidden reason chapter. wrapperList and
 * descriptionChapterList are the shared state: checkbox actions flip wrapper flags and show or
 * hide reason chapters, and the finish buttons read the same list and hand it to the form panel's
 * processReopen or processFinish.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CRatingSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardReleaseEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.AnswerAdministrationUtil;
import com.dradenor.suite.modules.rating.services.processor.EVAReleaseFinishSubTabProcessor;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter.ControlViewMode;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Finish sub-tab typed on Rating, so getObject() returns the rating whose contributions are listed
 * and released.
 */
public class EVAReleaseFinishSubTab extends AbstractWizardFinishSubTab<Rating> {

    /**
     * Used only by the warning text to fetch each contribution's answers on the filter date.
     */
    @Resource(name = "ratingAnswerUtil")
    protected AnswerAdministrationUtil ratingAnswerUtil;

    /**
     * Consulted once per initFinishButtonsContent call to choose between release and approve
     * labels on the release button.
     */
    @Autowired
    @Qualifier("evaApprovalService")
    private EvaApprovalService evaApprovalService;
    /**
     * Supplies both contribution collections and fills each wrapper through createWrappers; nearly
     * every content-building method calls it, so the setter has to run before the tab is built.
     */
    protected EVAReleaseFinishSubTabProcessor evaReleaseFinishSubTabProcessor;

    /**
     * Formats the finished-on and due dates for the current user's locale settings.
     */
    private DateConverter converter = new DateConverter();

    /**
     * Rebuilt on every initMainAreaContent call and filled in screen order: dependent wrappers
     * first, then human ones. The checkbox actions, both finish buttons and isVisibleReasonField
     * all read it.
     */
    protected List<ContributionWrapper> wrapperList;

    /**
     * Maps a wrapper to its reason chapter. ContributionWrapper does not override equals or
     * hashCode, so keys match by identity, and only the exact wrapper instance finds its chapter.
     */
    protected final Map<ContributionWrapper, CAutoControlsContainer> descriptionChapterList = new HashMap<>();

    /**
     * Uses the translation keys of the release sub-tab for the title, chapter title and chapter
     * text.
     */
    public EVAReleaseFinishSubTab() {
        this(new TranslatableLabel("wizard.subtab.releaseSubTab.title"), new TranslatableLabel("wizard.subtab.releaseSubTab.chapter.title"),
                new TranslatableLabel("wizard.subtab.releaseSubTab.chapter.text"));
    }

    public EVAReleaseFinishSubTab(TranslatableLabel title, TranslatableLabel chapterTitle, TranslatableLabel chapterText) {
        super(title, chapterTitle, chapterText);
    }

    /**
     * Title-only variant for subclasses that supply no chapter title or text.
     */
    protected EVAReleaseFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * The list is replaced rather than cleared, so wrappers from an earlier build drop out and
     * isVisibleReasonField treats them as not visible.
     */
    protected void initMainAreaContent(CMAutoControlsContainer<CMControl> container) {
        wrapperList = new ArrayList<>();

        createDependentContributionWrapper(container);

        createHumanContributionWrapper(container);
    }

    /**
     * Renders one read-only block per dependent evaluation: the evaluation select, a status line
     * and, for finished ones only, an exclude checkbox. Unlike the human section, it offers no
     * reopen checkbox and no due date.
     */
    private void createDependentContributionWrapper(CMAutoControlsContainer<CMControl> container) {
        final Collection<IDependentContribution> dependentContributions = getDependantContributions();

        // A null or empty collection adds nothing at all, not even the headline or the trailing
        // spacer.
        if (dependentContributions != null && !dependentContributions.isEmpty()) {

            final CBoldLabelImpl cBoldLabel = new CBoldLabelImpl();
            cBoldLabel.setLabelKey("wizard.subtab.releaseSubTab.headline.input.evaluations");
            container.addControl(cBoldLabel);

            for (IDependentContribution dependentContribution : dependentContributions) {
                // Every dependent contribution must be an EVADependentContribution and a
                // RatingAbstractResponderContribution, or the casts throw ClassCastException.
                final EVADependentContribution evaDependentContribution = (EVADependentContribution) dependentContribution;

                final ContributionWrapper wrapper = new ContributionWrapper((RatingAbstractResponderContribution) dependentContribution);

                // The processor fills the wrapper before anything reads it below, so
                // getStatusTranslation and toStatusValue already see the filled fields.
                evaReleaseFinishSubTabProcessor.createWrappers((RatingAbstractResponderContribution) dependentContribution, wrapper);

                wrapperList.add(wrapper);

                final CDoubleColumnsChapterImpl columnsChapter = new CDoubleColumnsChapterImpl();
                container.addControl(columnsChapter);

                // Finished contributions get a blue chapter; every other status falls back to
                // getUnfinishedColor (red).
                if (wrapper.isContributionFinished()) {
                    columnsChapter.setBackgroundColor(BasicColor.BLUE);
                } else {
                    columnsChapter.setBackgroundColor(getUnfinishedColor());
                }

                // The primary evaluation is shown in a select fixed to READONLY, so it only
                // displays the evaluation.
                final CRatingSingleSelectImpl ratingSingleSelect = createEvaluationSingleSelect(evaDependentContribution.getPrimaryEvaluation());
                columnsChapter.addControl(ratingSingleSelect);

                columnsChapter.addControl(new CSeparatorImpl());

                final CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<>();
                columnsChapter.addControl(transparentLayout);

                // The status string arrives already translated from getStatusTranslation and is
                // set as the layout label.
                final String statusText = getStatusTranslation(wrapper);
                transparentLayout.setLabel(new TranslatableLabel(statusText, false));

                // checkbox for releasing or excluding rating
                final CMControl excludeControl = createExcludeCheckbox(wrapper);
                // createExcludeCheckbox returns null for unfinished contributions, so only
                // finished ones can be excluded.
                if (excludeControl != null) {
                    transparentLayout.addControl(excludeControl);
                }

                // text area to fill for reason
                final CAutoControlsContainer addChapter = createReasonText(wrapper);
                if (addChapter != null) {
                    descriptionChapterList.put(wrapper, addChapter);
                }

            }

            // Empty label that separates this section from what follows.
            final CLabelImpl emptyLabel = new CLabelImpl();
            container.addControl(emptyLabel);

        }
    }

    /**
     * Same pattern as the dependent section, but it shows the responder in a person select and
     * adds reopen and due-date controls. The wrapper joins wrapperList before createWrappers runs;
     * both happen before any read.
     */
    private void createHumanContributionWrapper(CMAutoControlsContainer<CMControl> container) {
        final Collection<IHumanResponderContribution> humanContributions = getHumanResponderContribution();

        if (humanContributions != null && !humanContributions.isEmpty()) {

            final CBoldLabelImpl cBoldLabel = new CBoldLabelImpl();
            cBoldLabel.setLabelKey("wizard.subtab.releaseSubTab.headline.contributions");
            container.addControl(cBoldLabel);

            for (IHumanResponderContribution contribution : humanContributions) {

                final ContributionWrapper wrapper = new ContributionWrapper((RatingAbstractResponderContribution) contribution);
                wrapperList.add(wrapper);

                evaReleaseFinishSubTabProcessor.createWrappers((RatingAbstractResponderContribution) contribution, wrapper);

                final CDoubleColumnsChapterImpl columnsChapter = new CDoubleColumnsChapterImpl();
                container.addControl(columnsChapter);

                if (wrapper.isContributionFinished()) {
                    columnsChapter.setBackgroundColor(BasicColor.BLUE);
                } else {
                    columnsChapter.setBackgroundColor(getUnfinishedColor());
                }

                // The account that responded is shown read-only; with the given template mode it
                // decides internal or external user select.
                final Account account = contribution.getRespondedBy();

                final CEntitySingleSelect cPersonSingleSelect = createPersonSingleSelect(account);
                cPersonSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                columnsChapter.addControl(cPersonSingleSelect);

                columnsChapter.addControl(new CSeparatorImpl());

                // With this class's create methods, a finished contribution gets reopen and
                // exclude checkboxes and a null due date. An unfinished one gets a due date and
                // neither checkbox.
                final CMControl reopenControl = createReopenCheckbox(wrapper);
                final CMControl deadLine = (CMControl) createDueDateLabel(wrapper);
                final CMControl excludeControl = createExcludeCheckbox(wrapper);

                CMAutoControlsContainer<CMControl> layout = new CTransparentLayoutImpl<>();
                // Precedence is != before ^ before &&, so this reads "due date present and exactly
                // one checkbox present". With the base create methods, a finished contribution
                // gives false (no date) and an unfinished one gives false (no checkbox), so the
                // transparent layout is kept unless a subclass override changes one of them.
                boolean dueDateAndChexcbox = (deadLine != null) && (excludeControl != null ^ reopenControl != null);

                if (dueDateAndChexcbox) {
                    layout = new CTwinControlsLayoutImpl();
                }

                // The label is set before the controls are added, in the same way for both layout
                // kinds.
                final String statusText = getStatusTranslation(wrapper);
                layout.setLabel(new TranslatableLabel(statusText, false));
                columnsChapter.addControl(layout);

                // At most the due date or the two checkboxes appear here, depending on the
                // finished state.
                if (deadLine != null) {
                    layout.addControl(deadLine);
                }

                if (reopenControl != null) {
                    layout.addControl(reopenControl);
                }

                if (excludeControl != null) {
                    layout.addControl(excludeControl);
                }

                // text area to fill for reason
                final CAutoControlsContainer addChapter = createReasonText(wrapper);
                if (addChapter != null) {
                    descriptionChapterList.put(wrapper, addChapter);
                }
            }

            // Spacer after the human contributions block.
            final CLabelImpl emptyLabel = new CLabelImpl();
            container.addControl(emptyLabel);
        }
    }

    /**
     * FINISHED gives the translated "finished" text, a space and the formatted finishedOn date.
     * IN_PROGRESS and CREATED defer to the wrapper's toStatusValue. Any other status yields an
     * empty label. A null status throws NullPointerException at the first equals call.
     */
    private String getStatusTranslation(final ContributionWrapper contributionWrapper) {
        final IAbstractResponderContribution contribution = contributionWrapper.getContribution();
        String result = "";

        if (contribution.getStatus().equals(ContributionStatus.FINISHED)) {
            result = new StringBuilder().append(WicketUtility.getInstance().getTranslation("wizard.subtab.releaseSubTab.label.finished")).append(" ")
                    .append(converter.convertToString(contribution.getFinishedOn(), CurrentUser.get())).toString();

        } else if (contribution.getStatus().equals(ContributionStatus.IN_PROGRESS) || contribution.getStatus().equals(ContributionStatus.CREATED)) {
            result = contributionWrapper.toStatusValue();
        }

        return result;
    }

    /**
     * The translated label and the formatted deadline are joined with no separator, so any spacing
     * must come from the translation text itself.
     */
    private String getDueDateTranslation(final ContributionWrapper wrapper) {

        final String result = new StringBuilder().append(WicketUtility.getInstance().getTranslation("wizard.subtab.releaseSubTab.label.dueDate"))
                .append(converter.convertToString(wrapper.getDeadline(), CurrentUser.get())).toString();

        return result;
    }

    /**
     * Returns null for unfinished contributions; callers skip null. The checkbox is bound to the
     * wrapper's exclude flag by the property name "exclude".
     */
    protected CMControl createExcludeCheckbox(final ContributionWrapper wrapper) {
        if (!wrapper.isContributionFinished()) {
            return null;
        }

        final CCheckBox exclude = new CCheckBoxImpl();
        exclude.setCaption(new TranslatableLabel("wizard.subtab.releaseSubTab.label.exclude"));
        exclude.setModel(new PropertyModel(wrapper, "exclude"));
        // IMMEDIATELY runs the action as soon as the box changes, and displaying only the model
        // value makes flags reset by the other checkbox's action show up after the refresh.
        exclude.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        exclude.forceAlwaysDisplayOnlyActualModelValue(true);
        exclude.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {

                // The model is a primitive boolean property, so the unboxing here cannot meet
                // null.
                if (exclude.getObjectFromModel()) {

                    // Excluding cancels every reopen in the list and hides the reason chapters of
                    // the wrappers that were reopened. Other wrappers' exclude flags stay as they
                    // are, so several contributions can be excluded at once, but never while a
                    // reopen is pending.
                    for (ContributionWrapper wrapper : EVAReleaseFinishSubTab.this.wrapperList) {
                        if (wrapper.isReopen()) {
                            createReasonTextInvisible(wrapper);
                        }

                        wrapper.setReopen(false);
                    }
                    // After the loop, wrapper again means this checkbox's own wrapper, since the
                    // loop variable only shadowed it inside the loop.
                    createReasonTextActive(wrapper);

                } else {
                    // Unchecking puts the contribution status back to FINISHED and hides the
                    // reason chapter, which also clears the typed reason.
                    wrapper.getContribution().setStatus(ContributionStatus.FINISHED);
                    createReasonTextInvisible(wrapper);

                }

            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(this) }));

        return (CMControl) exclude;
    }

    /**
     * The mirror of createExcludeCheckbox for the "reopen" property, with the same null return for
     * unfinished contributions.
     */
    protected CMControl createReopenCheckbox(final ContributionWrapper wrapper) {
        if (!wrapper.isContributionFinished()) {
            return null;
        }

        final CCheckBox reopen = new CCheckBoxImpl();
        reopen.setCaption(new TranslatableLabel("wizard.subtab.releaseSubTab.label.reopen"));
        reopen.setRelatedObjectHolder(new EmptyObjectHolder());
        reopen.setModel(new PropertyModel(wrapper, "reopen"));

        reopen.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        reopen.forceAlwaysDisplayOnlyActualModelValue(true);

        reopen.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {

                // Reads the control value with a null guard instead of the model value that the
                // exclude checkbox uses.
                if (reopen.getValue() != null && reopen.getValue()) {

                    // Reopening clears exclude on every wrapper and hides the reasons of the
                    // excluded ones. Existing reopen flags stay, so several contributions can be
                    // reopened together.
                    for (ContributionWrapper wrapper : EVAReleaseFinishSubTab.this.wrapperList) {
                        if (wrapper.isExclude()) {
                            createReasonTextInvisible(wrapper);
                        }

                        wrapper.setExclude(false);
                    }

                    createReasonTextActive(wrapper);

                } else {
                    // Unchecking only hides the reason; unlike exclude, it does not touch the
                    // contribution status.
                    createReasonTextInvisible(wrapper);

                }

            }

        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(this) }));

        return (CMControl) reopen;
    }

    /**
     * Returns a due-date text only for unfinished contributions and null for finished ones, the
     * opposite of the two checkbox methods.
     */
    protected CText createDueDateLabel(final ContributionWrapper wrapper) {
        CText label = null;
        if (!wrapper.isContributionFinished()) {
            label = new CTextImpl();

            final String deadline = getDueDateTranslation(wrapper);
            label.setObjectToModel(new TranslatableLabel(deadline, false));
        }

        return label;
    }

    /**
     * Hiding also clears the reason, so a wrapper whose box was unticked carries no leftover
     * reason into processReopen or processFinish. A wrapper without a chapter is left untouched.
     */
    private void createReasonTextInvisible(final ContributionWrapper wrapper) {
        final CAutoControlsContainer ch = descriptionChapterList.get(wrapper);
        if (ch != null) {
            ch.setState(ControlState.INVISIBLE);
            wrapper.setReason(null);
        }
    }

    /**
     * The text area inside was set INVISIBLE when created, so each child has to be activated as
     * well as the chapter. The loop runs over a copy, so a change to the container's list during
     * setState cannot disturb it.
     */
    private void createReasonTextActive(final ContributionWrapper wrapper) {
        final CAutoControlsContainer ch = descriptionChapterList.get(wrapper);
        if (ch != null) {
            ch.setState(ControlState.ACTIVE);

            final List<CControl> controList = new ArrayList<>(ch.getControls());

            for (CControl control : controList) {
                control.setState(ControlState.ACTIVE);
            }
        }
    }

    /**
     * Fixed READONLY state: the select only shows the rating.
     */
    private CRatingSingleSelectImpl createEvaluationSingleSelect(final Rating rating) {
        final CRatingSingleSelectImpl ratingSingleSelect = new CRatingSingleSelectImpl();
        ratingSingleSelect.setObjectToModel(rating);
        ratingSingleSelect.setLabelKey("wizard.subtab.releaseSubTab.label.performanceEvaluation");
        ratingSingleSelect.setStateEvaluator(FixedStateEvaluator.READONLY);

        return ratingSingleSelect;
    }

    private CEntitySingleSelect createPersonSingleSelect(final Account account) {
        final CEntitySingleSelect cSelect;
        // The evaluation template's type decides whether the responder is shown with the internal
        // or the external user select.
        if (getObject().getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
            cSelect = (CEntitySingleSelect) new CInternalUserSingleSelectImpl();
        } else {
            cSelect = (CEntitySingleSelect) new CExternalUserSingleSelectImpl();
        }

        cSelect.setObjectToModel(account);
        cSelect.setLabelKey("wizard.subtab.releaseSubTab.label.evaluator");
        cSelect.setStateEvaluator(FixedStateEvaluator.READONLY);

        return cSelect;
    }

    /**
     * Adds the warning text and two buttons to one chapter. The continue and release buttons read
     * wrapperList with opposite rules, so at most one of them is active at any time.
     */
    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {
        final CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();

        final CText warningText = new CBoldTextImpl() {

            @Override
            public CControl<TranslatableLabel> setState(final ControlState state) {
                // On every state change, the override scans the answers of each responder
                // contribution on the inquiry's filter date. The requested state is accepted only
                // if some answer is marked not applicable; otherwise the text is forced INVISIBLE.
                // The scan does not stop at the first match.
                boolean showWarning = false;
                Date filterOnDate = RatingServiceUtil.getDateSelectedForFilter((IAbstractInquiry) EVAReleaseFinishSubTab.this.getObject());
                for (final IAbstractResponderContribution curContribution : evaReleaseFinishSubTabProcessor.getResponderContributionsForInquiry()) {
                    for (final IAbstractAnswer curAnswer : ratingAnswerUtil.findContributionAnswersOnDate(curContribution, filterOnDate)) {
                        if (curAnswer.isAnsweredNotApplicable()) {
                            showWarning = true;
                        }
                    }
                }
                if (showWarning) {
                    return super.setState(state);
                }
                return super.setState(ControlState.INVISIBLE);
            }
        };
        warningText.setValue(new TranslatableLabel("wizard.subtab.releaseSubTab.chapter.warning"));
        warningText.setColor(BasicColor.RED);
        // continue release button
        final CTaskButtonImpl continueEvaluationButton = new CTaskButtonImpl() {
            @Override
            public ControlState getState() {
                // The continue button is usable only while at least one wrapper is flagged for
                // reopen; otherwise it reports INACTIVE, whatever the superclass state.
                for (ContributionWrapper wrapper : EVAReleaseFinishSubTab.this.wrapperList) {
                    if (wrapper.isReopen()) {
                        return super.getState();
                    }
                }
                return ControlState.INACTIVE;
            }
        };

        // The command passes the whole wrapper list, reopen flags and reasons included, to the
        // form panel. The cast requires the panel to be a WizardReleaseEvaluationFormPanel.
        continueEvaluationButton.setObjectToModel(new TaskButton("wizard.subtab.releaseSubTab.button.continue", new ICommand() {
            @Override
            public void execute() {
                ((WizardReleaseEvaluationFormPanel) getFormPanel()).processReopen(wrapperList);

            }
        }, true, getFormPanel()).setIcon(TaskIcon.START_RESUME));

        continueEvaluationButton.setLabel(new TranslatableLabel("wizard.subtab.releaseSubTab.button.continue.text"));
        chapter.addControl(continueEvaluationButton, ControlViewMode.INVERTED);

        // release button
        final CTaskButtonImpl releaseButton = new CTaskButtonImpl() {
            @Override
            public ControlState getState() {
                // Inverse of the continue button: any pending reopen makes release INACTIVE, so
                // release and reopen can never be sent together.
                for (ContributionWrapper wrapper : EVAReleaseFinishSubTab.this.wrapperList) {
                    if (wrapper.isReopen()) {
                        return ControlState.INACTIVE;
                    }
                }
                return super.getState();
            }
        };
        String releaseButtonLabel = "wizard.subtab.releaseSubTab.button.release";
        String releaseButtonDescription = "wizard.subtab.releaseSubTab.button.release.text";
        // When the rating has approval steps, the same button is labelled and described as
        // approve; the command stays the same.
        if (evaApprovalService.hasApproveSteps(getObject())) {
            releaseButtonLabel = "wizard.subtab.releaseSubTab.button.approve";
            releaseButtonDescription = "wizard.subtab.releaseSubTab.button.approve.text";
        }

        releaseButton.setObjectToModel(new TaskButton(releaseButtonLabel, new ICommand() {
            @Override
            public void execute() {
                ((WizardReleaseEvaluationFormPanel) getFormPanel()).processFinish(wrapperList);
                for (IMSubTab subTab : getFormPanel().getSubTabContainer().getSubTabs()) {
                    if (subTab instanceof EVAResultsViewSubTab) {
                        ((EVAResultsViewSubTab) subTab).initControlContainer();
                    }
                }

            }
        }, true, getFormPanel()).setIcon(TaskIcon.RELEASE));

        releaseButton.setLabel(new TranslatableLabel(releaseButtonDescription));
        chapter.addControl(releaseButton, ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }

    /**
     * Builds the reason chapter for one wrapper: a required text area of at most 1000 characters,
     * bound to the wrapper's "reason" property. Both the setState override and the state evaluator
     * force INVISIBLE unless isVisibleReasonField allows it, so a later refresh can never show the
     * reason of an unflagged wrapper.
     */
    protected CAutoControlsContainer createReasonText(final ContributionWrapper wrapper) {

        final CDoubleColumnsChapterImpl columnsChapter = new CDoubleColumnsChapterImpl() {
            @Override
            public CControl<List<CMControl>> setState(final ControlState state) {
                if (!isVisibleReasonField(wrapper)) {
                    return super.setState(ControlState.INVISIBLE);
                }

                return super.setState(state);
            }
        };

        ((CMAutoControlsContainer) getControlContainer()).addControl(columnsChapter);

        columnsChapter.addControl(new CSeparatorImpl());

        final CTextArea<String> reasonTextField = new CTextAreaImpl();
        reasonTextField.setModel(new PropertyModel(wrapper, "reason"));
        reasonTextField.setLabelKey("formPanel.exchange.evaluator.reason");
        reasonTextField.addValidators(StringValidator.maximumLength(1000));
        reasonTextField.setRequired(true);
        columnsChapter.addControl(reasonTextField);

        // The text area starts invisible as well; createReasonTextActive switches it on together
        // with its chapter.
        reasonTextField.setState(ControlState.INVISIBLE);

        columnsChapter.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode mode) {
                final boolean visible = isVisibleReasonField(wrapper);

                if (!visible) {
                    return ControlState.INVISIBLE;
                }

                return super.evaluate(mode);
            }
        });
        // The chapter starts hidden and appears only after an exclude or reopen action activates
        // it.
        columnsChapter.setVisible(false);
        columnsChapter.setState(ControlState.INVISIBLE);
        return columnsChapter;
    }

    /**
     * True only when the wrapper is flagged for exclude or reopen and the same instance is in the
     * current wrapperList. For example, an excluded wrapper from an earlier build gives false,
     * because equals is identity here.
     */
    protected boolean isVisibleReasonField(final ContributionWrapper wrapper) {
        boolean visible = false;
        if (!wrapper.isExclude() && !wrapper.isReopen()) {
            return false;
        }

        for (final ContributionWrapper w : wrapperList) {
            if (w.equals(wrapper)) {
                visible = true;
                break;
            }

        }
        return visible;
    }

    /**
     * Background for any chapter whose contribution is not FINISHED.
     */
    private BasicColor getUnfinishedColor() {
        return BasicColor.RED;
    }

    /**
     * Overridable hook; by default it delegates to the processor, which must already hold its data
     * from onAfterOpen.
     */
    protected Collection<IDependentContribution> getDependantContributions() {
        return evaReleaseFinishSubTabProcessor.getDependentContributions();
    }

    protected Collection<IHumanResponderContribution> getHumanResponderContribution() {
        return evaReleaseFinishSubTabProcessor.getHumanResponderContributions();
    }

    /**
     * The processor is loaded with the current rating before the superclass continues opening, so
     * later content building finds its data in place.
     */
    @Override
    public void onAfterOpen() {
        evaReleaseFinishSubTabProcessor.initProcessorData(getObject());
        super.onAfterOpen();
    }

    /**
     * The Spring setter injection point for the processor; without it, every content-building
     * method would hit a null field.
     */
    @Required
    public void setEvaReleaseFinishSubTabProcessor(final EVAReleaseFinishSubTabProcessor evaReleaseFinishSubTabProcessor) {
        this.evaReleaseFinishSubTabProcessor = evaReleaseFinishSubTabProcessor;
    }

    // ## Wrapper ##############################
    public static class ContributionWrapper {
        /**
         * The wrapped contribution; unchecking exclude writes its status back to FINISHED.
         */
        private RatingAbstractResponderContribution contribution;
        /**
         * Both flags are bound by property name from the checkboxes, so renaming the accessors
         * breaks that binding. The checkbox actions keep exclude and reopen from being set at the
         * same time.
         */
        private boolean reopen = false;
        private boolean exclude = false;
        /**
         * Bound to the reason text area; createReasonTextInvisible sets it to null.
         */
        private String reason;

        /**
         * Status taken once in the constructor, so it keeps the value from before any change made
         * on this tab.
         */
        private ContributionStatus previousStatus;

        /**
         * The deadline and the three fields after it are set from outside through setters; the
         * due-date text and toStatusValue read them.
         */
        private Date deadline;
        private Integer executionPercentage;
        private WorkflowTaskState workflowTaskState;
        private InquiryStatus ratingStatus;

        /**
         * A null contribution throws NullPointerException here, because the status is read at
         * once.
         */
        public ContributionWrapper(final RatingAbstractResponderContribution contribution) {
            this.contribution = contribution;
            previousStatus = contribution.getStatus();
        }

        public RatingAbstractResponderContribution getContribution() {
            return contribution;
        }

        public boolean isReopen() {
            return reopen;
        }

        public void setReopen(final boolean reopen) {
            this.reopen = reopen;
        }

        public boolean isExclude() {
            return exclude;
        }

        public void setExclude(final boolean exclude) {
            this.exclude = exclude;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(final String reason) {
            this.reason = reason;
        }

        public ContributionStatus getPreviousStatus() {
            return previousStatus;
        }

        public Date getDeadline() {
            return deadline;
        }

        public void setDeadline(final Date deadline) {
            this.deadline = deadline;
        }

        public Integer getExecutionPercentage() {
            return executionPercentage;
        }

        public void setExecutionPercentage(final Integer executionPercentage) {
            this.executionPercentage = executionPercentage;
        }

        public WorkflowTaskState getWorkflowTaskState() {
            return workflowTaskState;
        }

        public void setWorkflowTaskState(final WorkflowTaskState workflowTaskState) {
            this.workflowTaskState = workflowTaskState;
        }

        public InquiryStatus getRatingStatus() {
            return ratingStatus;
        }

        public void setRatingStatus(final InquiryStatus ratingStatus) {
            this.ratingStatus = ratingStatus;
        }

        /**
         * Compared on every call, so it reflects status changes made after construction; a null
         * status throws NullPointerException.
         */
        public boolean isContributionFinished() {
            return contribution.getStatus().equals(ContributionStatus.FINISHED);
        }

        /**
         * Finished contributions yield an empty string. For an unfinished human contribution in
         * STARTED state with 40 percent, the result is the state's translation followed by "
         * (40%)"; null or 0 percent adds nothing. For an unfinished dependent contribution, the
         * translation built from the rating status is appended, and a null rating status produces
         * a key ending in "null".
         */
        public String toStatusValue() {
            final StringBuilder sb = new StringBuilder();

            if (!isContributionFinished() && this.workflowTaskState != null) {
                // The translation key is built from the enum's string form appended to a fixed
                // prefix, so every WorkflowTaskState needs its own key.
                sb.append(WicketUtility.getInstance().getTranslation(new StringBuilder().append("wizard.subtab.releaseSubTab.label.").append(this.workflowTaskState).toString()));
                if (contribution instanceof IHumanResponderContribution && this.workflowTaskState.equals(WorkflowTaskState.STARTED) && executionPercentage != null && !executionPercentage.equals(0)) {
                    sb.append(" (").append(executionPercentage).append('%').append(')');
                }
            }
            // This check is separate from the one above, so an unfinished dependent contribution
            // can get both the workflow-state text and the rating-status text, joined without a
            // separator.
            if (!isContributionFinished() && contribution instanceof EVADependentContribution) {
                sb.append(WicketUtility.getInstance().getTranslation(new StringBuilder().append("formPanel.rating.status.").append(this.ratingStatus).toString()));
            }
            return sb.toString();
        }
    }
}
