/*
 * Copies a set of codes from one column into the category, organization or region codes of a
 * BasicImportInfo. The target is picked by comparing the column name with the three configured
 * names. Values that are not a Set, objects of other types and unmatched column names leave the
 * object untouched, and the object is returned in every case.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure.setters;

import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IRegionSupportable;

import java.util.Set;

/**
 * Has mapping for scope plural dependencies (category, organization, regions)
 * based on field names.
 */
public class BasicImportScopeSetter implements IPropertySetter {

    /**
     * name of the column where Category codes are set.
     */
    private String categoryColumnName;
    /**
     * name of the column where Organisation codes are set.
     */
    private String organizationColumnName;
    /**
     * name of the column where Regions codes are set.
     */
    private String regionColumnName;

    public void setCategoryColumnName(String categoryColumnName) {
        this.categoryColumnName = categoryColumnName;
    }

    public void setOrganizationColumnName(String organizationColumnName) {
        this.organizationColumnName = organizationColumnName;
    }

    public void setRegionColumnName(String regionColumnName) {
        this.regionColumnName = regionColumnName;
    }

    @Override
    public Object setProperty(final Object object,
                              final String propertyName,
                              final Object value,
                              final IRecord<?> recordToProcess) {
        // A List or a single string fails the instanceof Set test and is dropped without error.
        if (object instanceof BasicImportInfo && value instanceof Set) {

            BasicImportInfo basicImportInfo = (BasicImportInfo) object;
            final Set<String> entityCodes = (Set<String>) value;

            // Checked in this order, so a name configured for two targets fills category before
            // organization. An unset name is null and never equals propertyName, while a null
            // propertyName throws NullPointerException. The region branch casts to
            // IRegionSupportable and throws ClassCastException when the object does not implement
            // it.
            if (propertyName.equals(categoryColumnName)) {
                basicImportInfo.setCategoryCodes(entityCodes);

            } else if (propertyName.equals(organizationColumnName)) {
                basicImportInfo.setOrganizationCodes(entityCodes);

            } else if (propertyName.equals(regionColumnName)) {
                ((IRegionSupportable)basicImportInfo).setRegionCodes(entityCodes);
            }

            return object;
        } else {
            return object;
        }
    }
}
