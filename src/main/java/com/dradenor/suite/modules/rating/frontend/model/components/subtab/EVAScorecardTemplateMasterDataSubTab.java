/*
 * Builds the master-data sub-tab of a scorecard template: a general-info section with code, title,
 * description, criteria-set selector, status and evaluation-template controls, then a section with
 * one grid for scorecard roles and one for scorecard rules. Each grid gets a bottom menu whose new
 * and edit items open a modal panel; a SaveCommand set on that panel puts the object into the
 * template's set and refreshes the grid. Each grid shows a sorted copy of its set, so every change
 * to a set must be followed by setGridCollection and setModelChanged. Deleting a role also removes
 * the rules and respond roles that point at it.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IEVAScorecardR;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CCriteriaSetSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAScorecardRoleComparator;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.AbstractEvaScorecardRModalPanel;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EVAScorecardRolesModalPanel;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EVAScorecardRulesModalPanel;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

@SuppressWarnings("serial")
public class EVAScorecardTemplateMasterDataSubTab extends AbstractScorecardMasterDataSubTab<ScorecardTemplate> {

	/**
	 * Injected through the Operator annotation; getLoader casts it to ScorecardTemplateLoaderImpl,
	 * so any other Loader implementation fails there with a ClassCastException.
	 */
	@Operator(ScorecardTemplate.class)
	Loader<ScorecardTemplate> scorecardTemplateLoader;

	/**
	 * Used only by the evaluators column of the rules grid, to turn a rule's account person into
	 * display text.
	 */
	@Resource(name = "domainObjectConversionUtil")
	private DomainObjectConversionUtil conversionUtil;

	protected static final String NAME = "name";
	protected static final String DESCRIPTION = "description";
	/**
	 * A nested property path, read through the rule's scorecardRole.
	 */
	protected static final String SCORECARDROLENAME = "scorecardRole.name";
	/**
	 * EVALUATORS and RULE are also matched in the rules grid's cell evaluator, where their default
	 * text is replaced.
	 */
	protected static final String EVALUATORS = "evaluators";
	protected static final String RULE = "rule";
	/**
	 * Column identifiers handed to the two SimpleCollectionGrid models.
	 */
	private static final String[] rolesColumns = { NAME, DESCRIPTION };
	private static final String[] rulesColumns = { SCORECARDROLENAME, EVALUATORS, RULE };

	/**
	 * Both rules fields are set in initRolesContainer and kept as fields because the role grid's
	 * delete command also refreshes the rules grid; that command runs only on click, after both
	 * are assigned.
	 */
	private CGrid rulesGrid;
	private SimpleCollectionGrid<EVAScorecardRule> rulesGridModel;

	@Override
	protected void initControlContainer() {
		// Builds a single-column layout holding the general-info container first and the roles and
		// rules container after it.
		setTitle("subtab.evaScorecardTemplate.masterData.title");

		CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		generateGeneralInfoChapter(controlsContainer);

		controlsContainer.addControl(initRolesContainer());
	}

	/**
	 * Left chapter holds the editable fields and status, right chapter holds the
	 * evaluation-template control from the superclass, with a separator between them.
	 */
	private void generateGeneralInfoChapter(CMAutoControlsContainer<CMControl> controlsContainer) {
		CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
		generalInfoContainer.setLabelKey("subtab.evaScorecardTemplate.masterData.generalInfoContainer");
		controlsContainer.addControl(generalInfoContainer);

		CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(leftGeneralInfoChapter);

		CTextField<String> idField = new CTextFieldImpl();
		// Binds to a nested path of the template; required and capped at 256 characters by the
		// Wicket StringValidator.
		idField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
		leftGeneralInfoChapter.addControl(idField);
		idField.setLabelKey("subtab.evaScorecardTemplate.masterData.generalInfoContainer.code");
		idField.setRequired(true);
		idField.addValidators(StringValidator.maximumLength(256));

		CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
		titleField.bindToDomainObject("title");
		// Length cap of 1000 for the multi-language title, against 2000 for the description below.
		titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
		leftGeneralInfoChapter.addControl(titleField);
		titleField.setRequired(true);

		CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
		descriptionField.bindToDomainObject("description");
		descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
		leftGeneralInfoChapter.addControl(descriptionField);

		CCriteriaSetSingleSelectImpl questionnaireSingleSelect = new CCriteriaSetSingleSelectImpl();
		questionnaireSingleSelect.bindToDomainObject("basedOnQuestionnaire");
		// Permissions for this selector are checked against the basedOnQuestionnairePointer.slices
		// property of ScorecardTemplate.
		questionnaireSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(ScorecardTemplate.class, "basedOnQuestionnairePointer.slices"));
		leftGeneralInfoChapter.addControl(questionnaireSingleSelect);
		questionnaireSingleSelect.setLabelKey("subtab.evaScorecardTemplate.masterData.generalInfoContainer.criteriaSet");
		questionnaireSingleSelect.setRequired(true);
		questionnaireSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		// Changing the criteria set clears only the respond roles and respond rules; scorecard
		// roles and rules stay as they are.
		questionnaireSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// respond roles and rules refer to the previous criteria set
				getObject().getRespondRoles().clear();
				getObject().getRespondRules().clear();
			}
		});
		
		// The status field comes from the superclass; only its label and placement are set here.
		CStatusField statusField = getStatusField();
		statusField.setLabelKey("subtab.evaScorecardTemplate.masterData.status");
		leftGeneralInfoChapter.addControl(statusField);

		CSeparatorImpl separator;
		separator = new CSeparatorImpl();
		generalInfoContainer.addControl(separator);

		CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(rightGeneralInfoChapter);

		rightGeneralInfoChapter.addControl(getEvaluationTemplateControl());
	}

	/**
	 * Reads getObject() at build time, so the template must already be set; both grids show sorted
	 * copies of its scorecardRoles and scorecardRules sets.
	 */
	private CMAutoControlsContainer<CMControl> initRolesContainer() {
		CMAutoControlsContainer<CMControl> rolesContainer = new CDoubleColumnsLayoutImpl();
		rolesContainer.setLabelKey("subtab.evaScorecardTemplate.masterData.rolesContainer");

		CMChapter<CMControl> gridChapter;
		gridChapter = new CChapterImpl();
		rolesContainer.addControl(gridChapter);

		SimpleCollectionGrid<EVAScorecardRole> rolesGridModel;
		// rolesGridModel stays local because nothing outside this method refreshes the roles grid
		// except through the menu built below.
		rolesGridModel = new SimpleCollectionGrid<EVAScorecardRole>(rolesColumns, new PrefixCaptionMapper("simpleTableColumn.evaScorecardRole."));
		setGridCollection(rolesGridModel, getObject().getScorecardRoles());

		CGrid rolesGrid;
		rolesGrid = new CGridImpl();
		rolesGrid.setObjectToModel(rolesGridModel);
		rolesGrid.setLabelKey("subtab.evaScorecardTemplate.masterData.roles.grid");
		gridChapter.addControl(rolesGrid, CMChapter.ControlViewMode.WIDE);
		// Ties the grid to the template's scorecardRoles property.
		rolesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scorecardRoles"));

		// One panel instance serves every new and edit click of the roles grid; each click
		// replaces its domain object, title and save command.
		EVAScorecardRolesModalPanel formModalPanelRole = new EVAScorecardRolesModalPanel();
		rolesGridModel.setBottomMenu(getGridMenu(rolesGridModel, rolesGrid, EVAScorecardRole.class, formModalPanelRole, getObject().getScorecardRoles()));

		CSeparatorImpl separator;
		separator = new CSeparatorImpl();
		rolesContainer.addControl(separator);

		CMChapter<CMControl> ruleGridChapter;
		ruleGridChapter = new CChapterImpl();
		rolesContainer.addControl(ruleGridChapter);

		rulesGridModel = new SimpleCollectionGrid<EVAScorecardRule>(rulesColumns, new PrefixCaptionMapper("simpleTableColumn.evaScorecardRule."));
		setGridCollection(rulesGridModel, getObject().getScorecardRules());
		// Only the EVALUATORS and RULE columns get a TransformativeAspect; other columns keep
		// their default text.
		rulesGridModel.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				if (EVALUATORS.equals(analyzableObject.getColumn().getColumnIdentifier())) {
					targetStore.add(new TransformativeAspect(new ITransformation() {
						public String transform(String initialData) {
							// The row object is read when transform runs, not when evaluate runs.
							EVAScorecardRule object = (EVAScorecardRule) analyzableObject.getRow().getObject();
							if (object.getAccount() != null) {
								// An account wins over an account group: its person is converted
								// if present, else the login is shown; with neither account nor
								// group the cell text is null.
								return object.getAccount().getPerson() != null ? conversionUtil.convertDomainObjectToString(object.getAccount().getPerson()) : object
										.getAccount().getLogin();
							}
							if (object.getAccountGroup() != null) {
								return object.getAccountGroup().getName();
							}
							return null;
						}
					}));
				} else if (RULE.equals(analyzableObject.getColumn().getColumnIdentifier())) {
					targetStore.add(new TransformativeAspect(new ITransformation() {
						public String transform(String initialData) {
							EVAScorecardRule object = (EVAScorecardRule) analyzableObject.getRow().getObject();
							// The rule enum is turned into text by EnumConverter with the current
							// user passed in.
							return new EnumConverter().convertToString(object.getRule(), CurrentUser.get());
						}
					}));
				}
			}
		}));

		rulesGrid = new CGridImpl();
		rulesGrid.setObjectToModel(rulesGridModel);
		rulesGrid.setLabelKey("subtab.evaScorecardTemplate.masterData.rules.grid");
		ruleGridChapter.addControl(rulesGrid, CMChapter.ControlViewMode.WIDE);
		rulesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scorecardRules"));

		EVAScorecardRulesModalPanel formModalPanelRule = new EVAScorecardRulesModalPanel();
		// Unlike the roles panel, the rules panel is given the template itself.
		formModalPanelRule.setScorecardTemplate(getObject());
		rulesGridModel.setBottomMenu(getGridMenu(rulesGridModel, rulesGrid, EVAScorecardRule.class, formModalPanelRule, getObject().getScorecardRules()));

		return rolesContainer;
	}

	/**
	 * Shared by both grids; for EVAScorecardRule the prefix is "modalPanel.EVAScorecardRule." and
	 * the new title key becomes "modalPanel.EVAScorecardRule.title.new". The menu item labels use
	 * the grid.evaScorecardRoles keys for both grids.
	 */
	private <RType extends IEVAScorecardR> Menu getGridMenu(final SimpleCollectionGrid<RType> gridModel, final CGrid grid, final Class<RType> clazz,
			final AbstractEvaScorecardRModalPanel formModalPanel, final Set<RType> objects) {
		Menu gridBottomMenu = new Menu();
		final String panelPrefix = new StringBuilder("modalPanel.").append(clazz.getSimpleName()).append(".").toString();
		gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.evaScorecardRoles.new", new ICommand() {
			@Override
			public void execute() {
				RType newObject;
				try {
					// Class.newInstance needs an accessible no-argument constructor; either
					// reflective failure is rethrown as InfrastructureException.
					newObject = clazz.newInstance();
				} catch (InstantiationException e) {
					throw new InfrastructureException(e);
				} catch (IllegalAccessException e) {
					throw new InfrastructureException(e);
				}
				formModalPanel.setDomainObject(newObject);
				formModalPanel.setTitle(new TranslatableLabel(new StringBuilder(panelPrefix).append("title.new").toString()));
				// The new object is not yet in the set; only SaveCommand adds it, in new mode,
				// when the panel saves.
				SaveCommand<RType> saveCommand = new SaveCommand<RType>(formModalPanel, clazz, objects, newObject, gridModel, grid, new StringBuilder(panelPrefix).append("title.new").toString());
				saveCommand.enableNewMode();
				formModalPanel.setOnSaveCommand(saveCommand);
				formModalPanel.show(getFormPanel());
			}
		}, false));
		gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.evaScorecardRoles.edit", new ICommand() {
			@Override
			public void execute() {
				// With no selection the item does nothing; each selected row is loaded into the
				// same panel in turn.
				List<? extends IMGridRow> selectedRows = gridModel.getSelectedRows();
				if (CollectionUtils.isNotEmpty(selectedRows)) {
					for (IMGridRow selectedRow : selectedRows) {
						RType selectedObject = (RType) selectedRow.getObject();
						formModalPanel.setDomainObject(selectedObject);
						formModalPanel.setTitle(new TranslatableLabel(new StringBuilder(panelPrefix).append("title.edit").toString()));
						// nextTitle is the "title.new" key because it is used only after a save
						// with next step, when SaveCommand opens a fresh object.
						SaveCommand<RType> saveCommand = new SaveCommand<RType>(formModalPanel, clazz, objects, selectedObject, gridModel, grid, new StringBuilder(panelPrefix).append("title.new")
								.toString());
						// Edit mode keeps SaveCommand from adding the existing object to the set
						// again.
						saveCommand.enableEditMode();
						formModalPanel.setOnSaveCommand(saveCommand);
						formModalPanel.show(getFormPanel());
					}
				}
			}
		}, false));
		gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.evaScorecardRoles.delete", new ICommand() {
			@Override
			public void execute() {
				// With no selection nothing is removed.
				List<? extends IMGridRow> selectedRows = gridModel.getSelectedRows();
				if (CollectionUtils.isNotEmpty(selectedRows)) {
					for (IMGridRow selectedRow : selectedRows) {
						final RType selectedObject = (RType) selectedRow.getObject();
						objects.remove(selectedObject);
						// The grid gets a new sorted copy after each removal, since it holds a
						// list and not the set itself.
						setGridCollection(gridModel, objects);
						grid.setModelChanged(true);
						// Only roles cascade; deleting a rule touches nothing else.
						if (selectedObject instanceof EVAScorecardRole) {
							// CollectionUtils.filter removes in place every element for which the
							// predicate is false, here each rule whose scorecardRole equals the
							// deleted role.
							CollectionUtils.filter(getObject().getScorecardRules(), new Predicate() {
								@Override
								public boolean evaluate(Object object) {
									return !((EVAScorecardRule) object).getScorecardRole().equals(selectedObject);
								}
							});
							// Respond roles have no grid here, so only the set is filtered and
							// nothing else is refreshed.
							CollectionUtils.filter(getObject().getRespondRoles(), new Predicate() {
								@Override
								public boolean evaluate(Object object) {
									return !((EVADependencyRole) object).getEvaScorecardRole().equals(selectedObject);
								}
							});
							// Uses the rulesGridModel and rulesGrid fields because this menu may
							// belong to the roles grid.
							setGridCollection(rulesGridModel, getObject().getScorecardRules());
							rulesGrid.setModelChanged(true);
						}
					}
				}
			}
		}, false));

		return gridBottomMenu;
	}

	@Override
	protected ScorecardTemplateLoaderImpl getLoader() {
		// Narrows the injected loader to the type the superclass method is declared to return
		// here.
		return (ScorecardTemplateLoaderImpl) scorecardTemplateLoader;
	}

	/**
	 * Runs when the modal panel saves. In new mode it adds currentObject to the set and re-sorts
	 * the grid; in either mode it marks the grid changed. If the panel reports a next step, it
	 * switches to new mode, creates a fresh instance and reopens the panel, so several objects can
	 * be entered in a row and each later save adds the fresh one.
	 */
	private class SaveCommand<RType extends IEVAScorecardR> implements ICommand {
		private RType currentObject;
		private Class<RType> clazz;
		private SimpleCollectionGrid<RType> gridModel;
		private Set<RType> objects;
		private CGrid grid;
		private AbstractEvaScorecardRModalPanel modalPanel;
		private String nextTitle;
		/**
		 * Starts true; the constructor leaves it, and callers set the mode with enableNewMode or
		 * enableEditMode.
		 */
		private boolean newMode = true;

		private SaveCommand(AbstractEvaScorecardRModalPanel modalPanel, Class<RType> clazz, Set<RType> objects, RType currentObject, SimpleCollectionGrid<RType> gridModel, CGrid grid,
				String nextTitle) {
			this.modalPanel = modalPanel;
			this.clazz = clazz;
			this.objects = objects;
			this.currentObject = currentObject;
			this.gridModel = gridModel;
			this.grid = grid;
			this.nextTitle = nextTitle;
		}

		@Override
		public void execute() {
			if (newMode) {
				objects.add(currentObject);
				setGridCollection(gridModel, objects);
			}
			// Marked changed in edit mode too, since the edited object's fields are shown in its
			// row.
			grid.setModelChanged(true);
			if (modalPanel.isNextStep()) {
				enableNewMode();
				try {
					// Replaces currentObject so the next save adds this new instance rather than
					// the one already stored.
					currentObject = clazz.newInstance();
				} catch (InstantiationException e) {
					throw new InfrastructureException(e);
				} catch (IllegalAccessException e) {
					throw new InfrastructureException(e);
				}
				modalPanel.setDomainObject(currentObject);
				modalPanel.setTitle(new TranslatableLabel(nextTitle));
				modalPanel.show(getFormPanel());
			}
		}

		public void enableNewMode() {
			newMode = true;
		}

		public void enableEditMode() {
			newMode = false;
		}
	}

	/**
	 * Copies the set into a new list, sorts it with EVAScorecardRoleComparator for roles and rules
	 * alike, and hands that list to the grid; the template's set itself is left unordered and an
	 * empty set gives an empty grid.
	 */
	private <RType extends IEVAScorecardR> void setGridCollection(SimpleCollectionGrid<RType> gridModel, Collection<RType> objects) {
		List<RType> list = new ArrayList<RType>(objects);
		Collections.sort(list, new EVAScorecardRoleComparator());
		gridModel.setObjectCollection(list);
	}
}
