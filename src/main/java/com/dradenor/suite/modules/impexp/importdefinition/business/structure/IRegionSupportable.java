/*
 * Lets an import object hold region codes read from a column.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure;

import java.util.Set;

public interface IRegionSupportable {
    Set<String> getRegionCodes();
    void setRegionCodes(Set<String> regionCodes);
}
