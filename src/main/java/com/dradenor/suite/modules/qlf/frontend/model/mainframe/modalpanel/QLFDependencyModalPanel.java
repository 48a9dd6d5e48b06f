/*
 * Runs a modal dialog that edits one question dependency: the question it depends on, whether it
 * is mandatory, and an answer condition. The left chapter holds the question select and the
 * mandatory checkbox. The right chapter is rebuilt by an AnswerSelectionStrategy, chosen from the
 * answer constraint of the depends-on question: object selection, set of possible answers, or
 * text. Every control model writes straight into the shared dependency object. Saving validates,
 * attaches a new dependency to its depending question, runs the injected save command and closes;
 * "save and new" then opens a fresh panel that reuses the same save command.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.converter.RegionSubTypeConverter;
import com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections.RegionTypeCriteria;
import com.dradenor.suite.modules.qlf.domain.question.Dependency;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependencyType;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveDependencyCommand;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionSingleSelect;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.modules.qlf.services.validators.QLFQuestionDependencyValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.wicket.utils.validators.CorrectRegExpValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class QLFDependencyModalPanel extends SubBox {
    /**
     * The single object that all control models read from and write to, including the models
     * inside the strategies.
     */
    private IDependency dependency;
    /**
     * When true, the question select is read-only, the save-and-new button is omitted, and saving
     * does not add the dependency to its depending question's list.
     */
    private boolean editDependency = false;
    /**
     * Must be supplied through setSaveCommand before any save button is pressed, since both save
     * buttons call it through saveAndClose.
     */
    private SaveDependencyCommand saveCommand;
    /**
     * Both chapters are created in initMainContainer. The strategies clear and refill the right
     * chapter whenever the depends-on question changes.
     */
    private CMChapter<CMControl> leftChapter;
    private CMChapter<CMControl> rightChapter;
    private QLFQuestionDependencyValidator dependencyValidator = new QLFQuestionDependencyValidator();

    @Autowired
    @Qualifier("dependencyUtil")
    private DependencyUtil dependencyUtil;

    /**
     * Only the title and the buttons are set up here. The fields are assigned first because
     * initButtons reads editDependency, and the controls are built separately in
     * initControlsContainer.
     */
    public QLFDependencyModalPanel(IDependency dependency, boolean editDependency) {
        super();
        this.dependency = dependency;
        this.editDependency = editDependency;

        if (editDependency) {
            setTitle(new TranslatableLabel("modalPanel.dependency.editDependency"));
        } else {
            setTitle(new TranslatableLabel("modalPanel.dependency.addDependency"));
        }
        initButtons();
    }

    /** {@inheritDoc} */
    @Override
    protected void initControlsContainer() {
        // The chapters must exist before the install methods run, because those methods add their
        // controls to leftChapter and rightChapter.
        initMainContainer();
        installDependsOnSingleSelect();
        installMandatoryCheckBox();
        // For a new dependency with no depends-on question yet, no strategy is found and the right
        // chapter stays empty until a question is picked. In edit mode it is filled right away for
        // the stored question.
        installAnswerOptions();
    }

    private void initMainContainer() {
        // The outer single-column layout holds one two-column container: left chapter, separator,
        // right chapter.
        CMAutoControlsContainer controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer chapterContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(chapterContainer);
        chapterContainer.setLabelKey("modalPanel.dependency.title");

        leftChapter = new CChapterImpl();
        chapterContainer.addControl(leftChapter);

        chapterContainer.addControl(new CSeparatorImpl());

        rightChapter = new CChapterImpl();
        chapterContainer.addControl(rightChapter);
    }

    private void installDependsOnSingleSelect() {
        CQLFQuestionSingleSelect dependsOnQuestionSelect = new CQLFQuestionSingleSelect("qlfDependsOnQuestionModalPanel");
        dependsOnQuestionSelect.setLabelKey("modalPanel.dependency.question");
        // In edit mode the depends-on question cannot be changed. Both the evaluator and the
        // current state are fixed to read-only.
        if (editDependency) {
            dependsOnQuestionSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
            dependsOnQuestionSelect.setState(CControl.ControlState.READONLY);
        }
        // Immediate processing with an empty command makes the model's setObject run as soon as
        // the user changes the selection, so the right chapter is rebuilt at once.
        dependsOnQuestionSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        dependsOnQuestionSelect.setOnValueChangedCommand(new EmptyCommand());
        dependsOnQuestionSelect.setModel(new Model<IAbstractQuestion>() {
            @Override
            public IAbstractQuestion getObject() {
                if (dependency.getDependsOn() == null) {
                    return null;
                }
                return getDependsOnQuestion();
            }

            @Override
            public void setObject(IAbstractQuestion object) {
                // The order matters. clearAnswerOptions still sees the old question, so the old
                // strategy wipes its own fields and the depends-on pointer. Then the new
                // question's strategy sets the pointer, and installAnswerOptions reads that
                // pointer to rebuild. Example: switching from a text question to a possible-answer
                // question nulls dependsOn and regularExpression, then sets the new pointer and
                // the first answer code, then shows the dropdown. With null selected, no strategy
                // runs for the update, so only the old strategy's clearing takes effect.
                clearAnswerOptions();
                updateDependencyAccordingToSelectedQuestion(object);
                installAnswerOptions();
            }
        });
        dependsOnQuestionSelect.setRequired(true);
        leftChapter.addControl(dependsOnQuestionSelect);
    }

    private void installMandatoryCheckBox() {
        CCheckBox mandatoryDependencyCheckBox = new CCheckBoxImpl();
        mandatoryDependencyCheckBox.setLabelKey("modalPanel.dependency.mandatoryDependency");
        mandatoryDependencyCheckBox.setModel(new Model<Boolean>() {
            @Override
            public Boolean getObject() {
                // Checked means PRESENT_MANDATORY and unchecked means PRESENT. The depending type
                // is compared with equals, so it has to be set before the panel renders.
                return dependency.getDependingType().equals(DependencyType.PRESENT_MANDATORY);
            }

            @Override
            public void setObject(Boolean object) {
                // Unchecking writes PRESENT, not null, so getObject keeps a non-null type to
                // compare.
                dependency.setDependingType(object ? DependencyType.PRESENT_MANDATORY : DependencyType.PRESENT);
            }
        });
        leftChapter.addControl(mandatoryDependencyCheckBox);
    }

    private void installAnswerOptions() {
        // The strategy comes from the currently stored depends-on question. A null result means no
        // question, or an answer format none of the strategies handle, and the right chapter is
        // left as it is.
        AnswerSelectionStrategy answerSelectionStrategy = getAnswerSelectionStrategy(getDependsOnQuestion());
        if (answerSelectionStrategy != null) {
            answerSelectionStrategy.initAnswerOptions(rightChapter);
        }
    }

    private void clearAnswerOptions() {
        // This uses the question that is still stored, which during a selection change is the
        // previously chosen one.
        AnswerSelectionStrategy answerSelectionStrategy = getAnswerSelectionStrategy(getDependsOnQuestion());
        if (answerSelectionStrategy != null) {
            answerSelectionStrategy.clearInput();
        }
    }

    private void updateDependencyAccordingToSelectedQuestion(IAbstractQuestion question) {
        // This uses the newly selected question, which can be null, rather than the stored one.
        AnswerSelectionStrategy answerSelectionStrategy = getAnswerSelectionStrategy(question);
        if (answerSelectionStrategy != null) {
            answerSelectionStrategy.updateDependency(question);
        }
    }

    private void initButtons() {
        // Any existing buttons are removed first. The edit panel then shows save-and-close and
        // cancel, and the add panel also gets save-and-new between them.
        removeAllButtons();
        addSaveAndCloseButton();
        if (!editDependency) {
            addSaveAndNewButton();
        }
        addCancelButton();
    }

    private void addSaveAndCloseButton() {
        addButton(new SaveToolbarButton("button.save.and.close", new ICommand() {
            @Override
            public void execute() {
                // Validation runs before the dependency is attached to its question and before the
                // save command executes.
                dependencyValidator.validateDependency(dependency);
                // Attaching happens before saveAndClose, so the save command sees the dependency
                // already in its question's list.
                addDependencyToQuestionDependencies();
                saveAndClose();
            }
        }, true));
    }

    private void addSaveAndNewButton() {
        addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
            @Override
            public void execute() {
                dependencyValidator.validateDependency(dependency);
                addDependencyToQuestionDependencies();
                // The current panel runs the save and closes before the follow-up panel for the
                // next dependency is shown.
                saveAndClose();
                showNewModalPanel();
            }
        }, true));
    }

    private void addDependencyToQuestionDependencies() {
        // Only a dependency created in this panel is added. An edited one is not added to the list
        // a second time.
        if (!editDependency) {
            dependency.getDepending().addDependency(dependency);
        }
    }

    private void addCancelButton() {
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                // Cancel only closes the panel. Changes the models have already written into the
                // dependency object are not undone here.
                close();
            }
        }, false));
    }

    private void showNewModalPanel() {
        // The new dependency shares the same depending question and opens in add mode.
        Dependency newDependency = new Dependency();
        newDependency.setDepending(dependency.getDepending());
        QLFDependencyModalPanel modalPanel = new QLFDependencyModalPanel(newDependency, false);

        // The same save command is pointed at the new dependency and handed to the next panel.
        // This panel has already run its save by this point.
        saveCommand.setDependency(newDependency);
        modalPanel.setSaveCommand(saveCommand);
        modalPanel.show(getOwner());
    }

    private void saveAndClose() {
        // The save command runs first and the panel closes afterwards.
        saveCommand.execute();
        close();
    }

    /**
     * Builds the answer controls and keeps the dependency in line with the answer format of the selected question.
     */
    private abstract class AnswerSelectionStrategy<T extends IAnswerConstraint> {
        public abstract void clearInput();

        /**
         * The parameter is the newly selected question and may be null. Implementations clear
         * their fields on null and otherwise set the depends-on pointer.
         */
        public abstract void updateDependency(IAbstractQuestion dependency);

        public abstract void initAnswerOptions(CMAutoControlsContainer<CMControl> rightChapter);

        /**
         * The unchecked cast holds only because getAnswerSelectionStrategy builds the subclass
         * whose type matches the instanceof test on this same constraint. It reads through
         * getDependsOnQuestion, so a depends-on pointer must already be stored.
         */
        @SuppressWarnings("unchecked")
        protected T getDependsOnAnswerConstraint() {
            return (T) getDependsOnQuestion().getExpectedFormatForAnswer();
        }

        protected void removeAllControls(CMAutoControlsContainer<CMControl> rightChapter) {
            rightChapter.removeAllControls();
        }
    }

    /**
     * The checks run in this order, so a constraint matching several interfaces gets the first
     * matching strategy. A new instance is returned on each call, and all state lives in the
     * dependency object rather than in the strategy.
     */
    private AnswerSelectionStrategy getAnswerSelectionStrategy(final IAbstractQuestion dependsOnQuestion) {
        if (dependsOnQuestion != null) {
            if (dependsOnQuestion.getExpectedFormatForAnswer() instanceof IObjectSelection) {
                return new EntityAnswerSelectionStrategy();
            } else if (dependsOnQuestion.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers) {
                return new PossibleAnswerSelectionStrategy();
            } else if (dependsOnQuestion.getExpectedFormatForAnswer() instanceof IText) {
                return new TextAnswerSelectionStrategy();
            }
        }
        return null;
    }

    private class EntityAnswerSelectionStrategy extends AnswerSelectionStrategy<IObjectSelection> {
        private EntityAnswerSelectionStrategy() {
        }

        @Override
        public void clearInput() {
            // Entity answers use the include-children flag, the value and the pointer, so all
            // three are reset.
            dependency.setIncludeChildren(false);
            dependency.setValue(null);
            dependency.setDependsOn(null);
        }

        @Override
        public void updateDependency(IAbstractQuestion selectedQuestion) {
            if (selectedQuestion == null) {
                clearInput();
            } else {
                // Only the pointer is set here. The value stays as the previous strategy's
                // clearInput left it, so the user must pick an entity, which the required select
                // enforces.
                dependency.setDependsOn(selectedQuestion.getHistoryDescription().getHistorizableObjectPointer());
            }
        }

        @Override
        public void initAnswerOptions(CMAutoControlsContainer<CMControl> rightChapter) {
            // Existing controls are removed first so that repeated rebuilds do not stack old
            // answer controls.
            removeAllControls(rightChapter);
            installEntitySingleSelect(rightChapter);
            installIncludeChildrenCheckbox(rightChapter);
        }

        private void installEntitySingleSelect(CMAutoControlsContainer<CMControl> rightChapter) {
            CEntitySingleSelect<IBasicEntity> entitySingleSelect = getEntitySingleSelect();
            entitySingleSelect.setLabelKey("modalPanel.dependency.answer");
            entitySingleSelect.setRequired(true);
            entitySingleSelect.setModel(new Model<IBasicEntity>() {
                @Override
                public IBasicEntity getObject() {
                    // A blank value means no entity has been chosen yet, so no lookup through
                    // dependencyUtil is made.
                    if (StringUtil.isNullOrBlank(dependency.getValue())) {
                        return null;
                    }
                    return (IBasicEntity) dependencyUtil.getSelectedObject(dependency);
                }

                @Override
                public void setObject(IBasicEntity object) {
                    // The entity is stored as its id in string form. dependencyUtil later resolves
                    // it back from the dependency.
                    dependency.setValue(object.getId().toString());
                }
            });
            rightChapter.addControl(entitySingleSelect);
        }

        private void installIncludeChildrenCheckbox(CMAutoControlsContainer<CMControl> rightChapter) {
            CCheckBox includeChildrenCheckBox = new CCheckBoxImpl();
            includeChildrenCheckBox.setLabelKey("modalPanel.dependency.include.children");
            includeChildrenCheckBox.setModel(new Model<Boolean>() {
                @Override
                public Boolean getObject() {
                    return dependency.isIncludeChildren();
                }

                @Override
                public void setObject(Boolean object) {
                    dependency.setIncludeChildren(object);
                }
            });
            rightChapter.addControl(includeChildrenCheckBox);
        }

        private CEntitySingleSelect getEntitySingleSelect() {
            // The kind of entity select follows the business class of the depends-on question's
            // object-selection constraint. Classes other than these three yield null.
            BusinessClass businessClass = getDependsOnAnswerConstraint().getTypeOfSelectedObject();
            switch (businessClass) {
                case MATERIAL_GROUP:
                    return getMaterialGroupSingleSelect();
                case REGION:
                    return getRegionSingleSelect();
                case ORGANIZATION:
                    return getOrganizationSingleSelect();
                default:
                    return null;
            }
        }

        private CRegionSingleSelectImpl getRegionSingleSelect() {
            CRegionSingleSelectImpl regionSingleSelect = new CRegionSingleSelectImpl();
            // Two independent restrictions are applied. Example: a sub type that converts to
            // COUNTRY gets both FormPanelRegionRestrictions and RegionTypeCriteria. Any other
            // non-null region type gets only RegionTypeCriteria, and a null type gets neither.
            IMetaDataSource.RestrictionsCriteriaCallback regionCriteriaCallback = getRegionRestrictionAccordingToSubType();
            if (regionCriteriaCallback != null) {
                regionSingleSelect.addRestrictionsCriteria(regionCriteriaCallback);
            }

            IMetaDataSource.RestrictionsCriteriaCallback regionBusinessRuleCriteriaCallback = getRegionBusinessRuleRestrictionAccordingToSubType();
            if (regionBusinessRuleCriteriaCallback != null) {
                regionSingleSelect.addBusinessRuleRestrictionsCriteria(regionBusinessRuleCriteriaCallback);
            }
            return regionSingleSelect;
        }

        private RegionType getRegionTypeFromSubType(RegionSubType subType) {
            // A converter is created per call, and it maps the constraint's region sub type to a
            // region type, which may be null.
            RegionSubTypeConverter converter = new RegionSubTypeConverter();
            return converter.convertToRegionType(subType);
        }

        private CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
            return new CMaterialGroupSingleSelectImpl();
        }

        private COrganizationSingleSelectImpl getOrganizationSingleSelect() {
            return new COrganizationSingleSelectImpl();
        }

        private IMetaDataSource.RestrictionsCriteriaCallback getRegionRestrictionAccordingToSubType() {
            RegionType regionType = getRegionTypeFromDependsOnQuestion();
            // Calling equals on the COUNTRY constant lets a null region type simply produce no
            // restriction.
            return RegionType.COUNTRY.equals(regionType) ? new FormPanelRegionRestrictions(true) : null;
        }

        private IMetaDataSource.RestrictionsCriteriaCallback getRegionBusinessRuleRestrictionAccordingToSubType() {
            RegionType regionType = getRegionTypeFromDependsOnQuestion();
            return regionType != null ? new RegionTypeCriteria(regionType) : null;
        }

        private RegionType getRegionTypeFromDependsOnQuestion() {
            RegionSubType regionSubType = getDependsOnAnswerConstraint().getRegionSubType();
            return getRegionTypeFromSubType(regionSubType);
        }
    }

    private class PossibleAnswerSelectionStrategy extends AnswerSelectionStrategy<ISetOfPossibleAnswers> {
        private PossibleAnswerSelectionStrategy() {
        }

        @Override
        public void clearInput() {
            // Possible-answer dependencies use only the value and the pointer, so only those are
            // reset.
            dependency.setValue(null);
            dependency.setDependsOn(null);
        }

        @Override
        public void updateDependency(IAbstractQuestion dependsOnQuestion) {
            if (dependsOnQuestion == null) {
                clearInput();
            } else {
                dependency.setDependsOn(dependsOnQuestion.getHistoryDescription().getHistorizableObjectPointer());
                // The value starts as the code of the first sorted possible answer, so the
                // dropdown, which disallows a null selection, opens on a real option. This needs
                // at least one possible answer, because next() on an empty iterator throws
                // NoSuchElementException.
                dependency.setValue(getDefaultPossibleAnswerCode());
            }
        }

        @Override
        public void initAnswerOptions(CMAutoControlsContainer<CMControl> rightChapter) {
            removeAllControls(rightChapter);
            installValuesDropDown(rightChapter);
        }

        private void installValuesDropDown(CMAutoControlsContainer<CMControl> rightChapter) {
            CDropDown<IPossibleAnswer> valuesDropDown = new CDropDownImpl();
            valuesDropDown.setLabelKey("modalPanel.dependency.answer");
            rightChapter.addControl(valuesDropDown);
            valuesDropDown.setValueRenderer(new DefaultOptionRenderer<IPossibleAnswer>() {
                @Override
                public String representForDisplaying(IPossibleAnswer value) {
                    // Options are shown by the translation of their title, while the stored value
                    // is the option's code.
                    return value.getTitle().getTranslation();
                }
            });
            valuesDropDown.setAllowedNullSelection(false);
            valuesDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            valuesDropDown.setModel(new Model<IPossibleAnswer>() {
                @Override
                public IPossibleAnswer getObject() {
                    // The selected option is resolved from the stored code string by
                    // dependencyUtil, not kept in the control.
                    return (IPossibleAnswer) dependencyUtil.getSelectedObject(dependency);
                }

                @Override
                public void setObject(IPossibleAnswer object) {
                    // The code is stored in string form, the same form
                    // getDefaultPossibleAnswerCode writes.
                    dependency.setValue(object.getCode().toString());
                }
            });
            // The options are copied into a list that keeps the constraint's sorted order.
            valuesDropDown.setAvailableValues(getAvailablePossibleAnswers());
        }

        private String getDefaultPossibleAnswerCode() {
            return getDependsOnAnswerConstraint().getSortedPossibleAnswers().iterator().next().getCode().toString();
        }

        private List<IPossibleAnswer> getAvailablePossibleAnswers() {
            return new ArrayList<>(getDependsOnAnswerConstraint().getSortedPossibleAnswers());
        }
    }

    private class TextAnswerSelectionStrategy extends AnswerSelectionStrategy<IText> {
        private TextAnswerSelectionStrategy() {
        }

        @Override
        public void clearInput() {
            // Text dependencies use the regular expression rather than the value, so the
            // expression and the pointer are reset.
            dependency.setDependsOn(null);
            dependency.setRegularExpression(null);
        }

        @Override
        public void updateDependency(IAbstractQuestion selectedQuestion) {
            if (selectedQuestion == null) {
                clearInput();
            } else {
                dependency.setDependsOn(selectedQuestion.getHistoryDescription().getHistorizableObjectPointer());
            }
        }

        @Override
        public void initAnswerOptions(CMAutoControlsContainer<CMControl> rightChapter) {
            removeAllControls(rightChapter);
            installAnswerMatchesTextField(rightChapter);
        }

        private void installAnswerMatchesTextField(CMAutoControlsContainer<CMControl> rightChapter) {
            CTextField<String> answerMatches = new CTextFieldImpl();
            answerMatches.setLabelKey("modalPanel.dependency.answer.matches");
            // The property is bound by its name, so renaming regularExpression on the dependency
            // would break this binding only at runtime.
            answerMatches.setModel(new PropertyModel(dependency, "regularExpression"));
            // The entered text must be a valid regular expression, must be present, and may be at
            // most 256 characters long.
            answerMatches.addValidators(new CorrectRegExpValidator());
            answerMatches.setRequired(true);
            answerMatches.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
            rightChapter.addControl(answerMatches);
        }
    }

    /**
     * Every strategy choice and every constraint read goes through this method. The stored pointer
     * is cast to QLFQuestionPointer to reach the question, and null is returned while no
     * depends-on question is set.
     */
    private IAbstractQuestion getDependsOnQuestion() {
        if (dependency.getDependsOn() != null) {
            return ((QLFQuestionPointer) dependency.getDependsOn()).getQuestion();
        }
        return null;
    }

    /**
     * This must be called before the panel is used for saving. showNewModalPanel passes the same
     * command on to each follow-up panel.
     */
    public void setSaveCommand(SaveDependencyCommand command) {
        saveCommand = command;
    }
}
