/*
 * Builds the approval-step section of an evaluation template's form: a titled nested container
 * with an explanatory text and a grid of the template's approve steps, plus Add, Edit and Remove
 * menu actions under the grid. buildControlContainer must run first, because it stores the
 * template and container that every later callback reads and fills the shared approveStepList in
 * sorted order. The grid, the modal panels and UpdateObjectCommand all work on that one list,
 * while additions and removals are mirrored into the template's own step collection. The whole
 * section is hidden when the template releases automatically.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStepOption;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.approve.EvaApproveStepModalPanel;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApproveStepSorterService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaTemplateApproveStepBuilder
{

	/**
	 * View control that renders approveStepsGrid; it is flagged as changed after every save or
	 * removal so that the display refreshes.
	 */
	private CGrid uiApproveStepsGrid;
	private SimpleCollectionGrid<EvaApproveStep> approveStepsGrid;
	/**
	 * Sorted working copy of the template's steps, shared by the grid, the modal panels and
	 * UpdateObjectCommand; it is created once and then only cleared and refilled.
	 */
	private List<EvaApproveStep> approveStepList;

	private static final String PREFIX_GRID = "simpleTableColumn.evaTemplate.approvers.";
	private static final String TITLE = "title";
	private static final String TYPE = "approveType";
	private static final String PRE_CONDITION = "preApproveStep";
	private static final String APPROVERS = "approvers";
	private static final String DUE_DATE = "periodUnitTimePeriod";
	/**
	 * Column identifiers in display order; each is appended to PREFIX_GRID to form its caption
	 * key, so TITLE gives "simpleTableColumn.evaTemplate.approvers.title".
	 */
	private static final String[] GRID_COLUMNS = { TITLE, TYPE, PRE_CONDITION, APPROVERS, DUE_DATE };
	private static final String DELIMETER = ";";

	public static final String APPROVE_ADD_MODAL_PANEL_KEY = "formPanel.evaTemplate.approvers.modal.add.headline";
	public static final String APPROVE_EDIT_MODAL_PANEL_KEY = "formPanel.evaTemplate.approvers.modal.edit.headline";

	/**
	 * Created lazily by getApproveStateEvaluator and reused after that.
	 */
	private IStateEvaluator stateEvaluator;
	private EvaApprovalService evaApprovalService;
	private EvaluationTemplate evaluationTemplate;
	private CMAutoControlsContainer<CMControl> mainContainer;
	private EvaApproveStepSorterService evaApproveStepSorter;
	private AccountPresentationUtil accountPresentationUtil;

	public EvaluationTemplate getEvaluationTemplate()
	{
		return evaluationTemplate;
	}

	public EvaTemplateApproveStepBuilder(EvaApprovalService evaApprovalService, EvaApproveStepSorterService evaApproveStepSorter, AccountPresentationUtil accountPresentationUtil)
	{
		this.evaApprovalService = evaApprovalService;
		this.evaApproveStepSorter = evaApproveStepSorter;
		this.accountPresentationUtil = accountPresentationUtil;
	}

	private CMAutoControlsContainer<CMControl> getMainControlContainer()
	{
		return mainContainer;
	}

	/**
	 * True unless the template is auto-release, and it reads the stored template, so it only works
	 * after buildControlContainer has set that template.
	 */
	private boolean isGridVisible()
	{
		return !getEvaluationTemplate().isAutoRelease();
	}

	/**
	 * The template and container must be stored before getActiveApproveStep and the menu commands
	 * run, since both read them through the getters. The grid is built over approveStepList after
	 * that list has been filled, and createGridMenu comes last because it attaches the menu to
	 * approveStepsGrid.
	 */
	public void buildControlContainer(CMAutoControlsContainer<CMControl> mainContainer, EvaluationTemplate evaluationTemplate)
	{
		this.evaluationTemplate = evaluationTemplate;
		this.mainContainer = mainContainer;
		getActiveApproveStep();
		// Create the nested container
		CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
		// Takes visibility from the template's auto-release flag, so the text and the grid are
		// hidden together.
		nestedContainer.setStateEvaluator(getApproveStateEvaluator());
		nestedContainer.setLabel(new TranslatableLabel("subtab.eva.approve.step.title"));
		nestedContainer.setLabelKey("subtub.evaTemplate.approvers.chapter.title");
		mainContainer.addControl(nestedContainer);
		// Create the text label
		CText textControl = new CTextImpl();
		textControl.setObjectToModel(new TranslatableLabel("subtub.evaTemplate.approvers.text.label"));
		nestedContainer.addControl((CMControl) textControl);
		// Create the grid and add to nested container
		approveStepsGrid = new ApproveStepCollectionGrid(GRID_COLUMNS, approveStepList, new PrefixCaptionMapper(PREFIX_GRID));
		uiApproveStepsGrid = new CGridImpl();
		uiApproveStepsGrid.setObjectToModel(approveStepsGrid);
		// Ties the grid to the template's "evaApproveSteps" property.
		uiApproveStepsGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getEvaluationTemplate(), "evaApproveSteps"));
		nestedContainer.addControl((CMControl) uiApproveStepsGrid);
		createGridMenu();
	}

	/**
	 * Reuses the existing list object instead of replacing it, so whoever was already given
	 * approveStepList sees the refreshed content. The sorter receives a copy of the template's
	 * steps, so the template's own collection is left untouched.
	 */
	public void getActiveApproveStep()
	{
		if (approveStepList == null)
		{
			approveStepList = new ArrayList<>();
		}
		else
		{
			approveStepList.clear();
		}
		evaApproveStepSorter.sortApproveSteps(new ArrayList<EvaApproveStep>(getEvaluationTemplate().getEvaApproveSteps()), approveStepList);
	}

	private void createGridMenu()
	{
		Menu gridBottomMenu = new Menu();
		gridBottomMenu.addMenuItem(new ClickableMenuItem("subtub.evaTemlate.epproveStep.add", new ICommand()
		{

			@Override
			public void execute()
			{
				// A fresh step is handed to the panel. UpdateObjectCommand adds it to the list and
				// the template only if the panel runs that command.
				EvaApproveStep newlyStep = new EvaApproveStep();
				EvaApproveStepModalPanel modalPanel = new EvaApproveStepModalPanel(new UpdateObjectCommand(newlyStep), newlyStep, approveStepList, APPROVE_ADD_MODAL_PANEL_KEY);
				setOnSaveCommand(modalPanel);
				modalPanel.show(((AbstractDomainObjectSubTab<?>) getMainControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
			}
		}, false));
		gridBottomMenu.addMenuItem(new ClickableMenuItem("subtub.evaTemlate.epproveStep.edit", new ICommand()
		{

			@Override
			public void execute()
			{
				// Does nothing when no row is selected; with several rows selected, only the first
				// is edited.
				if (approveStepsGrid.getSelectedRows() != null && approveStepsGrid.getSelectedRows().size() > 0)
				{
					EvaApproveStep evaApproveStep = (EvaApproveStep) ((IMGridRow) approveStepsGrid.getSelectedRows().get(0)).getObject();
					EvaApproveStepModalPanel modalPanel = new EvaApproveStepModalPanel(new UpdateObjectCommand(evaApproveStep), evaApproveStep, approveStepList, APPROVE_EDIT_MODAL_PANEL_KEY);
					modalPanel.show(((AbstractDomainObjectSubTab<?>) getMainControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
					setOnSaveCommand(modalPanel);
				}
			}
		}, false));
		gridBottomMenu.addMenuItem(new ClickableMenuItem("subtub.postfunctions.remove", new ICommand()
		{

			@Override
			public void execute()
			{
				if (approveStepsGrid.getSelectedRows() != null && approveStepsGrid.getSelectedRows().size() > 0)
				{
					EvaApproveStep evaApproveStep = (EvaApproveStep) ((IMGridRow) approveStepsGrid.getSelectedRows().get(0)).getObject();
					// Removal is refused with a validation error while the service reports a
					// precondition relation for this step within the template.
					if (evaApprovalService.apporoveStepHasPreCondition(getEvaluationTemplate(), evaApproveStep))
					{
						throw new ValidationBusinessException(new TranslatableLabel("exception.eva.approve.step.precondtion.found"));
					}
					// A step the service reports as used is only flagged for deletion and dropped
					// from the grid, so it stays in the template's collection. An unused step is
					// removed from both.
					if (evaApprovalService.isApproveStepUsed(evaApproveStep))
					{
						evaApproveStep.setMarkDeleted(true);
						approveStepsGrid.removeObject(evaApproveStep);
					}
					else
					{
						approveStepsGrid.removeObject(evaApproveStep);
						getEvaluationTemplate().getEvaApproveSteps().remove(evaApproveStep);
					}
					approveStepsGrid.clearSelectedRows();
					uiApproveStepsGrid.setModelChanged(true);
				}
			}
		}, false));
		approveStepsGrid.setBottomMenu(gridBottomMenu);
	}

	/**
	 * After any save, the selection is cleared and the grid control is marked changed so that the
	 * edited or added row is shown again.
	 */
	private void setOnSaveCommand(EvaApproveStepModalPanel modalPanel)
	{
		modalPanel.setOnSaveCommand(new ICommand()
		{

			@Override
			public void execute()
			{
				approveStepsGrid.clearSelectedRows();
				uiApproveStepsGrid.setModelChanged(true);
			}
		});
	}

	private class ApproveStepCollectionGrid extends SimpleCollectionGrid<EvaApproveStep>
	{
		public ApproveStepCollectionGrid(String[] fieldNameList, Collection<EvaApproveStep> objectList, ICaptionMapper captionMapper)
		{
			super(fieldNameList, objectList, captionMapper);
			addCellRepresenters();
		}

		private void addCellRepresenters()
		{
			// A single representer registered for all cells. It replaces the text of the APPROVERS
			// and PRE_CONDITION columns with computed values and leaves every other column as the
			// default grid renders it.
			getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator()
			{

				@Override
				public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore)
				{
					String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
					if (APPROVERS.equals(columnIdentifier))
					{
						targetStore.add(new TransformativeAspect(new ApproverListTransformation((EvaApproveStep) analyzableObject.getRow().getObject())));
					}
					if (PRE_CONDITION.equals(columnIdentifier))
					{
						targetStore.add(new TransformativeAspect(new PreConditionTransformationAspect((EvaApproveStep) analyzableObject.getRow().getObject())));
					}
				}
			}));
		}
	}

	/**
	 * Save callback given to the modal panel. It only registers steps that are new and not yet in
	 * the list, so an existing step being edited adds nothing, and running it twice for one new
	 * step does not add the step twice.
	 */
	public class UpdateObjectCommand implements ICommand
	{

		private EvaApproveStep modalPanelApproveStep;

		private UpdateObjectCommand(EvaApproveStep modalPanelApproveStep)
		{
			this.modalPanelApproveStep = modalPanelApproveStep;
		}

		@Override
		public void execute()
		{
			if (modalPanelApproveStep.isNew() && !approveStepList.contains(modalPanelApproveStep))
			{
				approveStepList.add(modalPanelApproveStep);
				getEvaluationTemplate().addEvaApproveStep(modalPanelApproveStep);
			}
		}

		/**
		 * Lets the panel point the command at a different step object than the one passed at
		 * construction.
		 */
		public void setApproveStep(EvaApproveStep approveStep)
		{
			modalPanelApproveStep = approveStep;
		}
	}

	private class PreConditionTransformationAspect implements ITransformation
	{
		private EvaApproveStep approveStep;

		public PreConditionTransformationAspect(EvaApproveStep approveStep)
		{
			this.approveStep = approveStep;
		}

		@Override
		public String transform(String initialData)
		{
			if (approveStep.getPrevisionApproveStep() != null)
			{
				return approveStep.getPrevisionApproveStep().getTitle().getTranslation();
			}
			else
			{
				TranslatableLabel label = new TranslatableLabel("modalPanel.eva.approve.precondtion.dropDown.value.release");
				return label.getTranslation();
			}
		}
	}

	private class ApproverListTransformation implements ITransformation
	{
		private EvaApproveStep approveStep;

		private ApproverListTransformation(EvaApproveStep approveStep)
		{
			this.approveStep = approveStep;
		}

		@Override
		public String transform(String initialData)
		{
			Set<Account> accountSet = new HashSet<Account>();
			if (approveStep.getEvaApproveStepOptions() != null && !approveStep.getEvaApproveStepOptions().isEmpty())
			{
				for (EvaApproveStepOption option : approveStep.getEvaApproveStepOptions())
				{
					accountSet.addAll(option.getApprovers());
				}
			}
			accountSet.add(approveStep.getDefaultAccount());
			StringBuilder sb = new StringBuilder();
			for (Account account : accountSet)
			{
				if (sb.length() > 0)
				{
					sb.append(DELIMETER);
				}
				sb.append(accountPresentationUtil.getAccountAsString(account));
			}
			return sb.toString();
		}
	}

	/**
	 * The anonymous evaluator defers to the normal mode mapping unless the grid should be hidden,
	 * in which case it forces INVISIBLE for every mode.
	 */
	public IStateEvaluator getApproveStateEvaluator()
	{
		if (stateEvaluator == null)
		{
			stateEvaluator = new MappingStateEvaluator()
			{

				@Override
				public CControl.ControlState evaluate(BoxMode mode)
				{
					if (!isGridVisible())
					{
						return CControl.ControlState.INVISIBLE;
					}
					return super.evaluate(mode);
				}
			};
		}
		return stateEvaluator;
	}
}
