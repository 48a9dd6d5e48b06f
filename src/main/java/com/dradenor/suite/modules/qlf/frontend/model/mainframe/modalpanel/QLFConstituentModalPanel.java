/*
 * Builds a modal editor for one constituent of a complex type: a required multilingual title, a
 * choice of answer kind, a mandatory flag, and an answer-definition area whose controls depend on
 * the kind of answer constraint the constituent holds. The answer-kind dropdown's model stores the
 * choice in availableAnswers and, in Add mode, puts a fresh empty constraint of that kind on the
 * constituent. Its change command then calls refreshControls, which empties the shared chapters
 * and lets one inner strategy class fill them for the constraint's runtime type. Strategies write
 * into the constituent, its constraint and its presentment type through property models, and share
 * the panel fields for the multiple-answers checkbox and the repetition fields. The toolbar
 * buttons run checkBeforeSave, close the panel and run the save command given through
 * setSaveCommand; "Save & New" also opens a further panel for a new constituent, reusing that
 * command.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveConstituentCommand;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SavePossibleAnswerCommand;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFComplexTypeConstituentsSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.NumberValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Edits the constituent passed to a constructor in place: every bound control reads and writes
 * that one instance, so a caller that keeps a reference sees the edits even before a save command
 * runs.
 */
public class QLFConstituentModalPanel extends SubBox {

    /**
     * The constituent under edit. The property models, the state evaluators and checkBeforeSave
     * read it, and in Add mode the answer-kind dropdown replaces its answer constraint.
     */
    Constituent object;
    /**
     * Set only by the three-argument constructor and handed on to the next panel by "Save & New".
     * EntityStrategy reads its constituents to offer linked-question candidates.
     */
    ComplexType complexType;

    /**
     * Run after the checks by both save buttons. "Save & New" points the same instance at the next
     * new constituent and passes it to the next panel, so one command serves a whole chain of
     * additions.
     */
    SaveConstituentCommand saveCommand;

    /**
     * Backing value of the answer-kind dropdown. It starts as TEXT and initControlsContainer moves
     * it to the kind that matches the existing constraint, when one of the six classes matches.
     */
    private AvailableAnswers availableAnswers = AvailableAnswers.TEXT;

    /**
     * The answer-kind dropdown, kept as a field so it exists for the panel's whole lifetime; its
     * model writes availableAnswers and, in Add mode, the constituent's constraint.
     */
    CDropDown<AvailableAnswers> questionAnswerConstraint;

    /**
     * Add or Edit. It picks the title, decides whether "Save & New" is offered, makes the
     * answer-kind dropdown read-only outside Add, and decides whether choosing a kind replaces the
     * constraint.
     */
    QLFComplexTypeConstituentsSubTab.ConstituentEditMode mode;

    /**
     * Target area for the type-specific controls. The instance made here is replaced in
     * initControlsContainer, and refreshChapters empties it and hangs it back into
     * singleLayoutChapter on every rebuild.
     */
    CAutoControlsContainerImpl<CMControl> answerDefinitionChapter = (CAutoControlsContainerImpl) new CDoubleColumnsChapterImpl();

    /**
     * Transparent layout below the main chapter. It holds answerDefinitionChapter first, then any
     * chapters a strategy appends, such as the multiplicity options and the field length.
     */
    CAutoControlsContainerImpl<CMControl> singleLayoutChapter;

    /**
     * Root layout of the panel. The possible-answer menu commands also use it to reach this panel
     * through getParentObject and show their own modal on its owner.
     */
    CMAutoControlsContainer<CMControl> controlsContainer;

    /**
     * These three are reassigned by AttachmentStrategy and by addAllowMultipleAnswersControl on
     * each rebuild. Handlers and evaluators read the fields rather than captured locals, so they
     * see the controls of the latest build.
     */
    CCheckBox allowMultipleAnswers;
    CTextField<Number> minRepetitionsField;
    CTextField<Number> maxRepetitionsField;
    /**
     * Created in initControlsContainer and bound to the constituent's "mandatory" property.
     */
    CCheckBox mandatoryBox;


    /**
     * mode must be assigned before initButtons, because initButtons reads it to decide whether to
     * add the "Save & New" button. No controls are built here; the layout comes from
     * initControlsContainer.
     */
    public QLFConstituentModalPanel(QLFComplexTypeConstituentsSubTab.ConstituentEditMode mode, Constituent object, ComplexType complexType) {
        this.mode = mode;
        this.object = object;
        this.complexType = complexType;
        initButtons();

        // Edit gets the edit title; any other mode, such as Add, gets the add title.
        if (mode.equals(QLFComplexTypeConstituentsSubTab.ConstituentEditMode.Edit)) {
            setTitle(new TranslatableLabel("modalPanel.constituent.title.edit"));
        } else {
            setTitle(new TranslatableLabel("modalPanel.constituent.title.add"));
        }
    }

    /**
     * Same setup as the three-argument constructor, but complexType stays null.
     */
    public QLFConstituentModalPanel(QLFComplexTypeConstituentsSubTab.ConstituentEditMode mode, Constituent object) {
        this.mode = mode;
        this.object = object;
        initButtons();

        if (mode.equals(QLFComplexTypeConstituentsSubTab.ConstituentEditMode.Edit)) {
            setTitle(new TranslatableLabel("modalPanel.constituent.title.edit"));
        } else {
            setTitle(new TranslatableLabel("modalPanel.constituent.title.add"));
        }
    }

    public SaveConstituentCommand getSaveCommand() {
        return saveCommand;
    }

    /**
     * Replaces the command both save buttons run; when it stays null, "Save & Close" just
     * validates and closes.
     */
    public void setSaveCommand(SaveConstituentCommand saveCommand) {
        this.saveCommand = saveCommand;
    }

