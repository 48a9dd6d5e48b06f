/*
 * Shows a supplier's phone numbers in a sortable grid, with each row flattened into a
 * SupplierPhoneViewDTO holding a translated type and a number. initControlContainer loads the
 * phones collection for a saved supplier and converts those entries to rows. It then appends the
 * primary phone and the fax, and passes the resulting list to createSupplierPhonesGridModel. That
 * method wraps the rows in an ObjectDataSource-backed DSGrid. VISIBLE_COLUMNS ties everything
 * together: it names the DTO properties that are extracted, turned into columns and captioned. A
 * new or null supplier yields an empty grid.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.frontend.controls.configuration.uielements.AbstractConfigurableBasicEntitySubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierPhone;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.services.impl.MultiEntityTypeTranslationHelper;
import com.dradenor.suite.modules.md.services.loaders.SupplierCollectionsLoader;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.model.Model;

public class SupplierPhonesSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier> {

    /**
     * These names must match SupplierPhoneViewDTO properties, since they drive data conversion and
     * column properties; with the caption prefix they form keys such as
     * simpleTableColumn.supplier.phone.phoneType.
     */
    private static final String[] VISIBLE_COLUMNS = new String[] { "phoneType", "phoneNumber" };

    private SupplierCollectionsLoader supplierCollectionsLoader = new SupplierCollectionsLoader();
    /**
     * Translates the type strings of phone entries, and the fixed "fax" key, into display text.
     */
    private MultiEntityTypeTranslationHelper multiEntityTypeTranslationHelper = new MultiEntityTypeTranslationHelper(
            SupplierPhoneType.class);

    @Override
    protected void initControlContainer() {
        final CSingleColumnLayoutImpl controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<>();
        controlsContainer.addControl(transparentLayout);
        SimpleCollectionGrid<SupplierPhoneViewDTO> phonesSimpleCollectionGrid = new SimpleCollectionGrid<>(
                VISIBLE_COLUMNS, null, new PrefixCaptionMapper("simpleTableColumn.supplier.phone."));
        Supplier supplier = getObject();
        // The phones collection is initialized only for persisted suppliers, and this must happen
        // before getPhones is read below.
        if (supplier != null && !supplier.isNew()) {
            supplierCollectionsLoader.initializeSupplierPhonesCollection(supplier);
        }
        List<SupplierPhoneViewDTO> phones = new ArrayList<>();
        // Row order: collection phones in the set's iteration order, then the primary phone, then
        // the fax, each added only when it has a number.
        if (supplier != null && !supplier.isNew()) {
            phones = setUpPhonesForView(supplier.getPhones());
            addPrimaryPhone(phones);
            addPrimaryFax(phones);
        }
        phonesSimpleCollectionGrid.setObjectCollection(phones);

        CGridImpl grid = new CGridImpl();
        grid.setEntityIconName("phone");
        grid.setCaption(new TranslatableLabel("subtab.supplier.phones.grid"));
        // The grid model is built once from this snapshot of the list, and the anonymous model
        // always returns that same instance.
        DSGrid gridModel = createSupplierPhonesGridModel(phones);
        grid.setModel(new Model<IGrid>() {
            @Override
            public IGrid getObject() {
                return gridModel;
            };
        });
        addAndConfigure(transparentLayout, grid, ControlIds.Supplier.Phones.PhonesGrid);
    }

    /**
     * Creates the grid model for the given phones.
     * 
     * @return grid model
     */
    private DSGrid createSupplierPhonesGridModel(List<SupplierPhoneViewDTO> phones) {

        // Converts the DTO list into object data, restricted to the visible column properties.
        IObjectData iObjectData = ObjectDataConverter.createObjectData(phones, VISIBLE_COLUMNS);
        final ObjectDataSource source = new ObjectDataSource(iObjectData);
        DSGrid gridModel = new DSGrid(false, null, source);
        gridModel.setSortable(true);

        // setup visible columns

        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();

        // Each visible column reads the property of the same name from the row data.
        for (String column : VISIBLE_COLUMNS) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(
                    column)));
        }

        // set caption mapper
        gridModel.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.supplier.phone."));
        gridModel.setVisibleColumns(visibleGridColumns);
        // The model is refreshed only after its columns and caption mapper are set, so it is
        // returned ready for display.
        gridModel.refresh();
        return gridModel;
    }

    /**
     * A null set gives an empty list rather than null.
     */
    private List<SupplierPhoneViewDTO> setUpPhonesForView(Set<SupplierPhone> slmPhones) {
        List<SupplierPhoneViewDTO> phones = new ArrayList<>();
        if (slmPhones != null) {
            for (SupplierPhone slmPhone : slmPhones) {
                SupplierPhoneViewDTO phone = new SupplierPhoneViewDTO();
                // Unlike the primary phone, no null check is made here, so every collection entry
                // needs a phone type with a multi-entity type.
                String phoneType = slmPhone.getSupplierPhoneType().getMultiEntityType().getType();
                phone.setPhoneType(multiEntityTypeTranslationHelper
                        .getMultiEntityTypeTranslation(phoneType));
                phone.setPhoneNumber(slmPhone.getPhoneNumber());
                phones.add(phone);
            }
            return phones;
        }
        return phones;
    }

    /**
     * Adds a row only if the primary phone exists and its number is non-empty; if it has no type,
     * the row's phoneType stays null.
     */
    private void addPrimaryPhone(List<SupplierPhoneViewDTO> phones) {
        SupplierPhoneComponent primaryPhone = getObject().getPrimaryPhone();
        if (primaryPhone != null) {
            String numberValue = primaryPhone.getNumberValue();
            if (StringUtils.isNotEmpty(numberValue)) {
                SupplierPhoneViewDTO primaryPhoneDTO = new SupplierPhoneViewDTO();
                primaryPhoneDTO.setPhoneNumber(numberValue);
                if (getObject().getPrimaryPhone().getSupplierPhoneType() != null) {
                    String primaryPhoneType = getObject().getPrimaryPhone().getSupplierPhoneType()
                            .getMultiEntityType().getType();
                    primaryPhoneDTO.setPhoneType(multiEntityTypeTranslationHelper
                            .getMultiEntityTypeTranslation(primaryPhoneType));
                }
                phones.add(primaryPhoneDTO);
            }
        }
    }

    /**
     * The fax row's type comes from the fixed "fax" key rather than from the entity, and the row
     * is added only when the number is non-empty.
     */
    private void addPrimaryFax(List<SupplierPhoneViewDTO> phones) {
        SupplierPhoneComponent fax = getObject().getFax();
        if (fax != null) {
            String numberValue = fax.getNumberValue();
            if (StringUtils.isNotEmpty(numberValue)) {
                SupplierPhoneViewDTO primaryFaxDTO = new SupplierPhoneViewDTO();
                primaryFaxDTO.setPhoneNumber(numberValue);
                primaryFaxDTO.setPhoneType(multiEntityTypeTranslationHelper
                        .getMultiEntityTypeTranslation("fax"));
                phones.add(primaryFaxDTO);
            }
        }
    }

    @Override
    protected IControlIdentifier getControlIdentifier() {
        return ControlIds.Supplier.Phones;
    }

    /**
     * Plain row bean for the grid; its property names are the ones listed in VISIBLE_COLUMNS.
     */
    public static class SupplierPhoneViewDTO {
        String phoneType;
        String phoneNumber;

        public String getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(String phoneType) {
            this.phoneType = phoneType;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

}
