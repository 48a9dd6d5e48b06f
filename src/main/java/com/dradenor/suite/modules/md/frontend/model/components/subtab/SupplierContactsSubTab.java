/*
 * Lists the external persons linked to the current supplier in a paged grid and opens selected
 * ones for editing. The meta data source, visible columns and form panel name come in through
 * setters and must be set before initControlContainer runs. getGridModel adds a restriction
 * callback so every query of the data source keeps only rows whose supplier.id equals the current
 * supplier's id. It also registers an opening command that loads each selected row's
 * ExternalPerson through the loader and opens it in the next tab.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.frontend.controls.configuration.uielements.AbstractConfigurableBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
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

public class SupplierContactsSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier> {

    /**
     * Passed to the grid model unchanged, so the caller decides which columns appear and in what
     * order.
     */
    private List<IDSGridColumn> visibleColumns;

    private IMetaDataSource dataSource;

    private String externalPersonFormPanel;

    /**
     * Used only by the opening command, to load an ExternalPerson by the id of a selected row.
     */
    @Operator(ExternalPerson.class)
    private Loader<ExternalPerson> loader;

    @Override
    protected void initControlContainer() {

        final CSingleColumnLayoutImpl controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<CMControl>();
        controlsContainer.addControl(transparentLayout);

        // getGrid builds a new grid model on each call; it is called once here.
        addAndConfigure(transparentLayout, getGrid(), ControlIds.Supplier.Contacts.ContactsGrid);
    }

    private CGrid getGrid() {
        final CGridImpl supplierContactsGrid = new CGridImpl();
        supplierContactsGrid.setCaption(new TranslatableLabel("subtab.supplier.contacts.grid"));
        final IGrid gridModel = getGridModel();
        // Returns the same grid model instance every time, so paging and selection state stay on
        // one object.
        supplierContactsGrid.setModel(new Model<IGrid>() {

            public IGrid getObject() {
                return gridModel;
            }
        });
        return supplierContactsGrid;
    }

    private IGrid getGridModel() {

        // The callback reads getObject() when a query is built, not now, so the restriction uses
        // whichever supplier the tab holds at query time. Both methods apply the same condition:
        // one as a Hibernate Criterion, one through the criteria builder.
        dataSource.setRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                return Restrictions.eq("supplier.id", getObject().toIdClassPair().getId());
            }


            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(AdvancedRestrictions.eq("supplier.id", getObject().toIdClassPair().getId()));
            }

        });

        final DSGrid gridDataModel = new DSGrid(false, null, dataSource);
        gridDataModel.setCaptionMapper(new PrefixCaptionMapperWrap("tableColumn.supplier.contacts."));
        gridDataModel.setVisibleColumns(visibleColumns);

        final ICommand openCommand = new ICommand() {

            public void execute() {
                // A null or empty selection does nothing. Otherwise every selected row is loaded
                // and opened separately, so two selected rows open two tabs. Each row object must
                // be an IdEntity for the cast to succeed.
                if (gridDataModel.getSelectedRows() != null && gridDataModel.getSelectedRows().size() > 0) {
                    for (DSGridRow selectedRow : gridDataModel.getSelectedRows()) {
                        final ExternalPerson selectedExtPerson = loader.load(((IdEntity) selectedRow.getObject()).getId());
                        openAndEditReferencedDomainObjectInNextTab(selectedExtPerson, externalPersonFormPanel);
                    }
                }
            }
        };

        // Opening and paging are added before refresh, so the first load already runs with both.
        gridDataModel.addOpening(openCommand);
        gridDataModel.addPaging();
        gridDataModel.refresh();
        return gridDataModel;
    }

    public void setDataSource(IMetaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setVisibleColumns(List<IDSGridColumn> visibleColumns) {
        this.visibleColumns = visibleColumns;
    }

    @Override
    protected IControlIdentifier getControlIdentifier() {
        return ControlIds.Supplier.Contacts;
    }

    public void setExternalPersonFormPanel(String externalPersonFormPanel) {
        this.externalPersonFormPanel = externalPersonFormPanel;
    }
}
