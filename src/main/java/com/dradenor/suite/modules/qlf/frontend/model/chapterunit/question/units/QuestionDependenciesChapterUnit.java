/*
 * Builds the dependencies chapter of a question editor. The chapter holds a bold label, a dropdown
 * bound to the allConditionsMustBeMet property, and a grid of the questions this question depends
 * on. When the DTO allows it, a read-only grid of the questions that depend on this one is added
 * as well. The depends-on grid is backed by wrapperList, a sorted list of DependencyWrapper rows.
 * Its add, edit and delete commands change that list and the DTO's dependsOnQuestions, then
 * rebuild the grid's data source. onChange clears and rebuilds every control after a single
 * structure change.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.qlf.domain.question.Dependency;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveDependencyCommand;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFDependencyModalPanel;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionService;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link QuestionChapterUnit} unit for {@link IAbstractQuestion} dependencies.
 */
@Configurable
public class QuestionDependenciesChapterUnit extends QuestionChapterUnit {

	/**
	 * The depends-on grid control; updateDependentQuestionsGrid marks it changed after each data
	 * rebuild so it is rendered again.
	 */
	private CGrid cQuestionDependenciesGrid;

	/**
	 * Rows of the depends-on grid. addDependsOnGrid replaces it, while the add and delete commands
	 * change it in place; it must be re-sorted after each change because the grid itself is not
	 * sortable.
	 */
	List<DependencyWrapper> wrapperList;

	@Autowired
	private HistorizableObjectUtilImlp historizableObjectUtil;

	@Autowired
	@Qualifier("dependencyUtil")
	private DependencyUtil dependencyUtil;

	@Operator(Dependency.class)
	private Loader<Dependency> dependencyLoader;

	@Autowired
	private QuestionService questionService;

	public QuestionDependenciesChapterUnit(QLFAbstractQuestionDTO questionDTO,
			QuestionChapterUnitController controller, QLFAbstractQuestion question) {
		super(questionDTO, controller, question);
	}

	@Override
	public void init(CMAutoControlsContainer controlsContainer) {
		// The chapter layout is created first because every following step adds its controls to
		// chapterControl, in this order: label, rule dropdown, depends-on grid, dependants grid.
		createChapterControl(controlsContainer);
		addDependencyRule();
		addDependsOnGrid();

		// The dependants grid exists only for questions whose DTO reports canHaveDependencties.
		if (questionDTO.canHaveDependencties()) {
			addDependenciesGrid();
		}
	}

