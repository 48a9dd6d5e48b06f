/*
 * Builds the editor for choice indicators, whose answers come from a list of possible answers. The
 * steps are ordered: the type view model is created first, because the answer grid and the
 * automatic-evaluation chapter both read it. Next come the answer-definition chapter, the
 * answer-steps grid, the four threshold dropdowns and the automatic-evaluation chapter. The grid's
 * bottom menu creates, edits, deletes and reorders answers on the ChoiceType. After each change it
 * rebuilds the grid rows from the view model and refreshes the threshold dropdowns, whose option
 * lists are copies taken when they are filled.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.StatefulCommand;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.frontend.modalpanel.PossibleAnswerModalPanel;
import com.dradenor.suite.modules.ris.frontend.util.AnswerStepIndicatorCellRepresenter;
import com.dradenor.suite.modules.ris.frontend.util.PossibleAnswerRenderer;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.modules.ris.util.ChoiceTypeUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

class ChoiceStrategy extends AbstractStrategy {

	/**
	 * Kept so the menu commands can reach the threshold dropdowns later; it is filled during
	 * initialize(), before any menu item can be clicked.
	 */
	private CMDoubleColumnsChapter<CMControl> thresholdChapter;
	private ChoiceTypeViewModel typeViewModel;

	@Override
	void initialize() {
		initTypeViewModel();
		installAnswerDefinitionChapter();
		installAnswerStepsChapter();
		installThresholdDefinitionChapter();
		installAutomaticEvaluationChapter();
	}

	private void initTypeViewModel() {
		typeViewModel = new ChoiceTypeViewModel();
		// The view model holds the ChoiceType resolved at this point; getType() resolves it again
		// from the indicator on each call.
		typeViewModel.setType(getType());
	}

	private void installAnswerDefinitionChapter() {
		CMDoubleColumnsChapter<CMControl> answerDefinitionChapter = initAnswerDefinitionChapter();
		installIndicatorTypeDropDown(answerDefinitionChapter);
		UIUtil.newColumn(answerDefinitionChapter);
		installCommentOptionsDropDown(answerDefinitionChapter);
	}

	private void installAnswerStepsChapter() {
		CMSingleColumnLayout<CMControl> answerChapter = initAnswerStepsChapter();
		installAnswersGrid(answerChapter);
	}

	private void installThresholdDefinitionChapter() {
		// The four thresholds run from minimum tolerance to maximum tolerance, each chosen from
		// the type's possible answers.
		thresholdChapter = initThresholdDefinitionChapter();
		installThresholdDropDown(thresholdChapter, "indicatorType.minTolerance");
		installThresholdDropDown(thresholdChapter, "indicatorType.minTarget");
		installThresholdDropDown(thresholdChapter, "indicatorType.maxTarget");
		installThresholdDropDown(thresholdChapter, "indicatorType.maxTolerance");
	}

	private void installAutomaticEvaluationChapter() {
		AutomaticEvaluationChapter automaticEvaluationChapter = new AutomaticEvaluationChapter();
		getMainContainer().addControl(automaticEvaluationChapter);
		// Type and view model must be set before initControls(), which builds the chapter's
		// controls.
		automaticEvaluationChapter.setType(getType());
		automaticEvaluationChapter.setTypeViewModel(typeViewModel);
		automaticEvaluationChapter.setLabelKey("subtab.indicator.automatic.chapterTitle");
		automaticEvaluationChapter.initControls();
	}

	private void installAnswersGrid(CMAutoControlsContainer<CMControl> container) {
		ICollectionGrid<PossibleAnswerWrapper> gridModel = initAnswerGridModel();
		CGrid answersGrid = new CGridImpl();
		answersGrid.setObjectToModel(gridModel);
		answersGrid.setLabelKey("grid.ris.choice.answer.steps.title");
		container.addControl((CMControl) answersGrid);
		// The menu is created after the grid is added; its commands capture this grid model and
		// grid control.
		initAnswerGridMenu(gridModel, answersGrid);
	}

	private void initAnswerGridMenu(final ICollectionGrid<PossibleAnswerWrapper> gridModel, final CGrid answersGrid) {
		Menu menu = new Menu();
		addNewAnswerMenuItem(gridModel, answersGrid, menu);
		addEditAnswerMenuItem(gridModel, answersGrid, menu);
		addDeleteAnswerMenuItem(gridModel, answersGrid, menu);
		addMoveAnswerUpMenuItem(gridModel, answersGrid, menu);
		addMoveAnswerDownMenuItem(gridModel, answersGrid, menu);
	}

	/**
	 * The option list is a new ArrayList copy of the sorted answers, so adding or removing answers
	 * does not reach this dropdown until updateThresholdControlsAvailableValues sets a fresh copy.
	 */
	private void installThresholdDropDown(CMAutoControlsContainer<CMControl> container, String fieldName) {
		CDropDown<PossibleAnswer> thresholdDropDown = new CDropDownImpl<>();
		thresholdDropDown.bindToDomainObject(fieldName);
		thresholdDropDown.setAvailableValues(Lists.<PossibleAnswer> newArrayList(getType().getSortedPossibleAnswers()));
		thresholdDropDown.setValueRenderer(new PossibleAnswerRenderer());
		container.addControl(thresholdDropDown);
	}

	private CMSingleColumnLayout<CMControl> initAnswerStepsChapter() {
		CMSingleColumnLayout<CMControl> answerStepsChapter = new CSingleColumnLayoutImpl();
		getMainContainer().addControl(answerStepsChapter);
		return answerStepsChapter;
	}

	private void addMoveAnswerDownMenuItem(final ICollectionGrid<PossibleAnswerWrapper> gridModel,
	        final CGrid answersGrid,
	        Menu menu) {
		// Move down works like move up: it reorders the answer in the ChoiceType, rebuilds the
		// rows in the new order and refreshes the threshold dropdowns. With no selection it does
		// nothing.
		addAnswerMenuItem(menu, "grid.button.moveDown", new ICommand() {

			@Override
			public void execute() {
				if (CollectionUtils.isNotEmpty(gridModel.getSelectedRows())) {
					PossibleAnswer answer = getSelectedAnswer(gridModel);
					ChoiceTypeUtil.moveDown(getType(), answer);
					gridModel.setObjectCollection(typeViewModel.createWrappers());
					answersGrid.setModelChanged(true);
					updateThresholdControlsModelAndAvailableValues();
				}
			}

		});
		// The menu is attached as the grid's bottom menu here, while the last item is being added,
		// after all five items have been put on it.
		gridModel.setBottomMenu(menu);
	}

	private void addMoveAnswerUpMenuItem(final ICollectionGrid<PossibleAnswerWrapper> gridModel,
	        final CGrid answersGrid,
	        Menu menu) {
		// Without a selected row the command does nothing, because getSelectedAnswer reads the
		// first selected row.
		addAnswerMenuItem(menu, "grid.button.moveUp", new ICommand() {

			@Override
			public void execute() {
				if (CollectionUtils.isNotEmpty(gridModel.getSelectedRows())) {
					PossibleAnswer answer = getSelectedAnswer(gridModel);
					ChoiceTypeUtil.moveUp(getType(), answer);
					gridModel.setObjectCollection(typeViewModel.createWrappers());
					answersGrid.setModelChanged(true);
					updateThresholdControlsModelAndAvailableValues();
				}
			}

		});
	}

	private void addDeleteAnswerMenuItem(final ICollectionGrid<PossibleAnswerWrapper> gridModel,
	        final CGrid answersGrid,
	        Menu menu) {
		addAnswerMenuItem(menu, "grid.button.delete", new ICommand() {

			@Override
			public void execute() {
				if (CollectionUtils.isNotEmpty(gridModel.getSelectedRows())) {
					PossibleAnswer answer = getSelectedAnswer(gridModel);
					// The delete sequence is: remove the answer from the type, rebuild the rows,
					// refresh the dropdowns' selection, clear any threshold that pointed at the
					// removed answer, then reload the options without it.
					ChoiceTypeUtil.remove(getType(), answer);
					gridModel.setObjectCollection(typeViewModel.createWrappers());
					answersGrid.setModelChanged(true);
					updateThresholdControlsModel();
					// The same answer can fill several thresholds; each matching one is reset to
					// null.
					typeViewModel.removeAnswerFromThreshold(answer);
					updateThresholdControlsAvailableValues();
				}
			}
		});
	}

	private void addEditAnswerMenuItem(final ICollectionGrid<PossibleAnswerWrapper> gridModel,
	        final CGrid answersGrid,
	        Menu menu) {
		addAnswerMenuItem(menu, "grid.button.edit", new ICommand() {

			@Override
			public void execute() {
				if (CollectionUtils.isNotEmpty(gridModel.getSelectedRows())) {
					PossibleAnswer answer = getSelectedAnswer(gridModel);
					// The dialog's caption is the answer's current translated title, and the
					// dialog edits the selected answer object itself.
					PossibleAnswerModalPanel modalPanel = new PossibleAnswerModalPanel(new TranslatableLabel(answer.getTitle().getTranslation(), false), answer,
					        true, getType());
					modalPanel.setSaveCommand(new StatefulCommand<PossibleAnswer>(answer) {

						@Override
						public void execute() {
							// The save command does not add anything: the answer is already part
							// of the type, so only the rows and dropdowns are refreshed to show
							// the edits.
							gridModel.setObjectCollection(typeViewModel.createWrappers());
							answersGrid.setModelChanged(true);
							updateThresholdControlsModelAndAvailableValues();
						}

					});
					modalPanel.show(getOwner().getPanel());
				}
			}

		});
	}

	private void addNewAnswerMenuItem(final ICollectionGrid<PossibleAnswerWrapper> gridModel, final CGrid answersGrid, Menu menu) {
		addAnswerMenuItem(menu, "grid.button.new", new ICommand() {

			@Override
			public void execute() {
				// The new answer is only added to the type when the dialog is saved, so cancelling
				// leaves the type unchanged.
				PossibleAnswer answer = new PossibleAnswer();
				PossibleAnswerModalPanel modalPanel = new PossibleAnswerModalPanel(new TranslatableLabel("modalPanel.ris.choice.answer.steps.title.new"), answer,
				        false, getType());
				modalPanel.setSaveCommand(new StatefulCommand<PossibleAnswer>(answer) {

					@Override
					public void execute() {
						// getState() returns the answer passed to the StatefulCommand, that is,
						// the object the dialog filled in.
						getType().addPossibleAnswer(getState());
						gridModel.setObjectCollection(typeViewModel.createWrappers());
						answersGrid.setModelChanged(true);
						updateThresholdControlsModelAndAvailableValues();
					}

				});
				modalPanel.show(getOwner().getPanel());
			}

		});
	}

	private ICollectionGrid<PossibleAnswerWrapper> initAnswerGridModel() {
		// Six columns are shown per answer step, captioned through the prefix mapper; the extra
		// cell representer is registered for this grid's cells.
		String[] columns = new String[] { "title", "minHardfact", "maxHardfact", "hardfactText", "translatedValue", "defaultValue" };
		List<PossibleAnswerWrapper> wrappers = typeViewModel.createWrappers();
		PrefixCaptionMapper prefixCaptionMapper = new PrefixCaptionMapper("simpleTableColumn.ris.choice.answer.steps.");
		ICollectionGrid<PossibleAnswerWrapper> gridModel = new SimpleCollectionGrid<PossibleAnswerWrapper>(columns, wrappers, prefixCaptionMapper);
		gridModel.getRepresentersRegistry().add(new AnswerStepIndicatorCellRepresenter());
		return gridModel;
	}

	private PossibleAnswer getSelectedAnswer(final ICollectionGrid<PossibleAnswerWrapper> gridModel) {
		// Only the first selected row is used; callers check beforehand that the selection is not
		// empty.
		PossibleAnswerWrapper wrapper = (PossibleAnswerWrapper) ((IMGridRow) gridModel.getSelectedRows().get(0)).getObject();
		return wrapper.getAnswer();
	}

	private ChoiceType getType() {
		// Resolved from the current indicator on every call, so commands always act on the
		// indicator's present choice type.
		return IndicatorUtil.getChoiceType(getIndicator());
	}

	private void updateThresholdControlsModelAndAvailableValues() {
		updateThresholdControlsModel();
		updateThresholdControlsAvailableValues();
	}

	private void updateThresholdControlsModel() {
		// Covers only the CDropDownImpl controls, that is, the four threshold dropdowns; each
		// wrapped single-selection component is told its selection changed, so it re-reads its
		// bound value.
		for (CMControl<?> control : thresholdChapter.getControls()) {
			if (control instanceof CDropDownImpl) {
				((WSingleSelectable) ((CDropDownImpl<?>) control).getWrappedComponent()).onSelectionChanged();
			}
		}
	}

	private void updateThresholdControlsAvailableValues() {
		for (CMControl<?> control : thresholdChapter.getControls()) {
			// Gives each dropdown a fresh copy of the sorted answers, so new, reordered or deleted
			// answers show up as options.
			if (control instanceof CDropDownImpl) {
				((CDropDownImpl<PossibleAnswer>) control).setAvailableValues(Lists.<PossibleAnswer> newArrayList(getType().getSortedPossibleAnswers()));
			}
		}
	}

	private void addAnswerMenuItem(Menu menu, String titleKey, ICommand command) {
		// Every menu item is built the same way from a translation key and a command.
		menu.addMenuItem(new ClickableMenuItem(titleKey, command, false));
	}

}
