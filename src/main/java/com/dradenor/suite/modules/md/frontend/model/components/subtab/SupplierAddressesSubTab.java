/*
 * Shows a supplier's addresses in a sortable grid built from in-memory rows rather than from a
 * query. For a saved supplier, initControlContainer first loads the address collection through
 * SupplierCollectionsLoader. It then turns each SupplierAddress into a SupplierAddressViewDTO with
 * translated type, state and country text, and appends the supplier's house address as one more
 * row. The rows are wrapped in an ObjectDataSource exposing the VISIBLE_COLUMNS properties. A null
 * or new supplier gets an empty grid.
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
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierAddress;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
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
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.Model;

public class SupplierAddressesSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier> {

    /**
     * These match the property names of SupplierAddressViewDTO and serve both as object data
     * columns and as grid column ids. Captions are the prefix plus the name, for example
     * "simpleTableColumn.supplier.address.zipCode".
     */
    private static final String[] VISIBLE_COLUMNS = new String[]{"type", "street1", "street2", "city", "zipCode", "state", "country"};

    /**
     * Turns address type strings of SupplierAddressType into their display translation for the
     * type column.
     */
    private MultiEntityTypeTranslationHelper multiEntityTypeTranslationHelper = new MultiEntityTypeTranslationHelper(SupplierAddressType.class);

    private SupplierCollectionsLoader supplierCollectionsLoader = new SupplierCollectionsLoader();

    @Override
    protected void initControlContainer() {

        final CSingleColumnLayoutImpl controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<CMControl>();
        controlsContainer.addControl(transparentLayout);

        final Supplier supplier = getObject();

        // The address collection is initialized only for saved suppliers, and before getAddresses
        // is read below.
        if (supplier != null && !supplier.isNew()) {
            supplierCollectionsLoader.initializeSupplierAddressCollection(supplier);
        }

        final List<SupplierAddressViewDTO> addresses;

        // Checks the same condition again, so a new supplier gets no rows at all, not even its
        // house address.
        if (supplier != null && !supplier.isNew()) {
            addresses = setUpAddressesForView(supplier.getAddresses());
            // The house address is appended after the other addresses, so it is the last row until
            // the user sorts.
            addPrimaryAddress(addresses);
        } else {
            addresses = new ArrayList<SupplierAddressViewDTO>();
        }

        CGridImpl grid = new CGridImpl();
        grid.setCaption(new TranslatableLabel("subtab.supplier.addresses.grid"));
        grid.setEntityIconName("addresses");

        final DSGrid gridModel = createSupplierAddressesGridModel(addresses);
        // The model always returns the same DSGrid instance built above, so sorting and refreshes
        // act on one grid model.
        grid.setModel(new Model<IGrid>() {
            @Override
            public IGrid getObject() {
                return gridModel;
            }
        });
        addAndConfigure(transparentLayout, grid, ControlIds.Supplier.AdditionalAddresses.AddressesGrid);

    }

    /**
     * Wraps the rows as object data over VISIBLE_COLUMNS, makes the grid sortable and creates one
     * property column per name. refresh runs last, so the returned model already holds the rows.
     */
    private DSGrid createSupplierAddressesGridModel(List<SupplierAddressViewDTO> phones) {
        IObjectData iObjectData = ObjectDataConverter.createObjectData(phones, VISIBLE_COLUMNS);
        ObjectDataSource dataSource = new ObjectDataSource(iObjectData);
        DSGrid gridModel = new DSGrid(false, null, dataSource);
        gridModel.setSortable(true);

        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        for (String column : VISIBLE_COLUMNS) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }

        gridModel.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.supplier.address."));
        gridModel.setVisibleColumns(visibleGridColumns);
        gridModel.refresh();
        return gridModel;
    }

    @Override
    protected IControlIdentifier getControlIdentifier() {
        return ControlIds.Supplier.AdditionalAddresses;


    }

    /**
     * One grid row. All values are plain strings, already translated where they come from types or
     * regions; parts the source lacks stay null.
     */
    public static class SupplierAddressViewDTO {

        private String type;

        private String street1;

        private String street2;

        private String city;

        private String zipCode;

        private String state;

        private String country;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStreet1() {
            return street1;
        }

        public void setStreet1(String street1) {
            this.street1 = street1;
        }

        public String getStreet2() {
            return street2;
        }

        public void setStreet2(String street2) {
            this.street2 = street2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    /**
     * A null set yields an empty list, and the row order follows the set's iteration order. For
     * the region, a STATE region fills state with its own name and country with its parent's name.
     * Any other region type fills only country, with its own name, leaving state null. No region
     * leaves both null.
     */
    private List<SupplierAddressViewDTO> setUpAddressesForView(Set<SupplierAddress> slmAddresses) {
        List<SupplierAddressViewDTO> addresses = new ArrayList<SupplierAddressViewDTO>();

        if (slmAddresses != null) {
            for (SupplierAddress slmAddress : slmAddresses) {
                SupplierAddressViewDTO address = new SupplierAddressViewDTO();
                String addressType = slmAddress.getSupplierAddressType().getMultiEntityType().getType();
                address.setType(multiEntityTypeTranslationHelper.getMultiEntityTypeTranslation(addressType));
                address.setCity(slmAddress.getCity());
                address.setStreet1(slmAddress.getStreet1());
                address.setStreet2(slmAddress.getStreet2());
                address.setZipCode(slmAddress.getZipCode());

                Region sAddressRegion = slmAddress.getRegion();
                if (sAddressRegion != null) {
                    if (sAddressRegion.getRegionType().equals(RegionType.STATE)) {
                        address.setState(sAddressRegion.getName().getTranslation());
                        Region country = sAddressRegion.getParent();
                        address.setCountry(country.getName().getTranslation());
                    } else {
                        address.setCountry(sAddressRegion.getName().getTranslation());
                    }
                }
                addresses.add(address);
            }

            return addresses;
        } else {
            return addresses;
        }


    }

    /**
     * Sets the state only when both the state and its name are present; otherwise the column stays
     * null.
     */
    private void setStateName(Address primaryAddress, SupplierAddressViewDTO primaryAddressDto) {
        if (primaryAddress.getState() != null && primaryAddress.getState().getName() != null) {
            primaryAddressDto.setState(primaryAddress.getState().getName().getTranslation());
        } else return;
    }

    /**
     * Sets the country only when both the country and its name are present; otherwise the column
     * stays null.
     */
    private void setCountyName(Address primaryAddress, SupplierAddressViewDTO primaryAddressDto) {
        if (primaryAddress.getCountry() != null && primaryAddress.getCountry().getName() != null) {
            primaryAddressDto.setCountry(primaryAddress.getCountry().getName().getTranslation());
        } else return;
    }


    /**
     * Adds no row when getHouseAddress returns null. The type column is filled only when the house
     * address has a supplier address type; otherwise it stays null.
     */
    private void addPrimaryAddress(List<SupplierAddressViewDTO> addresses) {
        SupplierPrimaryAddress primaryAddress = getObject().getHouseAddress();
        SupplierAddressViewDTO primaryAddressDto = new SupplierAddressViewDTO();
        if (primaryAddress != null) {

            setCountyName(primaryAddress, primaryAddressDto);
            setStateName(primaryAddress, primaryAddressDto);

            primaryAddressDto.setCity(primaryAddress.getCity());
            primaryAddressDto.setStreet1(primaryAddress.getStreet());
            primaryAddressDto.setStreet2(primaryAddress.getStreet2());
            primaryAddressDto.setZipCode(primaryAddress.getZipCode());

            if (primaryAddress.getSupplierAddressType() != null) {
                String addressType = primaryAddress.getSupplierAddressType().getMultiEntityType().getType();
                primaryAddressDto.setType(multiEntityTypeTranslationHelper.getMultiEntityTypeTranslation(addressType));
            }
            addresses.add(primaryAddressDto);
        }
    }

}