    /**
     * Builds the whole layout: a single-column root, a main chapter with title, answer kind,
     * separator and mandatory box, then a transparent layout holding the answer-definition
     * chapter. It ends with refreshControls, so the type-specific area matches the constraint that
     * exists at that moment.
     */
    @SuppressWarnings("unchecked")
    protected void initControlsContainer() {

        // The root is registered as the panel's control container before any chapter is added to
        // it.
        controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CAutoControlsContainerImpl<CMControl> mainChapter = (CAutoControlsContainerImpl) new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(mainChapter);

        // Multilingual title bound to the constituent's "title", required, at most 4000 characters
        // per the length validator.
        CSmartMultiLanguageField textField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
        textField.setLabel(new TranslatableLabel("modalPanel.mainChapter.textField"));
        textField.setModel(new PropertyModel(object, "title"));
        textField.addValidators(new MultiLanguageStringMaximumLengthValidator(4000));
        textField.setRequired(true);
        mainChapter.addControl((CMControl) textField);

        questionAnswerConstraint = new CDropDownImpl();
        questionAnswerConstraint.setRequired(true);
        questionAnswerConstraint.setLabelKey("modalPanel.constituent.questionAnswerConstraint");
        // Six kinds are offered in this order; each one maps to one constraint class in the
        // model's setObject below and in the instanceof chain that follows.
        questionAnswerConstraint.setAvailableValues(Arrays.asList(
                AvailableAnswers.TEXT, AvailableAnswers.NUMBER, AvailableAnswers.SET_OF_POSSIBLE_ANSWERS,
                AvailableAnswers.DATE, AvailableAnswers.ENTITY, AvailableAnswers.ATTACHMENT
        ));
        questionAnswerConstraint.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // An anonymous model instead of a property model, so a selection can also swap the
        // constituent's constraint. Example in Add mode: choosing NUMBER stores NUMBER, sets a new
        // QLFNumber, and the change command then rebuilds with NumberStrategy.
        questionAnswerConstraint.setModel(new Model<AvailableAnswers>() {
            @Override
            public AvailableAnswers getObject() {
                return availableAnswers;
            }

            @Override
            public void setObject(AvailableAnswers object) {
                // Stored in both modes, so getObject shows the last choice even in Edit mode,
                // where the constraint itself is left alone.
                availableAnswers = object;

                // A new empty answer constraint of the chosen type is created only in Add mode. In
                // Edit mode the dropdown is read-only, and the existing constraint is never
                // replaced.
                if (mode.equals(QLFComplexTypeConstituentsSubTab.ConstituentEditMode.Add)) {
                    // Independent ifs rather than an else-if chain; the stored value is one enum
                    // constant, so one branch at most runs.
                    if (availableAnswers.equals(AvailableAnswers.NUMBER)) {
                        QLFConstituentModalPanel.this.object.setAnswerConstraint(new QLFNumber());
                    }
                    if (availableAnswers.equals(AvailableAnswers.TEXT)) {
                        QLFConstituentModalPanel.this.object.setAnswerConstraint(new QLFCharacter());
                    }
                    if (availableAnswers.equals(AvailableAnswers.DATE)) {
                        QLFConstituentModalPanel.this.object.setAnswerConstraint(new QLFDate());
                    }
                    if (availableAnswers.equals(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS)) {
                        QLFConstituentModalPanel.this.object.setAnswerConstraint(new QLFSetOfPossibleAnswers());
                    }
                    if (availableAnswers.equals(AvailableAnswers.ENTITY)) {
                        QLFConstituentModalPanel.this.object.setAnswerConstraint(new QLFObjectSelection());
                    }
                    if (availableAnswers.equals(AvailableAnswers.ATTACHMENT)) {
                        QLFConstituentModalPanel.this.object.setAnswerConstraint(new QLFAttachment());
                    }
                }
            }
        });

        // The dropdown starts from the type of the existing constraint. When the constraint
        // matches none of the six classes, the default TEXT stays in the model. In Add mode,
        // setObjectToModel also goes through setObject above and replaces the constraint with a
        // new one of the same type.
        if (object.getAnswerConstraint() instanceof QLFNumber) {
            questionAnswerConstraint.setObjectToModel(AvailableAnswers.NUMBER);
        } else if (object.getAnswerConstraint() instanceof QLFCharacter) {
            questionAnswerConstraint.setObjectToModel(AvailableAnswers.TEXT);
        } else if (object.getAnswerConstraint() instanceof QLFDate) {
            questionAnswerConstraint.setObjectToModel(AvailableAnswers.DATE);
        } else if (object.getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
            questionAnswerConstraint.setObjectToModel(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS);
        } else if (object.getAnswerConstraint() instanceof QLFObjectSelection) {
            questionAnswerConstraint.setObjectToModel(AvailableAnswers.ENTITY);
        } else if (object.getAnswerConstraint() instanceof QLFAttachment) {
            questionAnswerConstraint.setObjectToModel(AvailableAnswers.ATTACHMENT);
        }

        // The immediate value change lets refreshControls rebuild the answer-definition area for
        // the newly created constraint type.
        questionAnswerConstraint.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // With null selection disallowed, the dropdown offers only the six listed kinds.
        questionAnswerConstraint.setAllowedNullSelection(false);
        questionAnswerConstraint.setRelatedObjectHolder(new SimpleRelatedObjectHolder(object, "answerConstraint"));
        // Runs refreshControls after a new kind is chosen, so the answer-definition area is
        // rebuilt for the constraint that setObject just put in place.
        questionAnswerConstraint.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                refreshControls();
            }
        });
        // The evaluator repeats the read-only rule from the lines below, so the dropdown stays
        // read-only outside Add mode after the control state is evaluated again.
        questionAnswerConstraint.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // The BoxMode parameter shadows the field name, so the outer edit mode is reached
                // through QLFConstituentModalPanel.this.mode; in Add mode the decision falls back
                // to the mapping evaluator.
                if (!QLFConstituentModalPanel.this.mode.equals(QLFComplexTypeConstituentsSubTab.ConstituentEditMode.Add)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        // Sets the state at build time; the evaluator above keeps it on later evaluations.
        if (!mode.equals(QLFComplexTypeConstituentsSubTab.ConstituentEditMode.Add)) {
            questionAnswerConstraint.setState(CControl.ControlState.READONLY);
        }
        mainChapter.addControl(questionAnswerConstraint);

        // Separates the answer-kind dropdown from the mandatory checkbox.
        mainChapter.addControl((CMControl) new CSeparatorImpl());

        // adding mandatory checkbox
        mandatoryBox = new CCheckBoxImpl();
        mandatoryBox.setModel(new PropertyModel(object, "mandatory"));
        mandatoryBox.setLabelKey("modalPanel.consituent.mandatory");
        mainChapter.addControl((CMControl) mandatoryBox);

        // The transparent layout sits in the root after the main chapter, so the type-specific
        // area is shown below the common fields.
        singleLayoutChapter = (CAutoControlsContainerImpl) new CTransparentLayoutImpl();
        controlsContainer.addControl(singleLayoutChapter);

        // This new instance replaces the one from the field initialiser; refreshChapters and every
        // strategy work on it from now on.
        answerDefinitionChapter = (CAutoControlsContainerImpl) new CDoubleColumnsChapterImpl();
        singleLayoutChapter.addControl(answerDefinitionChapter);
        // First build of the type-specific area. Later builds come from the answer-kind change
        // command and from handlers inside the strategies.
        refreshControls();

    }

    /**
     * The shared chapter is emptied before it is re-added, so each strategy starts from a blank
     * area. Without this, controls from an earlier constraint type would stay on screen.
     */
    private void refreshChapters() {
        singleLayoutChapter.removeAllControls();
        answerDefinitionChapter.removeAllControls();

        // Removing all controls from singleLayoutChapter also drops answerDefinitionChapter, so it
        // is added back first; chapters a strategy appends afterwards come after it.
        singleLayoutChapter.addControl(answerDefinitionChapter);
    }

    /**
     * Rebuilds the answer-definition area for the current constraint type. Set of possible answers
     * is matched by its interface ISetOfPossibleAnswers, while the other types are matched by
     * concrete class. When no type matches, the area stays empty.
     */
    private void refreshControls() {
        // Every rebuild starts from empty chapters. A null constraint fails every instanceof test
        // and also leaves the area empty.
        refreshChapters();

        if (object.getAnswerConstraint() instanceof QLFCharacter) {
            new TextStrategy(object.getAnswerConstraint()).init();
        } else if (object.getAnswerConstraint() instanceof QLFNumber) {
            new NumberStrategy(object.getAnswerConstraint()).init();
        } else if (object.getAnswerConstraint() instanceof QLFDate) {
            new DateStrategy(object.getAnswerConstraint()).init();
        } else if (object.getAnswerConstraint() instanceof ISetOfPossibleAnswers) {
            new SetOfPossibleAnswerStrategy(object.getAnswerConstraint()).init();
        } else if (object.getAnswerConstraint() instanceof QLFObjectSelection) {
            new EntityStrategy(object.getAnswerConstraint()).init();
        } else if (object.getAnswerConstraint() instanceof QLFAttachment) {
            new AttachmentStrategy(object.getAnswerConstraint()).init();
        }

    }

    /**
     * Each subclass fills answerDefinitionChapter and singleLayoutChapter for one constraint type.
     * A new instance is made on every refresh, so the control fields it holds point at the
     * controls that are currently shown.
     */
    protected abstract class AnswerDefinitionStrategy {

        /**
         * The constraint as it was when this strategy was made. Some code below reads
         * object.getAnswerConstraint() instead, which gives the same instance until the constraint
         * is replaced and the area is rebuilt.
         */
        IAnswerConstraint constraint;

        /**
         * Set by addFieldLengthControl. SetOfPossibleAnswerStrategy's style handler shows or hides
         * it later, so it must be created in each build that offers the style choice.
         */
        protected CTextField fieldLengthField;

        protected AnswerDefinitionStrategy(IAnswerConstraint constraint) {
            this.constraint = constraint;
        }

        /**
         * Fills the chapters for one constraint type; refreshControls calls it once on a fresh
         * instance right after refreshChapters.
         */
        public abstract void init();

        /**
         * Hook for placing extra controls after the multiple-answers checkbox. It does nothing by
         * default.
         */
        protected void additionalControlsFirstColumn(CMAutoControlsContainer container) {

        }

        /**
         * The length field is a percentage bound to the presentment type's "length", limited to 0
         * through 100. When it is not visible at first, it is still created, so later handlers can
         * read fieldLengthField and show it again.
         */
        protected void addFieldLengthControl(boolean isVisibleCondition) {
            // A separate chapter appended to singleLayoutChapter, so the length field lands after
            // anything added to singleLayoutChapter earlier in the same init.
            CMAutoControlsContainer chapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

            fieldLengthField = new CTextFieldImpl();
            fieldLengthField.setLabel(new TranslatableLabel("characterQuestion.subtab.presentment.fieldLength"));
            // Bound to the presentment type object fetched now; if the constituent later gets
            // another presentment type, this model keeps the old one until the next rebuild.
            fieldLengthField.setModel(new PropertyModel(object.getPresentmentType(), "length"));
            // The trailing label's custom holder returns the same fixed text for every language.
            fieldLengthField.setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder() {
                public String getTranslation() {
                    return "%";
                }
            }));

            // Inclusive bounds: 100 passes, 101 or -1 is rejected.
            fieldLengthField.addValidators(new RangeValidator(0, 100));

            // The control is still added when invisible, so the style handler can make it active
            // again without a rebuild.
            if (!isVisibleCondition) {
                fieldLengthField.setState(CControl.ControlState.INVISIBLE);
            }

            chapter.addControl(fieldLengthField);
            singleLayoutChapter.addControl(chapter);
        }

        /**
         * The min and max repetition fields are needed only when multiple answers are allowed.
         * Turning the option off clears both values, then the whole area is rebuilt, because the
         * style choices depend on this flag.
         */
        protected void addAllowMultipleAnswersControl() {

            // The multiplicity chapter is appended to singleLayoutChapter at the end of this
            // method, so it appears after answerDefinitionChapter and before a length chapter
            // added later.
            CMAutoControlsContainer<CMControl> multiplicityOptionsChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

            // Replaces the panel field, so the evaluators and handlers below, which read
            // allowMultipleAnswers, see this new checkbox.
            allowMultipleAnswers = new CCheckBoxImpl();
            allowMultipleAnswers.setLabel(new TranslatableLabel("qlfConstituent.answerDefinition.allowMultipleAnswers"));
            allowMultipleAnswers.setModel(new PropertyModel(object, "allowMultipleAnswers"));
            allowMultipleAnswers.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            allowMultipleAnswers.setOnValueChangedCommand(new ICommand() {
                public void execute() {

                    // The model value is unboxed here, so a null "allowMultipleAnswers" on the
                    // constituent would throw instead of counting as false.
                    if (allowMultipleAnswers.getObjectFromModel()) {
                        minRepetitionsField.setState(CControl.ControlState.ACTIVE);
                        minRepetitionsField.setRequired(true);
                        maxRepetitionsField.setState(CControl.ControlState.ACTIVE);
                        maxRepetitionsField.setRequired(true);
                    } else {
                        minRepetitionsField.setState(CControl.ControlState.INACTIVE);
                        minRepetitionsField.setRequired(false);
                        maxRepetitionsField.setState(CControl.ControlState.INACTIVE);
                        maxRepetitionsField.setRequired(false);
                        // Clearing both bounds leaves no stale repetition limits when only a
                        // single answer is allowed.
                        minRepetitionsField.setObjectToModel(null);
                        maxRepetitionsField.setObjectToModel(null);
                    }
                    // Rebuilds the whole area even after the states were set above, because the
                    // style choices depend on the flag. Example: unchecking clears both bounds,
                    // and the rebuild then offers radio buttons or drop-down instead of list box
                    // or check box.
                    refreshControls();
                }
            });
            multiplicityOptionsChapter.addControl((CMControl) allowMultipleAnswers);

            // Subclasses put extra controls between the checkbox and the separator;
            // SetOfPossibleAnswerStrategy puts its style dropdown here.
            additionalControlsFirstColumn(multiplicityOptionsChapter);

            multiplicityOptionsChapter.addControl((CMControl) new CSeparatorImpl());

            minRepetitionsField = new CTextFieldImpl();
            minRepetitionsField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.minRepetitions"));
            minRepetitionsField.setModel(new PropertyModel(object, "minNumberOfRepetitions"));
            // Inclusive range 0 through 4000 for the minimum count of answers.
            minRepetitionsField.addValidators(new RangeValidator(0, 4000));
            // In BoxMode.EDIT with the flag false the field is inactive; in other box modes, or
            // with the flag true, the mapping evaluator decides. equals(false) compares the boxed
            // model value.
            minRepetitionsField.setStateEvaluator(new MappingStateEvaluator() {
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && allowMultipleAnswers.getObjectFromModel().equals(false)) {
                        return CControl.ControlState.INACTIVE;
                    } else {
                        return super.evaluate(mode);
                    }
                }

            });
            // Added after the separator, so both repetition fields sit below the style choice that
            // the hook may add.
            multiplicityOptionsChapter.addControl(minRepetitionsField);

            maxRepetitionsField = new CTextFieldImpl();
            maxRepetitionsField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.maxRepetitions"));
            maxRepetitionsField.setModel(new PropertyModel(object, "maxNumberOfRepetitions"));
            // Same 0 through 4000 range as the minimum; checkBeforeSave separately rejects a
            // minimum above the maximum.
            maxRepetitionsField.addValidators(new RangeValidator(0, 4000));
            maxRepetitionsField.setStateEvaluator(new MappingStateEvaluator() {
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && allowMultipleAnswers.getObjectFromModel().equals(false)) {
                        return CControl.ControlState.INACTIVE;
                    } else {
                        return super.evaluate(mode);
                    }
                }

            });
            multiplicityOptionsChapter.addControl(maxRepetitionsField);

            // Sets the start state from the stored flag, because the change handler runs only when
            // the user changes the value.
            if (!allowMultipleAnswers.getObjectFromModel()) {
                minRepetitionsField.setState(CControl.ControlState.INACTIVE);
                maxRepetitionsField.setState(CControl.ControlState.INACTIVE);
            } else {
                minRepetitionsField.setRequired(true);
                maxRepetitionsField.setRequired(true);
            }

            singleLayoutChapter.addControl(multiplicityOptionsChapter);
        }
    }

    /**
     * Attachments are always treated as multiple answers. The checkbox is read-only and forced to
     * true, and both repetition bounds are required, each within 0 through 4000.
     */
    private class AttachmentStrategy extends AnswerDefinitionStrategy {

        protected AttachmentStrategy(IAnswerConstraint constraint) {
            super(constraint);
        }

        @Override
        public void init() {
            // The assert runs only when assertions are enabled; it documents that
            // initControlsContainer has already created the chapter.
            assert answerDefinitionChapter != null;
            answerDefinitionChapter.removeAllControls();

            // Builds its own checkbox straight into answerDefinitionChapter, with no change
            // handler, no style choice and no length field, instead of calling
            // addAllowMultipleAnswersControl.
            allowMultipleAnswers = new CCheckBoxImpl();
            allowMultipleAnswers.setLabel(new TranslatableLabel("qlfConstituent.answerDefinition.allowMultipleAnswers"));
            allowMultipleAnswers.setModel(new PropertyModel(object, "allowMultipleAnswers"));
            allowMultipleAnswers.setState(CControl.ControlState.READONLY);
            // The checkbox is read-only, so the shown value cannot be changed by the user here.
            allowMultipleAnswers.setValue(true);
            answerDefinitionChapter.addControl((CMControl) allowMultipleAnswers);

            answerDefinitionChapter.addControl((CMControl) new CSeparatorImpl());

            minRepetitionsField = new CTextFieldImpl();
            minRepetitionsField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.minRepetitions"));
            minRepetitionsField.setModel(new PropertyModel(object, "minNumberOfRepetitions"));
            minRepetitionsField.addValidators(new RangeValidator(0, 4000));
            // Same evaluator as the shared multiplicity controls: in BoxMode.EDIT a false flag on
            // the constituent makes the field inactive.
            minRepetitionsField.setStateEvaluator(new MappingStateEvaluator() {
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && allowMultipleAnswers.getObjectFromModel().equals(false)) {
                        return CControl.ControlState.INACTIVE;
                    } else {
                        return super.evaluate(mode);
                    }
                }

            });
            answerDefinitionChapter.addControl(minRepetitionsField);

            maxRepetitionsField = new CTextFieldImpl();
            maxRepetitionsField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.maxRepetitions"));
            maxRepetitionsField.setModel(new PropertyModel(object, "maxNumberOfRepetitions"));
            maxRepetitionsField.addValidators(new RangeValidator(0, 4000));
            maxRepetitionsField.setStateEvaluator(new MappingStateEvaluator() {
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && allowMultipleAnswers.getObjectFromModel().equals(false)) {
                        return CControl.ControlState.INACTIVE;
                    } else {
                        return super.evaluate(mode);
                    }
                }

            });
            answerDefinitionChapter.addControl(maxRepetitionsField);


            // Explicit states here win over the initial state, so both bounds start editable and
            // required.
            minRepetitionsField.setState(CControl.ControlState.ACTIVE);
            minRepetitionsField.setRequired(true);
            maxRepetitionsField.setState(CControl.ControlState.ACTIVE);
            maxRepetitionsField.setRequired(true);
        }

    }

    /**
     * Text answers: maximum character count from 0 through 4000, single or multi-line style,
     * trailing text, and a pattern that must be a valid regular expression no longer than 256
     * characters.
     */
    private class TextStrategy extends AnswerDefinitionStrategy {

        protected TextStrategy(IAnswerConstraint constraint) {
            super(constraint);
        }

        public void init() {
            assert answerDefinitionChapter != null;
            answerDefinitionChapter.removeAllControls();
            // Maximum answer length, stored on the constraint's "maxLength" and limited to 0
            // through 4000 by two long-based validators; 4001 is rejected.
            CTextField<Number> maxChatactersNumField = new CTextFieldImpl();
            maxChatactersNumField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.maxCharNum"));
            maxChatactersNumField.setModel(new PropertyModel(constraint, "maxLength"));
            maxChatactersNumField.addValidators(NumberValidator.minimum(0L));
            maxChatactersNumField.addValidators(NumberValidator.maximum(4000L));
            answerDefinitionChapter.addControl(maxChatactersNumField);

            CDropDown<ChoiseType> choiseTypeDropDown = new CDropDownImpl();
            // Only the two text styles are offered; the list-style and choice styles belong to
            // other constraint kinds.
            choiseTypeDropDown.setAvailableValues(Arrays.asList(new ChoiseType[]{ChoiseType.SINGLE_LINE, ChoiseType.MULTI_LINE}));

            // When the presentment style is not one of the two text styles, for example a leftover
            // choice style, the style is reset to single line and the multi-line flag is cleared
            // to match.
            if (!choiseTypeDropDown.getAvailableValues().contains(object.getPresentmentType().getChoiseType())) {
                // Runs while the controls are built, so opening a text constituent can already
                // change its presentment type and multi-line flag.
                object.getPresentmentType().setChoiseType(ChoiseType.SINGLE_LINE);
                ((IText) constraint).setMultiLineText(false);
            }
            choiseTypeDropDown.setAllowedNullSelection(false);

            choiseTypeDropDown.setLabel(new TranslatableLabel("characterQuestion.subtab.presentment.presentmentStyle"));
            // The model keeps the constraint's multi-line flag and the presentment style in step
            // in both directions.
            choiseTypeDropDown.setModel(new Model<ChoiseType>() {

                @Override
                public ChoiseType getObject() {
                    // The shown value comes from the constraint's flag alone. Example: flag true
                    // gives MULTI_LINE even when the presentment type holds another style.
                    if (((IText) constraint).isMultiLineText()) {
                        return ChoiseType.MULTI_LINE;
                    } else {
                        return ChoiseType.SINGLE_LINE;
                    }
                }

                @Override
                public void setObject(ChoiseType object) {
                    // The parameter named object shadows the panel field, so the constituent is
                    // reached through QLFConstituentModalPanel.this.object.
                    if (object.equals(ChoiseType.MULTI_LINE)) {
                        ((IText) constraint).setMultiLineText(true);
                        QLFConstituentModalPanel.this.object.getPresentmentType().setChoiseType(ChoiseType.MULTI_LINE);
                    } else {
                        ((IText) constraint).setMultiLineText(false);
                        QLFConstituentModalPanel.this.object.getPresentmentType().setChoiseType(ChoiseType.SINGLE_LINE);
                    }
                }
            });
            answerDefinitionChapter.addControl(choiseTypeDropDown);

            answerDefinitionChapter.addControl((CMControl) new CSeparatorImpl());

            CSmartMultiLanguageField textAfterField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
            textAfterField.setLabel(new TranslatableLabel("modalPanel.mainChapter.textAfterQuestion"));
            // Bound to the constituent, not to the constraint, so NumberStrategy's field of the
            // same label edits the same "textAfterAnswer" value.
            textAfterField.setModel(new PropertyModel(object, "textAfterAnswer"));
            textAfterField.addValidators(new MultiLanguageStringMaximumLengthValidator(4000));
            answerDefinitionChapter.addControl((CMControl) textAfterField);

            CTextField logicalExpressionField = new CTextFieldImpl();
            logicalExpressionField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.logicExpression"));
            // The pattern is stored in the constraint's "logicExpression" property.
            logicalExpressionField.setModel(new PropertyModel(constraint, "logicExpression"));
            // Length is checked separately from validity: a 300-character pattern fails here even
            // when it is a valid expression.
            logicalExpressionField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
            logicalExpressionField.addValidators(new AbstractValidator() {
                @Override
                protected void onValidate(IValidatable validatable) {
                    // An empty pattern is allowed, and only a non-null value is checked.
                    if (validatable.getValue() != null) {
                        // The value is cast to String, and the check is delegated to
                        // RegularExpressionUtil.isRegExpValid.
                        if (!RegularExpressionUtil.isRegExpValid((String) validatable.getValue())) {
                            // Reports the failure under the key returned by resourceKey below.
                            error(validatable);
                        }
                    }
                }

                @Override
                public String resourceKey() {
                    return "exception.qlf.wrong.regular.expression";
                }
            });
            answerDefinitionChapter.addControl(logicalExpressionField);

            // Text answers always show the length field.
            addFieldLengthControl(true);
        }
    }

    /**
     * Number answers: min and max values within the 32-bit int range, and a required decimal count
     * of zero or more. The check that max is not below min happens in checkBeforeSave.
     */
    private class NumberStrategy extends AnswerDefinitionStrategy {

        protected NumberStrategy(IAnswerConstraint constraint) {
            super(constraint);
        }

        @SuppressWarnings("unchecked")
        public void init() {
            assert answerDefinitionChapter != null;
            answerDefinitionChapter.removeAllControls();

            // Lower bound of a number answer, stored in the constraint's "minValue".
            CTextField minChatactersNumField = new CTextFieldImpl();
            minChatactersNumField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.minValNum"));
            minChatactersNumField.setModel(new PropertyModel(constraint, "minValue"));
            // The two validators span the full 32-bit int range, -2147483648 through 2147483647;
            // 3000000000 is rejected.
            minChatactersNumField.addValidators(NumberValidator.minimum(-2147483648L));
            minChatactersNumField.addValidators(NumberValidator.maximum(2147483647L));
            answerDefinitionChapter.addControl(minChatactersNumField);

            CTextField maxChatactersNumField = new CTextFieldImpl();
            maxChatactersNumField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.maxValNum"));
            // Upper bound, stored in "maxValue", with the same int range as the lower bound.
            maxChatactersNumField.setModel(new PropertyModel(constraint, "maxValue"));
            maxChatactersNumField.addValidators(NumberValidator.minimum(-2147483648L));
            maxChatactersNumField.addValidators(NumberValidator.maximum(2147483647L));
            answerDefinitionChapter.addControl(maxChatactersNumField);

            answerDefinitionChapter.addControl((CMControl) new CSeparatorImpl());

            CSmartMultiLanguageField textAfterField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
            textAfterField.setLabel(new TranslatableLabel("modalPanel.mainChapter.textAfterQuestion"));
            textAfterField.setModel(new PropertyModel(object, "textAfterAnswer"));
            textAfterField.addValidators(new MultiLanguageStringMaximumLengthValidator(4000));
            answerDefinitionChapter.addControl((CMControl) textAfterField);

            // Count of decimal places, stored in "decimals". It is required, and the range
            // validator allows 0 up to Integer.MAX_VALUE, so -1 is rejected.
            CTextField numOfDigitsField = new CTextFieldImpl();
            numOfDigitsField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.decimalsNum"));
            numOfDigitsField.setModel(new PropertyModel(constraint, "decimals"));
            numOfDigitsField.addValidators(new RangeValidator(0, Integer.MAX_VALUE));
            numOfDigitsField.setRequired(true);
            answerDefinitionChapter.addControl(numOfDigitsField);

            // Number answers always show the length field.
            addFieldLengthControl(true);
        }

    }

    /**
     * Date answers. Series renewal is allowed only when only future dates are allowed. The trigger
     * name and the renewal period are editable only when series renewal is on.
     */
    private class DateStrategy extends AnswerDefinitionStrategy {
        /**
         * Kept as fields because the change handlers of one control change the states of the
         * others, and those handlers run after init has created all three.
         */
        CCheckBox seriesRenewCheckBox;
        CTextField triggerNamesField;
        CTimePeriodImpl timePeriodControl;

        protected DateStrategy(IAnswerConstraint constraint) {
            super(constraint);
        }

        public void init() {
            assert answerDefinitionChapter != null;
            answerDefinitionChapter.removeAllControls();

            // Created before the future-dates checkbox, whose handler changes seriesRenewCheckBox.
            addAllowSeriesRenew(answerDefinitionChapter);
            answerDefinitionChapter.addControl((CMControl) new CSeparatorImpl());

            final CCheckBox allowFutureDates = new CCheckBoxImpl();
            allowFutureDates.setLabel(new TranslatableLabel("qlfQuestion.allowOnlyFutureDates.label"));
            // Bound to the constraint's "onlyAllowFutureDates", which the renewal evaluators read.
            allowFutureDates.setModel(new PropertyModel(object.getAnswerConstraint(), "onlyAllowFutureDates"));
            allowFutureDates.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            allowFutureDates.setOnValueChangedCommand(new ICommand() {
                public void execute() {
                    // Checking future dates activates the renewal checkbox and the trigger field,
                    // unchecking makes both inactive; the period control is changed by the renewal
                    // checkbox's handler instead.
                    if (allowFutureDates.getObjectFromModel()) {
                        seriesRenewCheckBox.setState(CControl.ControlState.ACTIVE);
                        triggerNamesField.setState(CControl.ControlState.ACTIVE);
                    } else {
                        seriesRenewCheckBox.setState(CControl.ControlState.INACTIVE);
                        triggerNamesField.setState(CControl.ControlState.INACTIVE);
                    }
                }
            });
            answerDefinitionChapter.addControl((CMControl) allowFutureDates);
            addTriggerName(answerDefinitionChapter);
            addTimePeriodControl(answerDefinitionChapter);

            addFieldLengthControl(true);
        }

        private void addAllowSeriesRenew(CMAutoControlsContainer chapterControl) {
            seriesRenewCheckBox = new CCheckBoxImpl();
            // The shared evaluator makes the checkbox inactive while future dates are not limited.
            seriesRenewCheckBox.setStateEvaluator(new DateRenewalStateEvaluator());
            seriesRenewCheckBox.setLabel(new TranslatableLabel("dateQuestion.subtab.answerConsequences.renewSeries"));
            // The model is bound to the constraint cast to QLFDate, so this strategy needs a
            // QLFDate constraint; refreshControls picks it only in that case.
            seriesRenewCheckBox.setModel(new PropertyModel(
                    (QLFDate) object.getAnswerConstraint(), "seriesRenew"));
            seriesRenewCheckBox.clearUnsavedUserInput();
            seriesRenewCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            seriesRenewCheckBox.setOnValueChangedCommand(new ICommand() {
                public void execute() {
                    // Turning renewal on activates the trigger field and the period; turning it
                    // off makes both inactive.
                    if (seriesRenewCheckBox.getObjectFromModel()) {
                        triggerNamesField.setState(CControl.ControlState.ACTIVE);
                        timePeriodControl.setState(CControl.ControlState.ACTIVE);
                    } else {
                        triggerNamesField.setState(CControl.ControlState.INACTIVE);
                        timePeriodControl.setState(CControl.ControlState.INACTIVE);
                    }
                }
            });
            // Sets the start state to match the evaluator, because the change handler covers only
            // later changes.
            if (((QLFDate) object.getAnswerConstraint()).isOnlyAllowFutureDates() == false) {
                seriesRenewCheckBox.setState(CControl.ControlState.INACTIVE);
            }
            chapterControl.addControl((CMControl) seriesRenewCheckBox);
        }

        private void addTriggerName(CMAutoControlsContainer chapterControl) {
            triggerNamesField = new CTextFieldImpl();
            // Two gates in a row: renewal off gives INACTIVE here, and otherwise the parent
            // evaluator makes the field inactive while future dates are not limited.
            triggerNamesField.setStateEvaluator(new DateRenewalStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                    if (!((QLFDate) object.getAnswerConstraint()).isSeriesRenew()) {
                        return CControl.ControlState.INACTIVE;
                    }
                    return super.evaluate(boxModeHolder);
                }
            });
            triggerNamesField.setLabel(new TranslatableLabel("dateQuestion.subtab.answerConsequences.trigger"));
            triggerNamesField.setModel(new PropertyModel((QLFDate) object.getAnswerConstraint(), "triggerName"));
            // The trigger name is limited to 1000 characters.
            triggerNamesField.addValidators(StringValidator.maximumLength(1000));
            chapterControl.addControl(triggerNamesField);
            triggerNamesField.setRequired(true);

            // When renewal is off, any stored trigger name is cleared.
            if (((QLFDate) object.getAnswerConstraint()).isSeriesRenew() == false) {
                triggerNamesField.setState(CControl.ControlState.INACTIVE);
                triggerNamesField.setObjectToModel(null);
            }
        }

        private void addTimePeriodControl(CMAutoControlsContainer chapterControl) {

            // An anonymous subclass restricts the offered time units to day, week, month and year.
            timePeriodControl = new CTimePeriodImpl() {

                protected List getAvailableDimentions() {
                    return Arrays.asList(new TimeScaleDimension[]{
                            TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                            TimeScaleDimension.MONTH, TimeScaleDimension.YEAR
                    });
                }
            };

            timePeriodControl.setLabelKey("dateQuestion.subtab.answerConsequences.renewPeriod");
            // The period is stored in the constraint's "renewPeriod".
            timePeriodControl.setModel(new PropertyModel((QLFDate) object.getAnswerConstraint(), "renewPeriod"));
            timePeriodControl.clearUnsavedUserInput();

            // Same two gates as the trigger field: renewal must be on and future dates limited
            // before the default evaluator decides.
            timePeriodControl.setStateEvaluator(new DateRenewalStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                    if (!((QLFDate) object.getAnswerConstraint()).isSeriesRenew()) {
                        return CControl.ControlState.INACTIVE;
                    }
                    return super.evaluate(boxModeHolder);
                }
            });

            // The start state follows the stored renewal flag, because the checkbox handler covers
            // only later changes.
            if (((QLFDate) object.getAnswerConstraint()).isSeriesRenew()) {
                timePeriodControl.setState(CControl.ControlState.ACTIVE);
            } else {
                timePeriodControl.setState(CControl.ControlState.INACTIVE);
            }
            chapterControl.addControl((CMControl) timePeriodControl);
            timePeriodControl.setRequired(true);
        }

        /**
         * Shared gate for the date controls: inactive unless only future dates are allowed.
         */
        private class DateRenewalStateEvaluator extends DefaultStateEvaluator {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Example: with onlyAllowFutureDates false every control using this evaluator is
                // INACTIVE, whatever the box mode; with it true the default evaluator decides.
                if (((QLFDate) object.getAnswerConstraint()).isOnlyAllowFutureDates() == false) {
                    return CControl.ControlState.INACTIVE;
                }
                return super.evaluate(boxModeHolder);
            }
        }
    }

    /**
     * Lets the user edit the list of possible answers. Each menu action changes the constraint,
     * then reloads the sorted list into the grid so the shown order matches the stored order.
     */
    private class SetOfPossibleAnswerStrategy extends AnswerDefinitionStrategy {

        protected SetOfPossibleAnswerStrategy(IAnswerConstraint constraint) {
            super(constraint);
        }

        public void init() {
            assert answerDefinitionChapter != null;

            // The grid shows one column, the answer's "title"; column captions are looked up
            // through the prefix caption mapper.
            String[] answersColumns = new String[]{"title"};
            // The grid holds the sorted list taken now. It does not follow the constraint by
            // itself, so each menu action below sets a fresh sorted list after changing the
            // constraint.
            final SimpleCollectionGrid<IPossibleAnswer> answers = new SimpleCollectionGrid<IPossibleAnswer>(answersColumns,
                    ((ISetOfPossibleAnswers) object.getAnswerConstraint()).getSortedPossibleAnswers(),
                    new PrefixCaptionMapper("simpleTableColumn.possibleAnswer."));

            // Both final locals are captured by the menu commands, which replace the grid's
            // collection and flag its model as changed after each edit.
            final CGrid answersGrid = new CGridImpl();
            answersGrid.setObjectToModel(answers);
            answersGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(object, "answerConstraint"));

            answersGrid.setLabelKey("grid.possibleAnswers.title");

            Menu gridBottomMenu = new Menu();
            // Creates an unsaved answer and opens the possible-answer panel for it; the answer
            // joins the constraint only when that panel's save command runs.
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.new", new ICommand() {

                public void execute() {
                    IPossibleAnswer answer = new QLFPossibleAnswer();

                    QLFPossibleAnswerModalPanel4ComplexType modalPanel = new QLFPossibleAnswerModalPanel4ComplexType(
                            new TranslatableLabel("modalPanel.possibleAnswers.title.new"), answer, false);
                    modalPanel.setSaveCommand(new SavePossibleAnswerCommand(answer) {

                        public void execute() {
                            ((ISetOfPossibleAnswers) object.getAnswerConstraint()).addPossibleAnswer(getAnswer());

                            // Reloads the sorted answers and flags the grid's model as changed, so
                            // the new answer shows in its stored position.
                            answers.setObjectCollection(((ISetOfPossibleAnswers) object.getAnswerConstraint()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                        }
                    });
                    // The panel's owner is reached through the container's parent.
                    modalPanel.show(((QLFConstituentModalPanel) controlsContainer.getParentObject()).getOwner());
                }
            }, false));

            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.edit", new ICommand() {

                public void execute() {
                    // Opens one edit panel per selected row; with no selection nothing happens.
                    if ((answers.getSelectedRows() != null) && (answers.getSelectedRows().size() > 0)) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            final IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();

                            final QLFPossibleAnswerModalPanel4ComplexType modalPanel = new QLFPossibleAnswerModalPanel4ComplexType(
                                    new TranslatableLabel("modalPanel.possibleAnswers.title.edit"), answer, true);
                            modalPanel.setSaveCommand(new SavePossibleAnswerCommand(answer) {

                                // When the edited answer is no longer in the set, it is added
                                // again, so saving an edit never drops the answer.
                                public void execute() {
                                    // Adds the edited answer back when the set does not contain
                                    // it, as found by the set's contains check.
                                    if (!((ISetOfPossibleAnswers) object.getAnswerConstraint())
                                            .getPossibleAnswers().contains(modalPanel.getPossibleAnswer())) {
                                        ((ISetOfPossibleAnswers) object.getAnswerConstraint())
                                                .addPossibleAnswer(modalPanel.getPossibleAnswer());
                                    }

                                    answers.setObjectCollection(((ISetOfPossibleAnswers) object.getAnswerConstraint()).getSortedPossibleAnswers());
                                    answersGrid.setModelChanged(true);
                                }
                            });
                            modalPanel.show(((QLFConstituentModalPanel) controlsContainer.getParentObject()).getOwner());
                        }
                    }
                }
            }, false));

            // Moves each selected answer up by one step, in selection order, reloading the grid
            // after each move.
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.up", new ICommand() {

                public void execute() {
                    if ((answers.getSelectedRows() != null) && (answers.getSelectedRows().size() > 0)) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            final IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();

                            ((ISetOfPossibleAnswers) object.getAnswerConstraint()).moveUp(answer);

                            answers.setObjectCollection(((ISetOfPossibleAnswers) object.getAnswerConstraint()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                        }
                    }
                }
            }, false));

            // Moves each selected answer down by one step, in selection order, reloading the grid
            // after each move.
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.down", new ICommand() {

                public void execute() {
                    if ((answers.getSelectedRows() != null) && (answers.getSelectedRows().size() > 0)) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            final IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();

                            ((ISetOfPossibleAnswers) object.getAnswerConstraint()).moveDown(answer);

                            answers.setObjectCollection(((ISetOfPossibleAnswers) object.getAnswerConstraint()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                        }
                    }
                }
            }, false));

            // Removes each selected answer from the constraint and reloads the grid after each
            // removal; checkBeforeSave later rejects a set left empty.
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.delete", new ICommand() {

                public void execute() {
                    if ((answers.getSelectedRows() != null) && (answers.getSelectedRows().size() > 0)) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            final IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();

                            ((ISetOfPossibleAnswers) object.getAnswerConstraint()).removePossibleAnswer(answer);

                            answers.setObjectCollection(((ISetOfPossibleAnswers) object.getAnswerConstraint()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                        }
                    }
                }
            }, false));
            // The menu is attached to the grid model, which the grid control shows below its rows.
            answers.setBottomMenu(gridBottomMenu);
            answerDefinitionChapter.addControl((CMControl) answersGrid);

            // The multiplicity chapter, with the style dropdown from the hook, follows the grid;
            // the length chapter is added last.
            addAllowMultipleAnswersControl();
            // The length field is hidden for radio buttons and check boxes.
            addFieldLengthControl(!object.getPresentmentType().getChoiseType().equals(ChoiseType.RADIO_BUTTONS) &&
                    !object.getPresentmentType().getChoiseType().equals(ChoiseType.CHECK_BOX));

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void additionalControlsFirstColumn(CMAutoControlsContainer container) {

            // The style list depends on the constituent's flag read at build time; the checkbox
            // handler rebuilds the area, so a change of the flag also changes this list.
            CDropDown<ChoiseType> choiseTypeDropDown = new CDropDownImpl();
            // available styles depend on whether multiple answers are allowed
            if (object.isAllowMultipleAnswers()) {
                choiseTypeDropDown.setAvailableValues(Arrays.asList(
                        new ChoiseType[]{ChoiseType.LIST_BOX, ChoiseType.CHECK_BOX}));
            } else {
                choiseTypeDropDown.setAvailableValues(Arrays.asList(
                        new ChoiseType[]{ChoiseType.RADIO_BUTTONS, ChoiseType.DROP_DOWN}));
            }

            // if the current style is not available, fall back to a default one
            if (!choiseTypeDropDown.getAvailableValues().contains(object.getPresentmentType().getChoiseType())) {

                // Falls back to the first style of the offered pair. Example: flag false and style
                // LIST_BOX give RADIO_BUTTONS, and both repetition bounds are cleared.
                if (allowMultipleAnswers.getObjectFromModel())
                    object.getPresentmentType().setChoiseType(ChoiseType.LIST_BOX);
                else {
                    object.getPresentmentType().setChoiseType(ChoiseType.RADIO_BUTTONS);
                    object.setMaxNumberOfRepetitions(null);
                    object.setMinNumberOfRepetitions(null);

                }
            }
            choiseTypeDropDown.setAllowedNullSelection(false);

            choiseTypeDropDown.setLabel(new TranslatableLabel("question.subtab.presentment.style"));
            // Bound straight to the presentment type's "choiseType", unlike the text strategy's
            // derived model.
            choiseTypeDropDown.setModel(new PropertyModel(object.getPresentmentType(), "choiseType"));
            choiseTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            choiseTypeDropDown.setOnValueChangedCommand(new ICommand() {
                public void execute() {

                    // Only shows or hides the length field, with no rebuild. fieldLengthField is
                    // created later in init, after this hook, but the handler runs only on a user
                    // change, by which time it exists. Example: DROP_DOWN makes the field active
                    // again.
                    if (object.getPresentmentType().getChoiseType().equals(ChoiseType.RADIO_BUTTONS) ||
                            object.getPresentmentType().getChoiseType().equals(ChoiseType.CHECK_BOX)) {
                        fieldLengthField.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        fieldLengthField.setState(CControl.ControlState.ACTIVE);
                    }
                }
            });
            container.addControl(choiseTypeDropDown);
        }
    }

    /**
     * Entity answers: object type, region sub-type and linked question, then the multiple-answers
     * and length controls.
     */
    private class EntityStrategy extends AnswerDefinitionStrategy {

        protected EntityStrategy(IAnswerConstraint constraint) {
            super(constraint);
        }

        public void init() {
            assert answerDefinitionChapter != null;
            answerDefinitionChapter.removeAllControls();

            // Object type first, then the region controls, then the shared multiplicity and length
            // controls, which go into their own chapters below.
            addObjectTypeDropDown();
            addRegionRestrictionControls();

            addAllowMultipleAnswersControl();
            addFieldLengthControl(true);
        }

        private void addObjectTypeDropDown() {

            // Required, with five selectable business classes and no empty choice.
            final CDropDown<BusinessClass> objectTypeDropDown = new CDropDownImpl();
            objectTypeDropDown.setRequired(true);
            objectTypeDropDown.setLabel(new TranslatableLabel("qlfConstituent.answerDefinition.objectType"));
            objectTypeDropDown.setAllowedNullSelection(false);
            objectTypeDropDown.setAvailableValues(Arrays.asList(BusinessClass.SUPPLIER, BusinessClass.REGION, BusinessClass.MATERIAL_GROUP, BusinessClass.ORGANIZATION, BusinessClass.INTERNAL_PERSON));

            objectTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            objectTypeDropDown.setOnValueChangedCommand(new ICommand() {

                // Runs after the user picks a type; the model is attached further below, before
                // any such change can happen.
                public void execute() {
                    // Any type other than REGION resets the sub-type to COUNTRIES_ONLY.
                    if (!objectTypeDropDown.getObjectFromModel().equals(BusinessClass.REGION)) {
                        ((IObjectSelection) object.getAnswerConstraint()).setRegionSubType(RegionSubType.COUNTRIES_ONLY);
                    }
                    // Rebuilds so the region sub-type dropdown and linked question follow the new
                    // type.
                    refreshControls();
                }
            });

            objectTypeDropDown.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    // The object type can change only while the constituent is new.
                    if (!object.isNew()) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            });

            // Sets the read-only state at build time; the evaluator above keeps it on later
            // evaluations.
            if (!object.isNew()) {
                objectTypeDropDown.setState(CControl.ControlState.READONLY);
            }

            // The selected type is stored in the constraint's "typeOfSelectedObject".
            objectTypeDropDown.setModel(new PropertyModel(object.getAnswerConstraint(), "typeOfSelectedObject"));
            answerDefinitionChapter.addControl(objectTypeDropDown);
        }

        /**
         * Reads the current constraint, so it reflects a type chosen since the build; enum
         * constants are compared by identity.
         */
        protected boolean isRegionEntity() {
            if (((IObjectSelection) object.getAnswerConstraint()).getTypeOfSelectedObject() == BusinessClass.REGION)
                return true;
            return false;
        }

        /**
         * True only for a region selection limited to countries that allows a single answer. These
         * constituents are the candidates for a linked question.
         */
        protected boolean isSingleCountriesOnlyConstituent(Constituent constituent) {
            // The nested ifs equal one conjunction. Example: a region selection limited to
            // countries with multiple answers allowed returns false.
            if (constituent.getAnswerConstraint() instanceof IObjectSelection)
                if (((IObjectSelection) constituent.getAnswerConstraint()).getTypeOfSelectedObject() == BusinessClass.REGION)
                    if (((IObjectSelection) constituent.getAnswerConstraint()).getRegionSubType() == RegionSubType.COUNTRIES_ONLY)
                        if (!constituent.isAllowMultipleAnswers())
                            return true;
            return false;
        }

        protected void addRegionRestrictionControls() {
            final CDropDownImpl regionSubTypeDropDown = new CDropDownImpl();
            regionSubTypeDropDown.setLabelKey("qlfQuestion.subtab.answerDefinition.regionSubType");
            regionSubTypeDropDown.setAllowedNullSelection(false);
            // Every RegionSubType constant is offered, shown without localisation.
            regionSubTypeDropDown.setAvailableValues(Arrays.asList(RegionSubType.values()));
            // The nested property path is evaluated against the constituent on each access, so it
            // follows whatever constraint the constituent holds.
            regionSubTypeDropDown.setModel(new PropertyModel(object, "answerConstraint.regionSubType"));
            regionSubTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);


            regionSubTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            regionSubTypeDropDown.setOnValueChangedCommand(new ICommand() {

                public void execute() {
                    // The linked question is kept only for STATES_ONLY. Any change to the sub-type
                    // empties the possible selections.
                    if (regionSubTypeDropDown.getObjectFromModel() != RegionSubType.STATES_ONLY) {
                        ((IObjectSelection) object.getAnswerConstraint()).setLinkedQuestionPointer(null);
                    }
                    ((QLFObjectSelection) object.getAnswerConstraint()).setPossibleObjectSelections(new HashSet<>());
                }
            });
            regionSubTypeDropDown.setStateEvaluator(new DefaultStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                    // Hidden for any object type other than REGION, both at build time below and
                    // on later evaluations.
                    if (!isRegionEntity())
                        return CControl.ControlState.INVISIBLE;
                    return super.evaluate(boxModeHolder);
                }
            });

            if (!isRegionEntity())
                regionSubTypeDropDown.setState(CControl.ControlState.INVISIBLE);

            answerDefinitionChapter.addControl(regionSubTypeDropDown);

            answerDefinitionChapter.addControl((CMControl) new CSeparatorImpl());

            CLabelImpl helpingLabel = new CLabelImpl();
            answerDefinitionChapter.addControl((CMControl) helpingLabel);

            CDropDownImpl<Constituent> linkedQuestionDropDown = new CDropDownImpl<Constituent>();
            // Options show each constituent's translated title as returned by getTranslation, with
            // no further localisation.
            linkedQuestionDropDown.setValueRenderer(new DefaultOptionRenderer<Constituent>() {
                @Override
                protected String representForDisplaying(Constituent valueToRepresent) {
                    return valueToRepresent.getTitle().getTranslation();
                }
            }.setLocalizeDisplayingRepresentation(false));

            // Candidates come only from the complexType passed to the three-argument constructor.
            List<Constituent> countryConstituents = Lists.newArrayList(Iterables.filter(complexType.getConstituents(),
                    new Predicate<Constituent>() {
                        @Override
                        public boolean apply(@Nullable Constituent input) {
                            return isSingleCountriesOnlyConstituent(input);
                        }
                    }));
            // The candidate list is taken at build time and refreshed only by a rebuild.
            linkedQuestionDropDown.setAvailableValues(countryConstituents);
            linkedQuestionDropDown.setLabelKey("qlfQuestion.subtab.answerDefinition.linkedQuestionSingleSelect");

            // The chosen constituent is stored in the constraint's "linkedConstituent".
            linkedQuestionDropDown.setModel(new PropertyModel(object, "answerConstraint.linkedConstituent"));
            answerDefinitionChapter.addControl(linkedQuestionDropDown);

            // Required is set regardless of visibility; the evaluator below shows the dropdown
            // only for STATES_ONLY.
            linkedQuestionDropDown.setRequired(true);

            // The linked question is shown only for STATES_ONLY. It is required when shown.
            linkedQuestionDropDown.setStateEvaluator(new DefaultStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                    if (((QLFObjectSelection) object.getAnswerConstraint()).getRegionSubType() != RegionSubType.STATES_ONLY) {
                        return CControl.ControlState.INVISIBLE;
                    }
                    return super.evaluate(boxModeHolder);
                }
            });
        }

    }

    /**
     * Init buttons, for the panel.
     */
    protected void initButtons() {
        // first of all removes all buttons already available;
        removeAllButtons();

        // then add new buttons:
        // *** "Save & Close" button ***
        this.addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            // Save & Close. An exception from checkBeforeSave leaves this method before close(),
            // so the panel stays open.
            public void execute() {

                // Validation comes before close(), so a failed check leaves the panel open with
                // the user's input.
                checkBeforeSave();

                // The panel closes before the save command runs.
                close();
                // The save command is optional here; without it the button just validates and
                // closes.
                if (saveCommand != null) {
                    saveCommand.execute();
                }
            }
        }, true));

        // adding "Save & New" button:
        if (mode != QLFComplexTypeConstituentsSubTab.ConstituentEditMode.Edit) {

            // Offered only when the mode is not Edit, so chained adding is available from Add
            // mode.
            this.addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
                public void execute() {

                    // The check must come first, because when it fails nothing is saved and no
                    // follow-up panel opens.
                    checkBeforeSave();

                    // The current constituent is saved before the follow-up panel is prepared.
                    if (saveCommand != null) {
                        saveCommand.execute();
                    }

                    // The owner is read before close(), and the next panel is shown on it.
                    IMFormPanel owner = getOwner();
                    close();
                    // A fresh constituent for the next panel; its initial constraint is whatever
                    // its own constructor sets.
                    Constituent constituent = new Constituent();
                    // The same save command is reused for the next panel, pointed at a fresh
                    // constituent. This line runs even when saveCommand is null, unlike the
                    // guarded call above.
                    saveCommand.setConstituent(constituent);
                    // The follow-up panel keeps the same mode and complexType, so further "Save &
                    // New" clicks keep chaining in Add mode.
                    QLFConstituentModalPanel modalPanel = new QLFConstituentModalPanel(mode, constituent, complexType);
                    modalPanel.setSaveCommand(saveCommand);
                    // Shown on the owner that was read before close().
                    modalPanel.show(owner);
                }
            }, true));
        }

        // *** "Cancel" button ***
        this.addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            // Closes without checks and without running the save command. Changes already written
            // to the constituent, such as a constraint swapped by the answer-kind dropdown, are
            // not undone here.
            public void execute() {
                close();
            }
        }, false));
    }

    /**
     * Checks that run before the save command on both save buttons. Any exception thrown here
     * stops the click before close() and before saveCommand runs, so the panel stays open. Min and
     * max repetitions are compared only when multiple answers are allowed and both are set, so a
     * null bound passes. A set of possible answers must hold at least one answer. Any other
     * INumber constraint needs max >= min when both are given, compared as doubles, so min 5 and
     * max 4.5 is rejected.
     */
    private void checkBeforeSave() {
        // Example: with multiple answers allowed, min 5 and max 3 give 5 > 3 and throw; min 3 and
        // max 5 pass. The bounds are compared through intValue.
        if (object.isAllowMultipleAnswers() &&
                object.getMaxNumberOfRepetitions() != null &&
                object.getMinNumberOfRepetitions() != null &&
                object.getMinNumberOfRepetitions().intValue() > object.getMaxNumberOfRepetitions().intValue()) {
            throw new BusinessException(new TranslatableLabel("exception.qlf.question.repetitions.min.max"));
        }
        // Matched by the concrete class here, while refreshControls matches the interface; a null
        // or empty answer collection throws.
        if (object.getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
            QLFSetOfPossibleAnswers constraint = ((QLFSetOfPossibleAnswers) object.getAnswerConstraint());
            if (constraint.getPossibleAnswers() == null || constraint.getPossibleAnswers().isEmpty()) {
                throw new IllegalObjectStateException(new TranslatableLabel("exception.qlf.answerConstraint.possibleAnswer.notPossibleAnswers"));
            }
        } else if (object.getAnswerConstraint() instanceof INumber &&
                ((INumber) object.getAnswerConstraint()).getMaxValue() != null && ((INumber) object.getAnswerConstraint()).getMinValue() != null &&
                ((INumber) object.getAnswerConstraint()).getMaxValue().doubleValue() < ((INumber) object.getAnswerConstraint()).getMinValue().doubleValue()) {
            // Thrown only for an INumber constraint that is not a QLFSetOfPossibleAnswers, since
            // the else-if is skipped once the first branch matches.
            throw new BusinessException(new TranslatableLabel("exception.qlf.question.number.max"));
        }
    }

}
