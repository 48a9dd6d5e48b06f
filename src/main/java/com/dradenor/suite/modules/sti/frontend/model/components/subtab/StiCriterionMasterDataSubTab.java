/*
 * Builds the master-data form for a criterion: key data (code, title, status, description) and an
 * answer-definition section whose content depends on the chosen answer type. initControlContainer
 * lays out the key-data chapter once, then calls initAnswerDefinitionContainer, which empties and
 * refills the answer section and runs again whenever the answer-type drop-down changes. The fields
 * answerType, allowNACheckBox, allowCommentCheckBox and commentForNADropDown link that rebuild to
 * the change handlers, and the comment-for-NA drop-down's state comes from both checkboxes plus
 * the box mode. For a set of possible answers, a grid lists the answers, and its bottom menu adds,
 * edits or deletes them.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.frontend.model.mainframe.modalpanel.StiPossibleAnswerModalPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.validate.HistorizableCodeValidator;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class StiCriterionMasterDataSubTab extends BaseHistorizableObjectBox<StiCriterion> {

  /**
   * Transparent layout for the answer section; it is cleared and refilled on every rebuild, so
   * controls placed in it do not survive an answer-type change.
   */
  private CMAutoControlsContainer<CMControl> answerDefinitionContainer;

  /**
   * Backing value for the answer-type drop-down model, read from the criterion's expected format
   * on each rebuild and overwritten by the model's setObject.
   */
  private AvailableAnswers answerType;
  /**
   * Checkboxes are kept as fields because evaluateCommentForNAState and the change handlers read
   * their current model values after construction.
   */
  private CCheckBox allowNACheckBox;
  private CCheckBox allowCommentCheckBox;
  /**
   * Remains null until initSetOfPossibleAnswerDefinition has run, which is why the allowNA handler
   * tests it before use.
   */
  private CDropDown<Boolean> commentForNADropDown;

  public StiCriterionMasterDataSubTab() {
    super(new TranslatableLabel("formPanel.stiCriterion.masterdata.subtab.title"));
  }

  @Override
  protected void initControlContainer() {
    // Single-column root that holds the key-data chapter above the answer section; it is also the
    // container made read-only at the end.
    CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
    setControlContainer(mainContainer);

    CMDoubleColumnsChapter keyDataChapter = new CDoubleColumnsChapterImpl();
    keyDataChapter.setLabelKey("formPanel.stiCriterion.chapterTitle.keyData");
    mainContainer.addControl(keyDataChapter);

    // Historizable code field
    CTextField<String> codeField = new CTextFieldImpl();
    codeField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
    keyDataChapter.addControl(codeField);
    // Additional formal validators for historizable code
    codeField.addValidators(new IValidator[]{StringValidator.maximumLength(256), new HistorizableCodeValidator((IHistorizable) getObject())});
    codeField.setRequired(true);

    CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
    titleField.bindToDomainObject("title");
    keyDataChapter.addControl(titleField);
    titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
    titleField.setRequired(true);

    // Requests for ACTIVE are ignored and return the field unchanged, so the status cannot become
    // editable when the surrounding container activates its controls; every other state is applied
    // normally.
    CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl<HistorizableObjectStatus>() {
      @Override
      public CControl<HistorizableObjectStatus> setState(CControl.ControlState state) {
        if (CControl.ControlState.ACTIVE.equals(state)) {
          return this;
        }
        return super.setState(state);
      }
    };
    // Status is read through a PropertyModel on the history description rather than through a
    // domain binding.
    statusField.setModel(new PropertyModel<>(getObject(), "historyDescription.status"));
    statusField.setValueRenderer(EnumValueRenderer.get());
    statusField.setLabel(new TranslatableLabel("formPanel.stiCriterion.status"));
    statusField.setState(CControl.ControlState.READONLY);
    keyDataChapter.addControl(statusField);

    keyDataChapter.addControl(new CSeparatorImpl());

    // Multi-language description area limited to 2000 characters and, unlike code and title, not
    // required.
    CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(StiMultilanguageString.class);
    descriptionField.bindToDomainObject("description");
    descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
    keyDataChapter.addControl(descriptionField);

    answerDefinitionContainer = new CTransparentLayoutImpl();
    answerDefinitionContainer.setLabelKey("formPanel.stiCriterion.chapterTitle.answerDefinition");
    mainContainer.addControl(answerDefinitionContainer);

    // Must run after answerDefinitionContainer is assigned, since the method clears and fills that
    // container.
    initAnswerDefinitionContainer();

    // When the history description is available, the whole form, including the answer section, is
    // switched to read-only.
    if (getObject().getHistoryDescription().isAvailable()) {
      mainContainer.setState(CControl.ControlState.READONLY);
    }
  }

  /**
   * Rebuilds the answer section from scratch: a two-column layout with the answer-type drop-down
   * and allowNA checkbox on the left and, for the set-of-possible-answers type, the comment
   * controls on the right plus a grid chapter below.
   */
  private CMAutoControlsContainer<CMControl> initAnswerDefinitionContainer() {
    // clear all related controls
    answerDefinitionContainer.removeAllControls();

    CMAutoControlsContainer<CMControl> answerDefinitionLayout = new CDoubleColumnsLayoutImpl();
    answerDefinitionContainer.addControl(answerDefinitionLayout);

    CMChapter<CMControl> leftChapter = new CChapterImpl();
    CMChapter<CMControl> rightChapter = new CChapterImpl();
    answerDefinitionLayout.addControl(leftChapter);
    answerDefinitionLayout.addControl(new CSeparatorImpl());
    answerDefinitionLayout.addControl(rightChapter);

    // For a criterion that is not new, every requested state except INACTIVE is turned into
    // READONLY; for example, a container setting ACTIVE on an existing criterion leaves this
    // drop-down read-only, so the type can be chosen only while creating.
    CDropDown<AvailableAnswers> answerTypeDropDown = new CDropDownImpl<AvailableAnswers>() {
      @Override
      public CControl<AvailableAnswers> setState(CControl.ControlState state) {
        if (!CControl.ControlState.INACTIVE.equals(state)) {
          if (!StiCriterionMasterDataSubTab.this.getObject().isNew()) {
            return super.setState(CControl.ControlState.READONLY);
          }
        }
        return super.setState(state);
      }
    };
    leftChapter.addControl(answerTypeDropDown);
    answerTypeDropDown.setLabelKey("formPanel.stiCriterion.answerType");
    answerTypeDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<StiCriterion>(getObject(), "allowComment"));
    answerTypeDropDown.setValueRenderer(EnumValueRenderer.get());
    answerTypeDropDown.setAvailableValues(Arrays.asList(AvailableAnswers.values()));
    // Null is not offered, so a type is always selected and setObject receives a non-null value
    // from user choices.
    answerTypeDropDown.setAllowedNullSelection(false);

    // getExpectedFormatForAnswer() must return a non-null format here, otherwise this line throws
    // a NullPointerException.
    answerType = getObject().getExpectedFormatForAnswer().getAnswerType();
    // The model keeps the selected type in the answerType field and, on a non-null selection,
    // replaces the criterion's expected format with whatever that type's getAnswerFormat()
    // returns.
    answerTypeDropDown.setModel(new Model<AvailableAnswers>() {
      @Override
      public AvailableAnswers getObject() {
        return answerType;
      }

      @Override
      public void setObject(AvailableAnswers object) {
        answerType = object;
        if (answerType != null) {
          StiCriterionMasterDataSubTab.this.getObject().setExpectedFormatForAnswer(answerType.getAnswerFormat());
        }
      }
    });

    // Processed immediately so the section is rebuilt as soon as the user picks another type.
    answerTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    answerTypeDropDown.setOnValueChangedCommand(new ICommand() {
      @Override
      public void execute() {
        onAnswerTypeChanging();
      }
    });

    // Explicitly makes the type read-only for existing criteria; the setState override would map
    // this call to READONLY anyway.
    if (!getObject().isNew()) {
      answerTypeDropDown.setState(CControl.ControlState.READONLY);
    }

    allowNACheckBox = new CCheckBoxImpl();
    allowNACheckBox.bindToDomainObject("allowNA");
    leftChapter.addControl(allowNACheckBox);

    allowNACheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    // Unticking allowNA forces the comment-for-NA value to false and then recomputes the drop-down
    // state in EDIT mode; the box is refreshed on success so the change becomes visible.
    allowNACheckBox.setOnValueChangedAction(new Action(new ICommand() {

      @Override
      public void execute() {
        if (commentForNADropDown != null) {
          if (!allowNACheckBox.getObjectFromModel()) {
            // if it's not allowed to answer with 'not applicable'
            commentForNADropDown.setObjectToModel(false);
          }
          commentForNADropDown.setState(evaluateCommentForNAState(BoxMode.EDIT));
        }
      }
    }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

    // The right-hand comment controls and the answers grid are built only for this type; the cast
    // relies on the expected format being a StiSetOfPossibleAnswers whenever this type is
    // selected.
    if (answerType == AvailableAnswers.SET_OF_POSSIBLE_ANSWERS) {
      initSetOfPossibleAnswerDefinition(leftChapter, rightChapter);
      initSetOfPossibleAnswerGrid((StiSetOfPossibleAnswers) getObject().getExpectedFormatForAnswer());
    }
    return answerDefinitionContainer;
  }

  /**
   * Adds the allowComment checkbox and the comment-for-NA drop-down to the right chapter and wires
   * their change handling.
   */
  private void initSetOfPossibleAnswerDefinition(CMChapter<CMControl> chapter1, CMChapter<CMControl> chapter2) {
    allowCommentCheckBox = new CCheckBoxImpl();
    allowCommentCheckBox.bindToDomainObject("allowComment");
    chapter2.addControl(allowCommentCheckBox);

    allowCommentCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    // Unticking allowComment clears mustComment on every possible answer of the set; the closing
    // evaluation then returns INVISIBLE because allowComment is false, which replaces the READONLY
    // set just before.
    allowCommentCheckBox.setOnValueChangedAction(new Action(new ICommand() {

      @Override
      public void execute() {
        // if it's not allowed to answer with comment
        if (!allowCommentCheckBox.getObjectFromModel()) {
          commentForNADropDown.setState(CControl.ControlState.READONLY);
          // set comment is optional for all possible answers
          if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS.equals(getObject().getExpectedFormatForAnswer().getAnswerType())) {
            final Collection<StiPossibleAnswer> answers = ((StiSetOfPossibleAnswers) getObject().getExpectedFormatForAnswer())
                    .getPossibleAnswers();
            if (CollectionUtils.isNotEmpty(answers)) {
              for (StiPossibleAnswer ans : answers) {
                ans.setMustComment(false);
              }
            }
          }
        }
        commentForNADropDown.setState(evaluateCommentForNAState(BoxMode.EDIT));
      }
    }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

    // Created after the checkbox handler is registered; the handler runs only on a later user
    // change, by which time this field is assigned.
    commentForNADropDown = new CDropDownImpl();
    commentForNADropDown.bindToDomainObject("commentForNA");
    chapter2.addControl(commentForNADropDown);
    // Offers exactly TRUE and FALSE, shown as the mandatory and optional labels.
    commentForNADropDown.setAvailableValues(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
    commentForNADropDown.setAllowedNullSelection(false);

    commentForNADropDown.setValueRenderer(new BooleanOptionRenderer("formPanel.stiCriterion.commentForNA.mandatory",
            "formPanel.stiCriterion.commentForNA.optional"));

    // The initial state comes from the current box mode, and the evaluator recomputes it from
    // whatever mode it is later given.
    commentForNADropDown.setState(evaluateCommentForNAState(getBoxMode()));
    commentForNADropDown.setStateEvaluator(new IStateEvaluator() {
      @Override
      public CControl.ControlState evaluate(BoxMode mode) {
        return evaluateCommentForNAState(mode);
      }
    });
  }

  /**
   * Both checkboxes ticked: ACTIVE in EDIT mode, READONLY in any other mode; otherwise INVISIBLE.
   * For example, allowNA true and allowComment false gives INVISIBLE whatever the mode. Both
   * checkbox models must hold non-null Booleans, because they are unboxed here.
   */
  private CControl.ControlState evaluateCommentForNAState(final BoxMode mode) {
    // shown only if it's allowed to answer with 'not applicable' and with comment
    return allowNACheckBox.getObjectFromModel() && allowCommentCheckBox.getObjectFromModel() ?
            mode.equals(BoxMode.EDIT) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY : CControl.ControlState.INVISIBLE;
  }

  /**
   * A type change simply rebuilds the whole answer section through initAnswerDefinitionContainer.
   */
  private void onAnswerTypeChanging() {
    initAnswerDefinitionContainer();
  }

  /**
   * Column identifiers for the answers grid; the cell evaluator compares each cell's column
   * identifier against these constants.
   */
  private static final String COLUMN_TITLE = "title";
  private static final String COLUMN_POINTS = "points";
  private static final String COLUMN_MUST_COMMENT = "mustComment";
  private static final String COLUMN_DEFAULT_STEP = "defaultStep";

  /**
   * Order of the columns shown in the answers grid.
   */
  private String[] COLUMN_NAMES = new String[]{COLUMN_TITLE, COLUMN_POINTS, COLUMN_MUST_COMMENT, COLUMN_DEFAULT_STEP};

  /**
   * Appends a grid chapter below the two-column layout, listing the set's possible answers with
   * captions built from a prefix, and attaches the add, edit and delete menu.
   */
  private void initSetOfPossibleAnswerGrid(StiSetOfPossibleAnswers setOfPossibleAnswers) {
    CMExtensibleControlsChapter<CMControl> gridChapter = new CExtensibleControlsChapterImpl();
    answerDefinitionContainer.addControl(gridChapter);

    final SimpleCollectionGrid<StiPossibleAnswer> answers = new SimpleCollectionGrid<>(COLUMN_NAMES, setOfPossibleAnswers.getPossibleAnswers(), new PrefixCaptionMapper("simpleTableColumn.stiPossibleAnswer."));
    // Cell text for two columns is replaced: mustComment becomes a mandatory or optional label,
    // and defaultStep becomes a label for true and an empty string for false; a non-Boolean cell
    // value yields null.
    answers.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
      @Override
      public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

        String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
        if (COLUMN_MUST_COMMENT.equals(columnIdentifier)) {
          targetStore.add(new TransformativeAspect(new ITransformation() {
            public String transform(String initialData) {
              final Object object = analyzableObject.getCell().getObject();
              // The checkbox is read each time the cell is rendered, so the mustComment labels
              // follow the current allowComment value; when comments are not allowed the transform
              // returns null.
              if (allowCommentCheckBox.getObjectFromModel()) {
                if (object instanceof Boolean) {
                  if (((Boolean) object).booleanValue()) {
                    return WicketUtility.getInstance().getTranslation("formPanel.stiCriterion.commentForNA.mandatory");
                  }
                  return WicketUtility.getInstance().getTranslation("formPanel.stiCriterion.commentForNA.optional");
                }
              }
              return null;
            }
          }));
        }

        if (COLUMN_DEFAULT_STEP.equals(columnIdentifier)) {
          targetStore.add(new TransformativeAspect(new ITransformation() {
            public String transform(String initialData) {
              final Object object = analyzableObject.getCell().getObject();
              if (object instanceof Boolean) {
                if (((Boolean) object).booleanValue()) {
                  return WicketUtility.getInstance().getTranslation("simpleTableColumn.stiPossibleAnswer.defaultStep");
                }
                return "";
              }
              return null;
            }
          }));
        }
      }
    }));

    // The grid control uses the SimpleCollectionGrid as its model object.
    final CGrid answersGrid = new CGridImpl();
    answersGrid.setObjectToModel(answers);
    answersGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "allowComment"));
    answersGrid.setLabel(new TranslatableLabel("formPanel.stiCriterion.answersGrid"));
    gridChapter.addControl(answersGrid, CMChapter.ControlViewMode.WIDE);

    // The menu receives the domain set, the grid model and the grid control so its actions can
    // update all three.
    answers.setBottomMenu(getGridMenu(setOfPossibleAnswers, answers, answersGrid));
  }

  /**
   * Builds the bottom menu with three clickable items: add, edit and delete of possible answers.
   */
  private Menu getGridMenu(final StiSetOfPossibleAnswers setOfPossibleAnswers, final SimpleCollectionGrid<StiPossibleAnswer> answers, final CGrid answersGrid) {
    final Menu gridBottomMenu = new Menu();
    gridBottomMenu.addMenuItem(new ClickableMenuItem("formPanel.stiCriterion.answersGrid.add", new ICommand() {
      @Override
      public void execute() {
        // The new answer is passed to the modal panel together with the criterion's allowComment
        // flag; the SaveCommand here gets false as its last argument, whereas the edit item passes
        // true.
        final StiPossibleAnswer newAnswer = new StiPossibleAnswer();

        final StiPossibleAnswerModalPanel formModalPanel = new StiPossibleAnswerModalPanel(
                new TranslatableLabel("modalPanel.stiPossibleAnswer.addNew.title"), newAnswer, getObject().isAllowComment());
        final StiPossibleAnswerModalPanel.SaveCommand saveCommand = new StiPossibleAnswerModalPanel.SaveCommand(setOfPossibleAnswers, newAnswer, answers, answersGrid, false);

        formModalPanel.setOnSaveCommand(saveCommand);
        formModalPanel.show(getFormPanel());
      }
    }, false));
    gridBottomMenu.addMenuItem(new ClickableMenuItem("formPanel.stiCriterion.answersGrid.edit", new ICommand() {
      @Override
      public void execute() {
        // Nothing happens when no row is selected; otherwise a modal panel is opened for each
        // selected row in turn.
        if (CollectionUtils.isNotEmpty(answers.getSelectedRows())) {
          for (IMGridRow answerRow : answers.getSelectedRows()) {
            StiPossibleAnswer answer = (StiPossibleAnswer) answerRow.getObject();

            final StiPossibleAnswerModalPanel formModalPanel = new StiPossibleAnswerModalPanel(
                    new TranslatableLabel("modalPanel.stiPossibleAnswer.edit.title"), answer, getObject().isAllowComment());
            final StiPossibleAnswerModalPanel.SaveCommand saveCommand = new StiPossibleAnswerModalPanel.SaveCommand(setOfPossibleAnswers, answer, answers, answersGrid, true);

            formModalPanel.setOnSaveCommand(saveCommand);

            formModalPanel.show(getFormPanel());
          }
        }
      }
    }, false));
    gridBottomMenu.addMenuItem(new ClickableMenuItem("formPanel.stiCriterion.answersGrid.delete", new ICommand() {
      @Override
      public void execute() {
        // Each selected answer is removed from the domain set, after which the grid collection is
        // reset from the set and the grid is flagged as changed so it re-renders.
        if (CollectionUtils.isNotEmpty(answers.getSelectedRows())) {
          for (IMGridRow answerRow : answers.getSelectedRows()) {
            setOfPossibleAnswers.removePossibleAnswer((StiPossibleAnswer) answerRow.getObject());
            answers.setObjectCollection(setOfPossibleAnswers.getPossibleAnswers());
            answersGrid.setModelChanged(true);
          }
        }
      }
    }, false));
    return gridBottomMenu;
  }
}
