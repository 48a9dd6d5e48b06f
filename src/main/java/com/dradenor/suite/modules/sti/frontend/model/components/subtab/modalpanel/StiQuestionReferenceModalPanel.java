/*
 * Modal panel that creates or edits a scorecard question reference: the user picks a criterion,
 * then sets its weight, mandatory flag and allow-NA flag. The constructor either gets a fresh
 * reference from the Instantiator service or, for an existing one, loads the last released slice
 * of its criterion and its weight into the question and weight fields. PropertyModels on this
 * panel bind its controls to those two fields. The criterion select hides criteria whose pointer
 * ids appear in the passed set. Choosing a criterion switches between the weight field and the
 * mandatory box, depending on whether its answer format is StiText. Saving copies question and
 * weight into the reference and runs the feedback command; save-and-new also adds the reference to
 * the set and opens a fresh panel sharing that set and command.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiText;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.frontend.controls.select.single.CStiCriterionSingleSelectImpl;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.StiQuestionnaireCriteriaSubTab;
import com.dradenor.suite.modules.sti.services.loaders.StiCriterionLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * The modal panel for adding / editing STI questions.
 *
 *
 */
public class StiQuestionReferenceModalPanel extends SubBox {

    /**
     * Key for the translatable label of the modal panel (add a new question to
     * the question list of the scorecard) .
     */
    public static final String TITLE_ADD = "grid.stiSorecard.criterion.add.criterion";
    /**
     * The historizable object utility.
     */
    private HistorizableObjectUtil historizableUtil;
    /**
     * Collection of all available question reference.
     */
    private Set<StiQuestionReference> availableQuestionReferences;
    /**
     * The question reference behind the modal panel.
     */
    private StiQuestionReference questionReference;
    /**
     * The command for refreshing the data, when a question reference is saved.
     */
    private ICommand feedback;
    /**
     * The criterion single select.
     */
    protected CEntitySingleSelect<StiCriterion> questionSingleSelect;
    /**
     * The selected criterion.
     */
    protected StiCriterion question;
    /**
     * The weight of the reference.
     */
    protected int weight;
    /**
     * The injected service register.
     */
    private NServiceRegister serviceRegister;
    /**
     * The reference to the NA check box.
     */
    private CCheckBox allowNACheckBox;
    /**
     * The reference to the weight TextField.
     */
    private CTextField<Integer> weightTextField;
    /**
     * The reference to mandatory question check box.
     */
    private CCheckBox isMandatory;

    /**
     * Default constructor.
     *
     * @param translatableLabel the modal panel title.
     * @param historizableUtil The historizable object utility.
     * @param serviceRegister the injected service register.
     * @param availableQuestionReferences the already in the criteria included
     * question references.
     */
    public StiQuestionReferenceModalPanel(TranslatableLabel translatableLabel, HistorizableObjectUtil historizableUtil,
            NServiceRegister serviceRegister, Set<StiQuestionReference> availableQuestionReferences) {
        // A null reference makes the main constructor instantiate a new one, so this is the add
        // path.
        this(translatableLabel, historizableUtil, serviceRegister, availableQuestionReferences, null);
    }

    /**
     * Constructor for the modification of an existing question reference.
     *
     * @param translatableLabel the modal panel title.
     * @param historizableUtil The historizable object utility.
     * @param serviceRegister the injected service register.
     * @param availableQuestionReferences the already in the criteria included
     * question references.
     * @param questionReference The question reference behind the modal panel.
     */
    public StiQuestionReferenceModalPanel(TranslatableLabel translatableLabel, HistorizableObjectUtil historizableUtil,
            NServiceRegister serviceRegister, Set<StiQuestionReference> availableQuestionReferences, StiQuestionReference questionReference) {
        setTitle(translatableLabel);
        this.historizableUtil = historizableUtil;
        this.serviceRegister = serviceRegister;
        this.availableQuestionReferences = availableQuestionReferences;
        this.questionReference = questionReference;
        // Null means add mode; otherwise the panel edits the given reference and prefills question
        // and weight from it.
        if (questionReference == null) {
            instantiateQuestionReference();
        } else {
            // The loader is cast to StiCriterionLoaderImpl so the panel edits against the
            // criterion's last released slice rather than the stored one.
            Loader<StiCriterion> loader = (Loader<StiCriterion>) serviceRegister.getService(StiCriterion.class, Loader.class);
            question = ((StiCriterionLoaderImpl) loader).getLastReleasedSlice(questionReference.getQuestion());
            // intValue drops any fraction of the stored weight, e.g. 2.5 becomes 2, and a save
            // then writes back 2.
            weight = questionReference.getWeight().intValue();
        }
    }

    /**
     * Setter for feedback adn save command.
     *
     * @param feedback the command that is traditionally a refresh command or
     * save command.
     */
    public void setFeedback(ICommand feedback) {
        this.feedback = feedback;
    }

