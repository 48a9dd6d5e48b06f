/*
 * Decides which import columns belong in the template for a hard fact type. Five column lists, one
 * per dimension (supplier, contract, organization, category, region), are injected through the
 * setters. isValidColumn rejects a column listed under a dimension whose multiplicity on the type
 * is NONE, and it always rejects virtual columns. All five lists must be set before the first
 * check, because a null list makes contains throw NullPointerException.
 */
package com.dradenor.suite.modules.restws.hardfact;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileColumn;

import java.util.List;

/**
 * HFC header validation.
 */
public class HardFactImportColumnsValidator {

    private List<IImportColumn> supplierColumns;
    private List<IImportColumn> categoryColumns;
    private List<IImportColumn> organizationColumns;
    private List<IImportColumn> regionColumns;
    private List<IImportColumn> contractColumns;

    public List<IImportColumn> getSupplierColumns() {
        return supplierColumns;
    }

    public void setSupplierColumns(List<IImportColumn> supplierColumns) {
        this.supplierColumns = supplierColumns;
    }

    public List<IImportColumn> getCategoryColumns() {
        return categoryColumns;
    }

    public void setCategoryColumns(List<IImportColumn> categoryColumns) {
        this.categoryColumns = categoryColumns;
    }

    public List<IImportColumn> getOrganizationColumns() {
        return organizationColumns;
    }

    public void setOrganizationColumns(List<IImportColumn> organizationColumns) {
        this.organizationColumns = organizationColumns;
    }

    public List<IImportColumn> getRegionColumns() {
        return regionColumns;
    }

    public void setRegionColumns(List<IImportColumn> regionColumns) {
        this.regionColumns = regionColumns;
    }

    public List<IImportColumn> getContractColumns() {
        return contractColumns;
    }

    public void setContractColumns(List<IImportColumn> contractColumns) {
        this.contractColumns = contractColumns;
    }

    public boolean isValidColumn(CsvFileColumn column, HardFactType hardFactType) {
        boolean isValid = true;
        // This is an else-if chain, so only the first list that contains the column decides. A
        // column in both supplierColumns and contractColumns is judged by supplier multiplicity
        // alone. Membership relies on the columns' equals. For example, a column in
        // supplierColumns on a type whose supplier multiplicity is NONE gives false.
        if (supplierColumns.contains(column) &&
                Multiplicity.NONE.equals(hardFactType.getSupplierMultiplicity())) {
            isValid = false;
        } else if (contractColumns.contains(column) &&
                Multiplicity.NONE.equals(hardFactType.getContractMultiplicity())) {
            isValid = false;
        } else if (organizationColumns.contains(column) &&
                Multiplicity.NONE.equals(hardFactType.getOrganizationMultiplicity())) {
            isValid = false;
        } else if (categoryColumns.contains(column) &&
                Multiplicity.NONE.equals(hardFactType.getCategoryMultiplicity())) {
            isValid = false;
        } else if (regionColumns.contains(column) &&
                Multiplicity.NONE.equals(hardFactType.getRegionMultiplicity())) {
            isValid = false;
        }

        // A column found in no list is valid unless it is virtual, and virtual columns are
        // excluded even when every multiplicity allows them.
        return isValid && !column.isVirtual();
    }

}