	private void addDependenciesGrid() {
		// create grid
		final CGrid cDependantQuestionDependenciesGrid = new CGridImpl();
		// The flag is checked again on every evaluation, so the grid turns invisible if the DTO
		// stops allowing dependencies after the grid was built; otherwise the default state
		// applies.
		cDependantQuestionDependenciesGrid.setStateEvaluator(new DefaultStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				if (!questionDTO.canHaveDependencties()) {
					return CControl.ControlState.INVISIBLE;
				} else {
					return super.evaluate(boxModeHolder);
				}
			}
		});
		this.chapterControl.addControl((CMControl) cDependantQuestionDependenciesGrid);
		// The grid model is built once and captured, so the Wicket Model always returns this same
		// instance.
		final IGrid depGridModel = this.getDependantQuestionsGrid();
		cDependantQuestionDependenciesGrid.setModel(new Model<IGrid>() {
			@Override
			public IGrid getObject() {
				return depGridModel;
			}
		});
		cDependantQuestionDependenciesGrid.setCaption(new TranslatableLabel(
				"question.subtab.dependencies.questionsDedendsOn"));

		SimpleRelatedObjectHolder srldobjh = new SimpleRelatedObjectHolder(questionDTO,
				"dependsOnQuestions");

		cDependantQuestionDependenciesGrid.setRelatedObjectHolder(srldobjh);
	}

	private void addDependsOnGrid() {
		// Each wrapper shows the last released slice of the question it points to, and the list is
		// sorted before the grid reads it.
		wrapperList = this.getWrappedDependencies(questionDTO.getDependsOnQuestions());
		// order dependencies
		this.sortDependencyWrappers(wrapperList);

		// grid for dependency list
		cQuestionDependenciesGrid = new CGridImpl();
		this.chapterControl.addControl((CMControl) cQuestionDependenciesGrid);
		// Same captured-model pattern: updateDependentQuestionsGrid later swaps the data source on
		// this very DSGrid instead of creating a new one.
		final IGrid gridModel = this.getDependenciesGrid();
		cQuestionDependenciesGrid.setModel(new Model<IGrid>() {
			@Override
			public IGrid getObject() {
				return gridModel;
			}
		});
		cQuestionDependenciesGrid
				.setCaption(new TranslatableLabel("question.subtab.dependencies.questionDedendsOn"));

		SimpleRelatedObjectHolder srldobjh = new SimpleRelatedObjectHolder(questionDTO,
				"dependsOnQuestions");

		cQuestionDependenciesGrid.setRelatedObjectHolder(srldobjh);
	}

	private void addDependencyRule() {
		CDoubleColumnsChapterImpl doubleColumnsChapter = new CDoubleColumnsChapterImpl();
		this.chapterControl.addControl((CMControl) doubleColumnsChapter);

		CDropDown dependencyRule = new CDropDownImpl();
		// The dropdown writes straight into the DTO's allConditionsMustBeMet property; it offers
		// only TRUE and FALSE and no null choice, shown as "all" or "at least one".
		dependencyRule.setModel(new PropertyModel(getQuestionDTO(), "allConditionsMustBeMet"));
		dependencyRule.setLabelKey(getEntityFormattedLabel("formPanel.%s.allConditionsMustBeMet"));
		dependencyRule.setAvailableValues(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
		dependencyRule.setValueRenderer((IOptionRenderer) new BooleanOptionRenderer(
				"question.subtab.dependencies.rule.all",
				"question.subtab.dependencies.rule.atLeastOne"));
		dependencyRule.setAllowedNullSelection(false);
		doubleColumnsChapter.addControl(dependencyRule);

		// This call replaces the entity-formatted label key set above, so the displayed label
		// comes from "question.subtab.dependencies.rule".
		dependencyRule.setLabelKey("question.subtab.dependencies.rule");
	}

	private void createChapterControl(CMAutoControlsContainer controlsContainer) {
		// create dependencies chapter
		this.chapterControl = (CMAutoControlsContainer) new CTransparentLayoutImpl();
		controlsContainer.addControl(chapterControl);

		addDependencyChapterLabel();
	}

	private void addDependencyChapterLabel() {
		CBoldLabelImpl dependencyLabel = new CBoldLabelImpl();
		dependencyLabel.setLabelKey("question.subtab.dependencies");
		this.chapterControl.addControl((CMControl) dependencyLabel);
	}

	@SuppressWarnings("unchecked")
	private List<DependencyWrapper> getWrappedDependencies(Collection<IDependency> dependencies) {
		List<DependencyWrapper> wrapperList = new ArrayList<DependencyWrapper>();
		if (dependencies == null) {
			return wrapperList;
		}

		for (IDependency dep : dependencies) {
			QLFQuestionPointer question = (QLFQuestionPointer) dep.getDependsOn();
			IAbstractQuestion lastQuestion = (IAbstractQuestion) historizableObjectUtil
					.getFilteredObjectSlice(question.getQuestion(), HistorizableObjectFilter.LAST_RELEASED_SLICE);

			DependencyWrapper dependencyWrapper = new DependencyWrapper(lastQuestion, dep);

			wrapperList.add(dependencyWrapper);
		}

		return wrapperList;
	}

	@Transactional
	private List<DependencyWrapper> getWrappedQuestions(final Collection<IAbstractQuestion> questions) {
		historizableObjectUtil.enableViewLastSlice();

		List<DependencyWrapper> wrapperList = new ArrayList<DependencyWrapper>();
		// There is no null check here, so a null questions collection or a null dependsOnQuestions
		// throws NullPointerException.
		for (IAbstractQuestion qst : questions) {
			Collection<IDependency> dependencies = qst.getDependsOnQuestions();
			for (IDependency dep : dependencies) {
				final Dependency dependency = dependencyLoader.load(dep.getId());
				Hibernate.initialize(dependency.getDependsOn().getSlices());

				if (dependency.getDependsOn().equals(questionDTO.getHistoryDescription().getHistorizableObjectPointer())) {
					DependencyWrapper dependencyWrapper = new DependencyWrapper(qst, dependency);
					wrapperList.add(dependencyWrapper);
				}
			}
		}

		return wrapperList;
	}

	/**
	 * Orders rows by translated question name, then by answer text, both as plain string
	 * comparisons; for example, answers "100" and "18" under the same name sort "100" first. A
	 * null translation or null answer text throws NullPointerException.
	 */
	final void sortDependencyWrappers(List<DependencyWrapper> dependencyWrappers) {
		Collections.sort(dependencyWrappers, new Comparator<QuestionDependenciesChapterUnit.DependencyWrapper>() {
			@Override
			public int compare(DependencyWrapper o1, DependencyWrapper o2) {
				int result = o1.getQuestion().getName().getTranslation().compareTo(o2.getQuestion().getName().getTranslation());
				if (result != 0) {
					return result;
				} else {
					return (o1.getAnswerRepresentation().compareTo(o2.getAnswerRepresentation()));
				}
			};
		});
	}

	/**
	 * Property paths read from each DependencyWrapper. The same array builds both the row data and
	 * the grid columns, so the two stay in step.
	 */
	private static final String[] QUESTION_VISIBLE_COLUMNS = new String[] { "question.name", "answerRepresentation",
			"dependency.dependingType" };

	private IDataSource createQuestionsDataSource(List<DependencyWrapper> wrappers) {
		ObjectDataSource dataSource = new ObjectDataSource(
				ObjectDataConverter.createObjectData(wrappers, QUESTION_VISIBLE_COLUMNS));
		return dataSource;
	}

	/**
	 * Rebuilds the rows from wrapperList, which is the source of truth, not from the grid's
	 * current data. The selection is cleared first so that no row of the old data source stays
	 * selected.
	 */
	final void updateDependentQuestionsGrid(DSGrid grid) {
		grid.clearSelectedRows();
		grid.setDataSource(createQuestionsDataSource(wrapperList));
		grid.refresh();

		cQuestionDependenciesGrid.setModelChanged(true);

	}

	/**
	 * Creates dependencies grid.
	 */
	private IGrid getDependenciesGrid() {
		// Sorting is switched off so rows keep the order set by sortDependencyWrappers.
		final DSGrid grid = new DSGrid(true, null, createQuestionsDataSource(wrapperList));
		grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
		grid.setSortable(false);

		List visibleGridColumns = new ArrayList();
		for (String column : QUESTION_VISIBLE_COLUMNS) {
			DefaultDSGridColumn dsColumn = new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column));
			visibleGridColumns.add(dsColumn);
		}
		grid.setVisibleColumns(visibleGridColumns);
		// refresh grid
		grid.refresh();

		// add menu
		Menu gridChaptersMenu = new Menu();
		grid.setBottomMenu(gridChaptersMenu);

		// add menu item for adding new dependency
		gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.add", new ICommand() {
			@Override
			public void execute() {
				// The new dependency's depending side is the question entity, not the DTO; its
				// target is chosen in the modal panel.
				Dependency dependency = new Dependency();
				dependency.setDepending(question);

				QLFDependencyModalPanel dependencyModalPanel = new QLFDependencyModalPanel(dependency, false);

				// Runs when the modal is saved. A dependency on the question itself, or on a
				// question that already depends directly on this one, is removed from the DTO's
				// collection and rejected with a BusinessException, so wrapperList is never
				// changed in those cases.
				dependencyModalPanel.setSaveCommand(new SaveDependencyCommand(dependency) {

					@Override
					@Transactional
					public void execute() {
						// a question cannot depend on itself
						if (getDependency().getDependsOn().equals(questionDTO.getHistoryDescription().getHistorizableObjectPointer())) {

							questionDTO.getDependsOnQuestions().remove(getDependency());
							throw new BusinessException(new TranslatableLabel("exception.qlf.question.dependency.theSame"));
						}

						// the referenced question must not depend on this question
						for (IDependency dep : ((QLFQuestionPointer) getDependency().getDependsOn()).getQuestion().getDependsOnQuestions()) {
							if (dep.getDependsOn().equals(questionDTO.getHistoryDescription().getHistorizableObjectPointer())) {

								questionDTO.getDependsOnQuestions().remove(getDependency());
								throw new BusinessException(new TranslatableLabel("exception.qlf.question.dependency.cycle"));
							}
						}

						// On success the row uses the target pointer's question as is, not the
						// last released slice that getWrappedDependencies uses; the list is
						// re-sorted and the grid rebuilt.
						wrapperList.add(new DependencyWrapper(((QLFQuestionPointer) getDependency().getDependsOn()).getQuestion(), getDependency()));
						sortDependencyWrappers(wrapperList);

						updateDependentQuestionsGrid(grid);
					}
				});

				showModalPanel(dependencyModalPanel);

			}
		}, false));

		// The opening action opens each selected question in a next tab.
		grid.addOpening(new ICommand() {

			@Override
			public void execute() {
				// open all selected rows
				if ((grid.getSelectedRows() != null) && (grid.getSelectedRows().size() > 0)) {
					for (DSGridRow selectedRow : grid.getSelectedRows()) {
						DependencyWrapper dependencyWrapper = (DependencyWrapper) selectedRow.getObject();
						openAndEditReferencedDomainObjectInNextTab(dependencyWrapper.getQuestion());
					}
				}
			}
		});

		// add menu item for editing dependency
		gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.edit", new ICommand() {
			@Override
			public void execute() {
				// edit dependencies of selected rows
				if ((grid.getSelectedRows() != null) && (grid.getSelectedRows().size() > 0)) {

					// A separate modal is shown for each selected row, and each modal receives
					// that row's own dependency object. The save command is built with null
					// because its override works only through the captured wrapper.
					for (int i = 0; i < grid.getSelectedRows().size(); i++) {
						final DependencyWrapper dependencyWrapper = (DependencyWrapper) grid.getSelectedRows().get(i)
								.getObject();

						QLFDependencyModalPanel dependencyModalPanel = new QLFDependencyModalPanel(
								dependencyWrapper.getDependency(), true);
						dependencyModalPanel.setSaveCommand(new SaveDependencyCommand(null) {

							@Override
							public void execute() {
								// answerRepresentation is cached, so it must be recomputed after
								// an edit; otherwise the grid text and the sort order would show
								// the old answer.
								dependencyWrapper.updateAnswerRepresentation();
								sortDependencyWrappers(wrapperList);

								updateDependentQuestionsGrid(grid);
							}
						});
						showModalPanel(dependencyModalPanel);
					}
				}
			}
		}, false));

		// add menu item for deleting dependency
		gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.delete", new ICommand() {
			@Override
			public void execute() {
				// delete all selected rows
				if ((grid.getSelectedRows() != null) && (grid.getSelectedRows().size() > 0)) {
					for (int i = 0; i < grid.getSelectedRows().size(); i++) {
						final DependencyWrapper dependencyWrapper = (DependencyWrapper) grid.getSelectedRows().get(i)
								.getObject();
						// Each selected row is removed both from the edited question's dependency
						// collection and from wrapperList. The grid is rebuilt once, after the
						// loop, so the selection indices stay valid while it runs.
						questionDTO.getDependsOnQuestions().remove(dependencyWrapper.getDependency());
						wrapperList.remove(dependencyWrapper);
					}

					// The data source is rebuilt once, after all selected rows have been removed.
					updateDependentQuestionsGrid(grid);
				}
			}
		}, false));

		return grid;
	}

	/**
	 * Creates dependingQuestions grid.
	 */
	private IGrid getDependantQuestionsGrid() {
		// Asks the service for the questions that depend on the question entity, then keeps only
		// the dependencies that target this question.
		Collection<IAbstractQuestion> dependingQuestions = questionService.findDependingQuestions(question);
		List<DependencyWrapper> dependantWrapperList = this.getWrappedQuestions(dependingQuestions);

		final DSGrid grid = new DSGrid(true, null, createQuestionsDataSource(dependantWrapperList));
		grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
		grid.setSortable(false);

		List visibleGridColumns = new ArrayList();
		for (String column : QUESTION_VISIBLE_COLUMNS) {
			DefaultDSGridColumn dsColumn = new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column));
			visibleGridColumns.add(dsColumn);
		}
		grid.setVisibleColumns(visibleGridColumns);
		// refresh grid
		grid.refresh();

		// Shared by the double-click handler and the "open" menu item, so both open every selected
		// row.
		final ICommand openCommand = new ICommand() {
			@Override
			public void execute() {
				// open all selected rows
				if ((grid.getSelectedRows() != null) && (grid.getSelectedRows().size() > 0)) {
					for (DSGridRow selectedRow : grid.getSelectedRows()) {
						DependencyWrapper dependencyWrapper = (DependencyWrapper) selectedRow.getObject();
						openAndEditReferencedDomainObjectInNextTab(dependencyWrapper.getQuestion());
					}
				}
			}
		};

		grid.setGridHandler(new GridHandler() {
			@Override
			public void onRowDblClick(IMGridRow gridRow) {
				openCommand.execute();
			}
		});

		// add menu
		Menu gridChaptersMenu = new Menu();
		// add menu item for opening questions
		gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.open", openCommand, true));

		grid.setBottomMenu(gridChaptersMenu);

		return grid;
	}

	/**
	 * Opens the selected domain object in next tab and starts it's editing (if possible).
	 * 
	 * @param selectedEntity
	 *            the domain object which will be opened
	 */
	protected <W extends IBasicEntity> void openAndEditReferencedDomainObjectInNextTab(W selectedEntity) {
		// Uses null as the form panel name, meaning the default panel.
		assert selectedEntity != null;
		openAndEditReferencedDomainObjectInNextTab(selectedEntity, null);
	}

	@Override
	public void onChange(IChangeAction action) {
		// Only a StructureChangeAction that is not a multiple change triggers a rebuild. The
		// existing chapterControl is emptied and refilled in the same order as init, and
		// wrapperList is rebuilt from the DTO.
		if (action instanceof StructureChangeAction) {
			if (!((StructureChangeAction) action).isMultipleChanged()) {
				this.chapterControl.removeAllControls();
				// add label
				addDependencyChapterLabel();

				// add dependency rule
				addDependencyRule();

				// add grid with this field dependencies
				addDependsOnGrid();

				if (questionDTO.canHaveDependencties()) {
					// add grid with fields dependent on this field
					addDependenciesGrid();
				}
			}
		}
	}

	/**
	 * Opens the selected domain object in next tab and starts it's editing (if possible).
	 * 
	 * @param selectedEntity
	 *            the domain object which will be opened
	 * @param formpanelName
	 *            the name of form panel to open or null for default
	 */
	protected <W extends IBasicEntity> void openAndEditReferencedDomainObjectInNextTab(W selectedEntity,
			String formpanelName) {
		assert selectedEntity != null;
		final W entity = selectedEntity;

		// The holder wraps the one entity in a single-element list. The command finds its form
		// panel from the form panel that encloses this chapter's control.
		new OpenSelectedEntitiesCommand<W>(new IValueHolder<List<W>>() {

			@Override
			public List<W> getValue() {
				return Arrays.asList(entity);
			}

		}, formpanelName) {
			@Override
			public IMFormPanel getFormPanel() {
				return ControlUtility.findFormPanel(getChapterControl());
			}
		}.execute();
	}

	/**
	 * Handles showing of modal panel.
	 * 
	 * @param modalPanel
	 *            the modal panel to show
	 */
	final void showModalPanel(QLFDependencyModalPanel modalPanel) {
		// The modal opens on the form panel that encloses this chapter's control.
		modalPanel.show(ControlUtility.findFormPanel(this.getChapterControl()));
	}

	/**
	 * One grid row: a question, one of its dependencies and cached answer text. It is an inner
	 * class because updateAnswerRepresentation uses the outer dependencyUtil.
	 */
	class DependencyWrapper {
		IAbstractQuestion question;

		public IAbstractQuestion getQuestion() {
			return question;
		}

		IDependency dependency;
		/**
		 * Set from dependencyUtil only in the constructor and in updateAnswerRepresentation, so it
		 * goes stale until one of them runs again.
		 */
		String answerRepresentation;

		DependencyWrapper(IAbstractQuestion question, IDependency dependency) {
			this.question = question;
			this.dependency = dependency;
			this.updateAnswerRepresentation();
		}

		public IDependency getDependency() {
			return dependency;
		}

		public String getAnswerRepresentation() {
			return answerRepresentation;
		}

		public void updateAnswerRepresentation() {
			this.answerRepresentation = dependencyUtil.getSelectedObjectRepresentation(dependency);
		}
	}

}
