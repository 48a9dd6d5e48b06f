/*
 * Shows, in a paged grid, the suppliers that name the open supplier as their original, apart from
 * any supplier whose id equals its own original's id. The user can open the selected rows, each in
 * a next tab. The number of rows becomes the title detail and decides whether the tab is expanded
 * and visible. The first call of getGrid builds the grid. It installs a restriction callback on
 * the injected data source, builds a DSGrid over it and refreshes it once, and every later count
 * reads the rows of that same model. The data source and the visible columns are required setter
 * injections, so both must be set before the grid is first built.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapperWrap;

import java.util.List;

import org.apache.wicket.model.Model;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public class SupplierDuplicatesSubTab extends AbstractBasicEntitySubTab<Supplier> {

    /**
     * Columns handed to the grid model when it is built; set through the required setter.
     */
    protected List<IDSGridColumn> visibleColumns;

    /**
     * Built on the first getGrid call and reused afterwards, so the query and refresh run once per
     * instance.
     */
    private CGridImpl duplicateSuppliersGrid;

    /**
     * Injected data source; getGridModel replaces its restriction callback, so the injected
     * instance itself is changed.
     */
    private IMetaDataSource dataSource;

    /**
     * Reloads a full Supplier by id for each selected grid row before it is opened.
     */
    @Operator(Supplier.class)
    private Loader<Supplier> supplierLoader;

    public SupplierDuplicatesSubTab() {

        super(new TranslatableLabel("subtab.duplicate.suppliers"));
    }

    @Override
    public void onAfterOpen() {

        super.onAfterOpen();

        // getDuplicatesCount builds and loads the grid if this is the first access.
        this.setDuplicatesCountAsTitleDetail(this.getDuplicatesCount());
        // Expanded only when at least one duplicate row was loaded.
        this.setExpanded(this.isContainData());
    }


    @Override
    protected void initControlContainer() {

        CMSingleColumnLayout<CMControl> controlContainer = new CSingleColumnLayoutImpl();
        CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();

        controlContainer.addControl(nestedContainer);
        // getGrid creates the grid and runs its query on first use.
        nestedContainer.addControl(this.getGrid());

        this.setControlContainer(controlContainer);
    }

    private CGrid getGrid() {

        if (this.duplicateSuppliersGrid == null) {

            this.duplicateSuppliersGrid = new CGridImpl();

            // Held in a final local so the anonymous model can capture it; the model always
            // returns this same IGrid.
            final IGrid gridModel = this.getGridModel();
            this.duplicateSuppliersGrid.setModel(new Model<IGrid>() {

                @Override
                public IGrid getObject() {

                    return gridModel;
                }
            });

            this.duplicateSuppliersGrid.setCaption(new TranslatableLabel(this
                            .getEntityFormattedLabel("subtab.duplicate.suppliers.grid")));
        }

        return this.duplicateSuppliersGrid;
    }

    /**
     * Restricts the data source to duplicates of the open supplier, then wraps it in a grid model
     * with captions, columns, an open command and paging, and loads its rows.
     */
    private IGrid getGridModel() {

        // Only suppliers that point to the current one as original, excluding the original itself
        this.dataSource.setRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {

                // getObject() is read each time a criterion is created, so the filter follows the
                // current supplier. The neProperty term drops a supplier whose id equals its own
                // original's id.
                return Restrictions.conjunction()
                                .add(Restrictions.eq("originalSupplier", getObject()))
                                .add(Restrictions.neProperty("id", "originalSupplier.id"));
            }

            // The same restriction for the criteria-builder path; keep it equivalent to
            // createCriterion so both forms select the same rows.
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {

                criteriaBuilder
                                .add(AdvancedRestrictions.eq("originalSupplier", getObject()))
                                .add(AdvancedRestrictions.neProperty("id", "originalSupplier.id"));

            }
        });

        final DSGrid gridDataModel = new DSGrid(false, null, this.dataSource);
        // Column captions are looked up through a mapper that adds the "duplicateSupplier."
        // prefix.
        gridDataModel.setCaptionMapper(new PrefixCaptionMapperWrap("duplicateSupplier."));

        gridDataModel.setVisibleColumns(this.visibleColumns);

        final ICommand openCommand = new ICommand() {

            @Override
            public void execute() {

                // A null or empty selection does nothing.
                if (gridDataModel.getSelectedRows() != null && gridDataModel.getSelectedRows().size() > 0) {

                    for (DSGridRow selectedRow : gridDataModel.getSelectedRows()) {

                        // Grid row objects are cast to IdEntity, so each row must hold one; the
                        // supplier is then loaded fresh by that id.
                        Supplier selectedSupplier = supplierLoader.load(((IdEntity) selectedRow.getObject()).getId());

                        // Each selected supplier gets its own next tab; three selected rows open
                        // three tabs.
                        SupplierDuplicatesSubTab.this.openAndEditReferencedDomainObjectInNextTab(selectedSupplier);
                    }

                } else {

                    return;
                }
            }
        };

        gridDataModel.addOpening(openCommand);
        gridDataModel.addPaging();

        // Rows are loaded once here; getDuplicatesCount reads what this refresh loaded.
        gridDataModel.refresh();

        return gridDataModel;
    }

    @Override
    public boolean isContainData() {

        // True for a count of 1 or more, false for 0.
        if (this.getDuplicatesCount() > 0)
            return true;
        else
            return false;
    }

    @Required
    public void setDataSource(IMetaDataSource dataSource) {

        this.dataSource = dataSource;
    }

    @Required
    public void setVisibleColumns(List<IDSGridColumn> visibleColumns) {

        this.visibleColumns = visibleColumns;
    }

    @Override
    public boolean isVisible() {

        // Requires a persisted supplier, an internal user with VIEWALL permission on Supplier, and
        // at least one duplicate. The && chain short-circuits, so the row count, which may build
        // the grid, is checked last.
        if (this.getObject() != null && !this.getObject().isNew() && CurrentUser.get().isInternal()
                        && this.getPermissionService().isAuthorizedFor(
                                        CurrentUser.get(),
                                        PermissionLevel.VIEWALL,
                                        Supplier.class) && this.isContainData())
            return true;
        else
            return false;
    }

    private void setDuplicatesCountAsTitleDetail(Integer duplicatesCount) {

        // getDuplicatesCount returns 0 rather than null, so with no duplicates the title detail is
        // still set, showing "0"; 4 rows show "4".
        if (duplicatesCount != null && duplicatesCount > -1)
            this.setTitleDetail(new TranslatableLabel(String.valueOf(duplicatesCount), false));
    }

    private Integer getDuplicatesCount() {

        // Returns 0 when the grid model is missing or its rows are null or empty; otherwise it
        // returns the row list size.
        if (this.getGrid() != null
                        && this.getGrid().getObjectFromModel() != null
                        && this.getGrid().getObjectFromModel().getRows() != null
                        && !this.getGrid().getObjectFromModel().getRows().isEmpty())
            return this.getGrid().getObjectFromModel().getRows().size();
        else
            return 0;

    }
}