    /**
     * Returns the question reference behind the modal panel.
     *
     * @return The question reference behind the modal panel.
     */
    public StiQuestionReference getQuestionReference() {
        return questionReference;
    }

    /**
     * Builds the layout. The criterion select is created before the second column, but its change
     * command only touches the second-column controls when the value changes, by which time all of
     * them exist.
     */
    @Override
    protected void initControlsContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMDoubleColumnsChapter<CMControl> questionReferenceChapter = new CDoubleColumnsChapterImpl();
        questionReferenceChapter.setLabelKey("modalPanel.stiScorecard.criterion.chapters.settings.chapterTitle");
        controlsContainer.addControl(questionReferenceChapter);
        // First column: the criterion select.
        generateCriterionSingleSelect(questionReferenceChapter);

        // second column separator.
        questionReferenceChapter.addControl(new CSeparatorImpl());

        // second column: weight, mandatory and NA settings.
        generateSecondColumn(questionReferenceChapter);

        setButtons(createButtons());
    }

    private void generateCriterionSingleSelect(
            CMDoubleColumnsChapter<CMControl> chapter) {
        questionSingleSelect = new CStiCriterionSingleSelectImpl();
        chapter.addControl(questionSingleSelect);
        // The exclusion list is computed once, when the control is built. Later changes to the set
        // only affect panels built afterwards.
        final String questionExludedIds = getExcludedQuestionIds();
        // With no ids the restriction would read "not in ()", so it is added only when at least
        // one id exists.
        if (questionExludedIds.length() > 0) {
            questionSingleSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {

                @Override
                public Criterion createCriterion(DetachedCriteria criteria) {
                    // For ids "12,15" this adds the SQL restriction {alias}.FK_QPOINTER_ID not in
                    // (12,15).
                    criteria.add(AdvancedRestrictions.sqlRestriction(new StringBuilder("{alias}.FK_QPOINTER_ID not in (").append(questionExludedIds).append(")").toString()));
                    // The restriction has already been added to the criteria, so nothing is
                    // returned.
                    return null;
                }
            });
        }
        questionSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
        // Binds the select to this panel's question field. The override also copies a non-null
        // criterion's allowNA flag onto the reference each time the value is set.
        questionSingleSelect.setModel(new PropertyModel<StiCriterion>(this, "question") {
            @Override
            public void setObject(StiCriterion object) {
                super.setObject(object);
                if (object != null) {
                    questionReference.setAllowNA(object.isAllowNA());
                }
            }
        });
        questionSingleSelect.setLabelKey("modalPanel.stiScorecard.chapters.settings.question");
        // IMMEDIATELY makes the command below run as soon as the selection changes, so control
        // states update at once.
        questionSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        questionSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                StiCriterion question = questionSingleSelect.getObjectFromModel();
                if (question != null) {
                    // Each new pick clears the NA box. The box becomes read-only when the chosen
                    // criterion does not allow NA.
                    allowNACheckBox.setValue(false);
                    if (!question.isAllowNA()) {
                        allowNACheckBox.setState(CControl.ControlState.READONLY);
                    } else {
                        allowNACheckBox.setState(CControl.ControlState.ACTIVE);
                    }
                    // Text answers carry no weight: weight is forced to 0 and only the mandatory
                    // box is shown. Any other format resets weight to 1, shows the weight field
                    // and hides the mandatory box. Either way, a weight typed earlier is
                    // overwritten.
                    if (question.getExpectedFormatForAnswer() instanceof StiText) {
                        weight = 0;
                        isMandatory.setState(CControl.ControlState.ACTIVE);
                        weightTextField.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        weight = 1;
                        isMandatory.setState(CControl.ControlState.INVISIBLE);
                        weightTextField.setState(CControl.ControlState.ACTIVE);
                    }
                }
            }
        });
        questionSingleSelect.setRequired(true);
    }

    private void generateSecondColumn(
            CMDoubleColumnsChapter<CMControl> chapter) {

        weightTextField = new CTextFieldImpl();
        weightTextField.setLabelKey("modalPanel.stiScorecard.criterionReference.settings.weight");
        // Binds to the int weight field, which installQuestionReference later converts to
        // BigDecimal.
        weightTextField.setModel(new PropertyModel(this, "weight"));
        weightTextField.forceAlwaysDisplayOnlyActualModelValue(true);
        // Rejects negative weights; 0 is allowed.
        weightTextField.addValidators(new MinimumValidator(0));
        // Initial state mirrors the change handler; with no criterion yet, both the weight field
        // and the mandatory box start hidden.
        if (question == null || question.getExpectedFormatForAnswer() instanceof StiText) {
            weightTextField.setState(CControl.ControlState.INVISIBLE);
        } else {
            weightTextField.setState(CControl.ControlState.ACTIVE);
        }
        chapter.addControl(weightTextField);

        isMandatory = new CCheckBoxImpl();
        isMandatory.setLabelKey("modalPanel.stiScorecard.criterionReference.settings.mandatory");
        isMandatory.setModel(new PropertyModel(questionReference, "mandatory"));
        if (question == null || !(question.getExpectedFormatForAnswer() instanceof StiText)) {
            isMandatory.setState(CControl.ControlState.INVISIBLE);
        } else {
            isMandatory.setState(CControl.ControlState.ACTIVE);
        }
        chapter.addControl(isMandatory);

        allowNACheckBox = new CCheckBoxImpl();
        allowNACheckBox.setLabelKey("modalPanel.stiScorecard.questionReference.settings.allowNA");
        allowNACheckBox.setModel(new PropertyModel(questionReference, "allowNA"));
        allowNACheckBox.forceAlwaysDisplayOnlyActualModelValue(true);
        // The NA box keeps its default state when there is no criterion yet or when either the
        // criterion or the reference allows NA. It is made read-only only when both disallow it.
        if (question == null || (question.isAllowNA() || questionReference.isAllowNA())) {
        } else {
            allowNACheckBox.setState(CControl.ControlState.READONLY);
        }
        chapter.addControl(allowNACheckBox);

    }

    /**
     * Creates and return the buttons for the modal panel
     *
     * @return a list of buttons
     */
    protected List<IMButton> createButtons() {
        List<IMButton> resultButtons = new ArrayList<IMButton>();
        // saveClose / add
        resultButtons.add(new SaveToolbarButton("button.saveClose", new ICommand() {

            @Override
            public void execute() {
                // The panel closes first, then the selection is copied into the reference before
                // feedback runs, so the feedback command sees the updated reference.
                close();
                installQuestionReference();
                if (feedback != null) {
                    feedback.execute();
                }
            }
        }));

        // saveNew / add
        resultButtons.add(new AddToolbarButton("button.saveNew", new ICommand() {

            @Override
            public void execute() {
                close();
                installQuestionReference();
                if (feedback != null) {
                    feedback.execute();
                }
                // Adding the saved reference to the shared set puts its pointer id into the
                // exclusion list of the panel opened next.
                availableQuestionReferences.add(questionReference);
                openNewStiQuestionReferencePanel();
            }
        }, true));

        // Cancel
        resultButtons.add(new CancelToolbarButton("button.cancel", new ICommand() {

            @Override
            public void execute() {
                close();
            }
        }, true).setShouldProcessFormOnSubmit(false));
        return resultButtons;
    }

    /**
     * Installs the question reference.
     *
     */
    protected void installQuestionReference() {
        questionReference.setQuestion(question);
        // Converts the int weight exactly, e.g. 3 becomes BigDecimal 3.
        questionReference.setWeight(new BigDecimal(weight));
    }

    /**
     * Instantiates the question reference.
     *
     */
    protected void instantiateQuestionReference() {
        // New references come from the Instantiator service registered for StiQuestionReference.
        Instantiator<StiQuestionReference> inst = (Instantiator<StiQuestionReference>) serviceRegister.getService(StiQuestionReference.class,
                Instantiator.class);
        StiQuestionReference stiQuestionReference = inst.instantiate();
        questionReference = stiQuestionReference;
    }

    /**
     * Opens a new question reference panel.
     *
     */
    private void openNewStiQuestionReferencePanel() {
        // The owner is read here so the follow-up panel is shown in the same owner as this one.
        IMFormPanel owner = getOwner();
        StiQuestionReferenceModalPanel modalPanel = new StiQuestionReferenceModalPanel(new TranslatableLabel(TITLE_ADD), historizableUtil,
                serviceRegister, availableQuestionReferences);
        // The new panel reuses the same feedback command. The cast on the next line requires that
        // command to be a StiQuestionnaireCriteriaSubTab.SaveStiCriterionCommand, which is then
        // pointed at the new panel.
        modalPanel.setFeedback(feedback);
        ((StiQuestionnaireCriteriaSubTab.SaveStiCriterionCommand) feedback).setModalPanel(modalPanel);
        modalPanel.show(owner);
    }

    /**
     * Returns comma separated id's of registered question references.
     *
     * @return comma separated id's of registered question references.
     */
    private String getExcludedQuestionIds() {
        // Joins the pointer ids of all references in the set, in set iteration order; pointers 4
        // and 9 give "4,9".
        StringBuffer ids = new StringBuffer();
        if (availableQuestionReferences != null) {
            for (StiQuestionReference questionReference : availableQuestionReferences) {
                ids.append(questionReference.getQuestionPointer().getId()).append(",");
            }
        }
        // Drops the trailing comma; the result is empty when the set is null or empty.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        return ids.toString();
    }
}
