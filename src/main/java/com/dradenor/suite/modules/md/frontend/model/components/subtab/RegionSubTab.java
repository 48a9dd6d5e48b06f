/*
 * Builds the master-data sub tab for a region. A left chapter holds the code, the multilingual
 * name, a field that depends on the type, and the region-type drop down. A right chapter holds a
 * tree grid of the hierarchy and a parent-region single select. The data source, the path-to-root
 * callback, RegionService and the Spring ApplicationContext arrive through setters and must be set
 * before initControlContainer runs, because it dereferences all four. The type drop down's change
 * command, the end of initControlContainer and onSave all call
 * reloadControlsVisibilityAccordingRegionType, which decides whether a parent is required. onSave
 * copies the chosen parent onto the region before saving, and onAfterSave reloads the grid.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.NewWizardDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.SingleSelectRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.exception.RegionParentValidationException;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel.RegionFormPanel;
import com.dradenor.suite.modules.md.services.RegionService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RegionSubTab extends AbstractReferencedSubTab<Region> implements ApplicationContextAware {

	@Operator(Region.class)
	private Deleter regDeleter;
	private DSGrid regionDSGrid;
	private CEntitySingleSelect<Region> parentRegionSingleSelect;
	private SingleSelectRegionRestrictions parentRestrictions;
	private CDropDown<RegionType> regionType;
	/**
	 * Holds the last result of RegionService.isRegionParentOfPhysicalObjects. It is refreshed only
	 * when a saved region has type REGION.
	 */
	private boolean isParentRequired = false;
	private RegionService service;

	/**
	 * Attribute paths shown as grid columns, code first and name second. getGridVisibleColumns
	 * hands them to the column loop in initControlContainer.
	 */
	private String code = "region#code";
	private String name = "region#name";
	private HibernateDataSource datasourse;
	private PathToRootRestrictionCallback pathToRootRestrictionCallBack;
	/**
	 * Together with selectedRegType, this keeps the type read on the first build. Later rebuilds
	 * reuse that type for labels and extra fields and write it back to the region.
	 */
	private boolean isFirstInit = true;
	private RegionType selectedRegType;
	private ApplicationContext applicationContext;

	/**
	 * Sets whether a parent is required from the drop down's current type. Null and COUNTRY never
	 * require one, and STATE always does. REGION requires one only for a saved region that is not
	 * top level and that the service reports as a parent of physical objects. Any other constant
	 * throws. Every path that does not throw ends by passing this region's id to the parent
	 * restrictions as excluded.
	 */
	private void reloadControlsVisibilityAccordingRegionType() {

		RegionType selectedRegionType = regionType.getObjectFromModel();

		// A null selection requires no parent, as for a new region.
		if (selectedRegionType == null) {
			parentRegionSingleSelect.setRequired(false);
		} else switch (selectedRegionType) {
		case REGION: {

			if (!getObject().isNew()) {
				// Only a saved region is queried; a new region takes the early exit just below.
				isParentRequired = getService().isRegionParentOfPhysicalObjects(getObject());
			}

			if (getObject().isNew()) {
				parentRegionSingleSelect.setRequired(false);
				break;
			}

			boolean isParentOfPhysicalObjects = isParentRequired;
			// Example: a saved top-level REGION needs no parent. A REGION assigned to a country
			// needs one only if it is a parent of physical objects. The fall-through at 204
			// applies that same rule to any other saved REGION.
			if (getService().isRegionTopLevel(getObject())) { // this region is top level
				parentRegionSingleSelect.setRequired(false);
				break;
			} else if (getService().isRegionAssignedToCountry(getObject())) {
				if (isParentOfPhysicalObjects) {
					parentRegionSingleSelect.setRequired(true);
					break;
				} else {
					parentRegionSingleSelect.setRequired(false);
					break;
				}
			}
			if (isParentOfPhysicalObjects) {
				parentRegionSingleSelect.setRequired(true);
			} else {
				parentRegionSingleSelect.setRequired(false);
			}
			break;
		}
		case COUNTRY:
			parentRegionSingleSelect.setRequired(false);
			break;
		case STATE:
			parentRegionSingleSelect.setRequired(true);
			break;
		default:
			throw new RuntimeException("Unsupported region type: " + selectedRegionType);
		}

		// For a new region this passes whatever getId returns before the first save.
		parentRestrictions.setExcludedID(getObject().getId());
	}

	public RegionSubTab() {
		super(new TranslatableLabel("subtab.region.masterdata"));
	}

	@Override
	protected void initControlContainer() {
		// single layout
		CMSingleColumnLayout<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
		// The container is registered while still empty; the controls added below reach it through
		// the nested layouts.
		setControlContainer(singleColumnLayout);

		// transparent layout to add label
		CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
		transparentLayout.setLabelKey("formPanel.region.chapterTitle");
		singleColumnLayout.addControl(transparentLayout);

		// chapter of twincolumns
		CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();

		transparentLayout.addControl(controlsContainer);

		// left chapter
		CMChapter<CMControl> chapter = new CChapterImpl();
		controlsContainer.addControl(chapter);

		CTextField<String> regionCode = new CTextFieldImpl();
		regionCode.setRequired(true);
		regionCode.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));
		regionCode.setModel(new PropertyModel<String>(getObject(), "code"));
		chapter.addControl(regionCode);

		CSmartMultiLanguageField nameMultiLanguageField = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);
		nameMultiLanguageField.setModel(new PropertyModel(getObject(), "name"));
		nameMultiLanguageField.setRelatedObjectHolder(regionCode.getRelatedObjectHolder());
		nameMultiLanguageField.setRequired(true);
		chapter.addControl((CMControl) nameMultiLanguageField);

		// region type DROP DOWN, editable only in the new-object wizard
		regionType = new CDropDownImpl<RegionType>() {

			@Override
			public CControl.ControlState getState() {

				// The type is editable only inside the new-object wizard panel. In any other form
				// panel it is read-only whatever the box mode.
				if (RegionSubTab.this.getFormPanel() instanceof NewWizardDomainObjectFormPanel) {
					return super.getState();
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		};
		regionType.getValueRenderer().setLocalizeDisplayingRepresentation(false);

		if (isFirstInit) {
			selectedRegType = getObject().getRegionType();
			isFirstInit = false;
		}

		// Writes the remembered type back onto the region, so a rebuild discards a type change
		// made in the drop down since the first build.
		getObject().setRegionType(selectedRegType);

        // Any type other than COUNTRY or STATE, including null, gets the region labels.
        if (selectedRegType == RegionType.COUNTRY) {
            regionCode.setLabelKey("formPanel.region.country.code");
            nameMultiLanguageField.setLabelKey("formPanel.region.country.name");
        } else if (selectedRegType == RegionType.STATE) {
            regionCode.setLabelKey("formPanel.region.state.code");
            nameMultiLanguageField.setLabelKey("formPanel.region.state.name");
        } else {
            regionCode.setLabelKey("formPanel.region.region.code");
            nameMultiLanguageField.setLabelKey("formPanel.region.region.name");
        }

		// Every RegionType constant is offered. The reload method throws for any constant that is
		// not REGION, COUNTRY or STATE.
		regionType.setAvailableValues(Arrays.asList(RegionType.class.getEnumConstants()));
		regionType.bindToDomainObject("regionType");
		// IMMEDIATELY makes the parent requirement follow each type change at once, through the
		// command below.
		regionType.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		regionType.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				reloadControlsVisibilityAccordingRegionType();
			}
		});

		// Only COUNTRY gets the optional numerical code (at most 50 characters), and only REGION
		// gets the description (at most 800). STATE and null get neither. The choice uses the
		// remembered type, so changing the drop down does not swap these fields.
		if (selectedRegType == RegionType.COUNTRY) {
			CTextField<String> numericalCode = new CTextFieldImpl();
			numericalCode.setLabelKey("formPanel.region.numericalCode");
			numericalCode.setRequired(false);
			numericalCode.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
			numericalCode.setModel(new PropertyModel<String>(getObject(), "numericalCode"));
			chapter.addControl(numericalCode);
		} else if (selectedRegType == RegionType.REGION) {
			CTextArea<String> descriptionField = new CTextAreaImpl();
			descriptionField.setLabelKey("formPanel.region.description");
			descriptionField.bindToDomainObject("description");
			descriptionField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));
			chapter.addControl((CMControl) descriptionField);
		}

		chapter.addControl(regionType);

		controlsContainer.addControl(new CSeparatorImpl());
		// right chapter
		CMChapter<CMControl> structureChapter = new CChapterImpl();
		controlsContainer.addControl(structureChapter);

		// create tree grid
		regionDSGrid = new DSGrid(true, null, datasourse);
		regionDSGrid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);

		// set restrictions
		pathToRootRestrictionCallBack.setChild((DomainObject) getObject());
		datasourse.setRestrictionsCriteriaCallback(pathToRootRestrictionCallBack);

		// set visible columns
		List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
		for (final String attributeName : getGridVisibleColumns()) {
			visibleGridColumns.add(new DefaultDSGridColumn(attributeName,
					new DefaultHibernateDataSourceColumn(attributeName)));
		}
		regionDSGrid.setVisibleColumns(visibleGridColumns);
		regionDSGrid.setCaptionMapper(new MetadataCaptionMapper());

		// set listener for grid handler
		regionDSGrid.setGridHandler(new GridHandler() {

			@Override
			public void onRowDblClick(IMGridRow gridRow) {
				// A double-click opens the row's object in its own form.
				openObject((IdEntity) gridRow.getObject());
			}
		});

		// initialize grid
		regionDSGrid.refresh();

		CGrid regionsGrid = new CGridImpl();
		regionsGrid.setObjectToModel(regionDSGrid);
		regionsGrid.setLabelKey("formPanel.region.structure.title");

		// Sets the initial hidden state for the current mode. The evaluator then hides the grid in
		// EDIT and EDIT_SUSPENDED and uses the default mapping for other modes.
		if (getBoxMode().equals(BoxMode.EDIT)) {
			regionsGrid.setState(CControl.ControlState.INVISIBLE);
		}

		regionsGrid.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.EDIT_SUSPENDED)) {
					return CControl.ControlState.INVISIBLE;
				} else {
					return super.evaluate(mode);
				}

			}
		});

		// collapse the row with this region
		IMGridRow rowWithCurrentSupplier = regionDSGrid.getRowByObjectId(getObject().getId());
		// getRowByObjectId may return null, so the row is checked first. Only a row with children
		// is collapsed, which starts this region's subtree folded inside the otherwise expanded
		// tree.
		if (rowWithCurrentSupplier != null && rowWithCurrentSupplier.hasChildren()) {
			rowWithCurrentSupplier.collapse();
		}

		structureChapter.addControl(regionsGrid);

		// single select for parent region
		parentRegionSingleSelect = new CRegionSingleSelectImpl();
		// Bound to the region's parent property; onSave reads the select's model to set the parent
		// explicitly.
		parentRegionSingleSelect.bindToDomainObject("parent");
		parentRegionSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "parent.code"));
		parentRegionSingleSelect.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (mode.equals(BoxMode.VIEW)) {
					return CControl.ControlState.INVISIBLE;
				} else {
					return super.evaluate(mode);
				}

			}
		});

		// Mirrors the grid rule: the parent select is hidden only in VIEW mode, both now and on
		// later mode changes.
		if (getBoxMode().equals(BoxMode.VIEW)) {
			parentRegionSingleSelect.setState(CControl.ControlState.INVISIBLE);
		}

		// Value changes are processed LATER, and the command does nothing.
		parentRegionSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		parentRegionSingleSelect.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				// nothing to do on value change
			}
		});

		structureChapter.addControl(parentRegionSingleSelect);

		// add restrictions to single select
		parentRestrictions = (SingleSelectRegionRestrictions) applicationContext
				.getBean("singleSelectRegionRestrictions");
		parentRegionSingleSelect.addRestrictionsCriteria(parentRestrictions);

		// Sets the initial parent requirement for the type now shown in the drop down.
		reloadControlsVisibilityAccordingRegionType();

	}

	public FormPanelLifecycle getLifecycle() {
		return getSubTabContainer().getFormPanel().getLifecycle();
	}

	public RegionService getService() {
		return service;
	}

	public void setService(RegionService service) {
		this.service = service;
	}

	@Override
	public void onSave() {
		// The previous parent is kept so it can be restored if validation rejects the new one. The
		// region's parent is then unchanged, and the exception still reaches the caller.
		Region previousParent = getObject().getParent();
		getObject().setParent(parentRegionSingleSelect.getObjectFromModel());
		try {
			getService().saveRegion(getObject());
		} catch (RegionParentValidationException ex) {
			getObject().setParent(previousParent);
			throw ex;
		}
		boolean isRegionFormPanel = (getFormPanel() instanceof RegionFormPanel);

		// After a save the type becomes read-only, and the parent requirement is recomputed
		// against the saved region.
		regionType.setState(CControl.ControlState.READONLY);
		reloadControlsVisibilityAccordingRegionType();
	}

	@Override
	public void onAfterSave() {
		// Null until initControlContainer has built the grid.
		if (regionDSGrid != null) {
			regionDSGrid.refresh();
		}

	}

	public void setDatasourse(HibernateDataSource datasourse) {
		this.datasourse = datasourse;
	}

	private List<String> getGridVisibleColumns() {
		return Arrays.asList(code, name);
	}

	public void setPathToRootRestrictionCallBack(PathToRootRestrictionCallback pathToRootRestrictionCallBack) {
		this.pathToRootRestrictionCallBack = pathToRootRestrictionCallBack;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

}
