/*
 * Lets an import object hold several supplier codes for per-code validation.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure;

import java.util.Set;

public interface IMultipleSupplierSupportable {

    Set<String> getSupplierCodes();

    void setSupplierCodes(Set<String> supplierCodes);

}
