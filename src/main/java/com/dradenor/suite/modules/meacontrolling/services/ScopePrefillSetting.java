/*
 * Holds four switches that say whether the category, organization, region and task scope fields
 * should be prefilled. Every switch starts as true, so a new instance prefills everything until a
 * setter turns a field off.
 */
package com.dradenor.suite.modules.meacontrolling.services;

public class ScopePrefillSetting {
    /**
     * All four flags default to true, so a caller only has to switch off the fields it does not
     * want prefilled.
     */
    private boolean isCategoryPrefill = true;
    private boolean isOrganizationPrefill = true;
    private boolean isRegionPrefill = true;
    private boolean isTaskPrefill = true;

    public boolean isCategoryPrefill() {
        return isCategoryPrefill;
    }

    public void setCategoryPrefill(boolean isCategoryPrefill) {
        this.isCategoryPrefill = isCategoryPrefill;
    }

    public boolean isOrganizationPrefill() {
        return isOrganizationPrefill;
    }

    public void setOrganizationPrefill(boolean isOreganizationPrefill) {
        this.isOrganizationPrefill = isOreganizationPrefill;
    }

    public boolean isRegionPrefill() {
        return isRegionPrefill;
    }

    public void setRegionPrefill(boolean isRegionPrefill) {
        this.isRegionPrefill = isRegionPrefill;
    }

    public boolean isTaskPrefill() {
        return isTaskPrefill;
    }

    public void setTaskPrefill(boolean isTaskPrefillFromTemplate) {
        this.isTaskPrefill = isTaskPrefillFromTemplate;
    }
}
