/*
 * Lists the hardfacts already chosen for deletion in a required multi-select grid. The set is
 * taken from the bulk-delete form panel's bulk-action processor and serves as both the grid's rows
 * and the multi-select's model, so both work on one collection. Five cell representers replace the
 * text of particular columns. The hardfact-values column is formatted by a data-source column from
 * each row's id/class pair. The supplier, category, organisation and region scope columns become
 * joined strings, or the hidden label when the user may not view that class. Permissions are
 * checked once per initControlContainer call and captured in final locals, so a change shows only
 * after the content is rebuilt.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionCallbacks;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.bulk.HftBulkDeleteActionDTO;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.multi.CHardFactMultiSelectImpl;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.formpanel.HftWizardBulkDeleteActionFormPanel;
import com.dradenor.suite.modules.hardfact.hibernate.datasource.projection.HardFactValueDataSourceColumn;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Set;

import org.apache.wicket.model.IModel;

/**
 * Class implements the sub tab of the wizard of deleting old hardfacts responsible for displaying the set of
 * previously chosen hardfacts to delete.
 */
public class HftBulkActionDeleteHardfactsSelectedHardfactsSubTab
	extends AbstractDomainObjectSubTab<HftBulkDeleteActionDTO> {

	/** Used for checking whether the scope classes may be viewed. */
	private PermissionUtilImpl permissionUtil;

	/** The Conversion Util used to convert the collections. */
	private DomainObjectConversionUtil conversionUtil;

	/**
	 * Formats the hardfact-values cell of each row; one instance, built for the path
	 * "hfHardFact#hardFactValues", serves every row.
	 */
	private HardFactValueDataSourceColumn hardFactValueDataSourceColumn;

	/**
	 * Default constructor for HftBulkActionDeleteHardfactsSelectedHardfactsSubTab class.
	 */
	public HftBulkActionDeleteHardfactsSelectedHardfactsSubTab() {
		// Each sub tab creates its own permission, conversion and formatting helpers; all three
		// are used only inside the cell transformations.
		super();
		permissionUtil = new PermissionUtilImpl();
		conversionUtil = new DomainObjectConversionUtil();
		hardFactValueDataSourceColumn = new HardFactValueDataSourceColumn("hfHardFact#hardFactValues");
	}

	/**
	 * Builds the whole content anew on each call: a transparent container, a single-column layout,
	 * and the multi-select grid over the current bulk objects.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void initControlContainer() {

		CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer((IMControlContainer) controlsContainer);

		CMAutoControlsContainer<CMControl> mainLayout = new CSingleColumnLayoutImpl();
		controlsContainer.addControl(mainLayout);

		// The set is read when the content is built; the cast requires the bulk-delete form panel.
		Set<HardFact> bulkObjects = ((HftWizardBulkDeleteActionFormPanel) getFormPanel()).getBulkActionProcessor().getBulkObjects();

		// Raw constructor, hence the unchecked suppression; columns are the hardfact multi-select
		// defaults, and captions are looked up with the "tableColumn.hfHardFact." prefix.
		PermittableDomainObjectCollectionGrid<HardFact> hardfacts =
			new PermittableDomainObjectCollectionGrid(
				CHardFactMultiSelectImpl.getDefaultColumnsList(),
				bulkObjects,
				new PrefixCaptionMapper("tableColumn.hfHardFact."),
				HardFact.class);

		// Every representer sees every cell and filters by column identifier itself; for any other
		// column it adds no aspect, and the cell keeps its initial text.
		hardfacts.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(
				final ICellData analyzableObject,
				final IMAspectsStore targetStore) {

				if ("hardFactValues".equals(analyzableObject.getColumn().getColumnIdentifier())) {

					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {

							// The transformation ignores initialData and builds the text from the
							// row's HardFact; the cast holds because the rows come from the
							// HardFact bulk set.
							HardFact object = (HardFact) analyzableObject.getRow().getObject();
							return hardFactValueDataSourceColumn.parseObject(object.toIdClassPair());
						}
					}));
				}
			}
		}));

		// Evaluated once here and captured by the inner class, not rechecked for each cell.
		final boolean isSupplierViewPermitted = permissionUtil.isClassViewPermitted(Supplier.class);
		hardfacts.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(
				final ICellData analyzableObject,
				final IMAspectsStore targetStore) {

				// The identifier must equal the column identifier exactly; if it does not, the
				// column is shown untransformed.
				if ("scope.supplierCollection".equals(analyzableObject.getColumn().getColumnIdentifier())) {

					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {

							// The row still appears, but its supplier value is replaced by the
							// hidden-label translation.
							if (isSupplierViewPermitted == false) {
								return HiddenLabel.getHiddenTranslation();
							}
							HardFact hardFact = (HardFact) analyzableObject.getRow().getObject();
							// The scope's supplier collection is read and joined into one string
							// at render time.
							return conversionUtil.convertCollectionOfDomainObjectsToString(hardFact.getScope().getSupplierCollection());
						}
					}));
				}
			}
		}));

		// The category column is guarded by view permission on MaterialGroup, not on a class named
		// after categories.
		final boolean isCategoryViewPermitted = permissionUtil.isClassViewPermitted(MaterialGroup.class);
		hardfacts.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(
				final ICellData analyzableObject,
				final IMAspectsStore targetStore) {

				if ("scope.categoryCollection".equals(analyzableObject.getColumn().getColumnIdentifier())) {

					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {

							if (isCategoryViewPermitted == false) {
								return HiddenLabel.getHiddenTranslation();
							}
							HardFact hardFact = (HardFact) analyzableObject.getRow().getObject();
							return conversionUtil.convertCollectionOfDomainObjectsToString(hardFact.getScope().getCategoryCollection());
						}
					}));
				}
			}
		}));

		final boolean isOrganizationViewPermitted = permissionUtil.isClassViewPermitted(Organization.class);
		hardfacts.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(
				final ICellData analyzableObject,
				final IMAspectsStore targetStore) {

				// The identifier is spelled "organisation", while the permission is checked
				// against the Organization class.
				if ("scope.organisationCollection".equals(analyzableObject.getColumn().getColumnIdentifier())) {

					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {

							if (isOrganizationViewPermitted == false) {
								return HiddenLabel.getHiddenTranslation();
							}

							HardFact hardFact = (HardFact) analyzableObject.getRow().getObject();
							return conversionUtil.convertCollectionOfDomainObjectsToString(hardFact.getScope().getOrganisationCollection());
						}
					}));
				}
			}
		}));

		// The same pattern is used for the region column: permission is checked once, then the
		// collection is joined at render time or replaced by the hidden label.
		final boolean isRegionViewPermitted = permissionUtil.isClassViewPermitted(Region.class);
		hardfacts.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(
				final ICellData analyzableObject,
				final IMAspectsStore targetStore) {

				if ("scope.regionCollection".equals(analyzableObject.getColumn().getColumnIdentifier())) {

					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {

							if (isRegionViewPermitted == false) {
								return HiddenLabel.getHiddenTranslation();
							}
							HardFact hardFact = (HardFact) analyzableObject.getRow().getObject();
							return conversionUtil.convertCollectionOfDomainObjectsToString(hardFact.getScope().getRegionCollection());
						}
					}));
				}
			}
		}));

		// The multi-select wraps the grid built above, including all five representers.
		CEntityMultiSelect hardfactsMultiSelect = new CHardFactMultiSelectImpl(hardfacts);
		hardfactsMultiSelect.setCaption(new TranslatableLabel("subtab.hft.bulkaction.delete.selected.hardfacts.grid.title"));
		// The label is set but placed nowhere, so only the caption, which uses the same key, is
		// shown.
		hardfactsMultiSelect.setLabelPlacement(CControl.LabelPlacement.NONE);
		hardfactsMultiSelect.setLabel(new TranslatableLabel("subtab.hft.bulkaction.delete.selected.hardfacts.grid.title"));
		hardfactsMultiSelect.setRequired(true);
		// The model wraps the same bulkObjects set that the grid shows.
		hardfactsMultiSelect.setModel((IModel) new CollectionModel(bulkObjects));
		// Adds the notDeleted restriction from RestrictionCallbacks to the multi-select's
		// criteria.
		hardfactsMultiSelect.addRestrictionsCriteria(RestrictionCallbacks.notDeleted());

		mainLayout.addControl((CMControl) hardfactsMultiSelect);
	}
}
