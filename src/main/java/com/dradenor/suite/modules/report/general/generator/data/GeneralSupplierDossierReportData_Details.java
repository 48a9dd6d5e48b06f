/*
 * Holds the filter details shown in the dossier's details section: a time-range text, a category
 * and an organization, each of the last two with an include-children flag. initParameters supplies
 * only the translated captions under pTitle_D_ keys. The values sit in fields with bean getters,
 * and each flag is also offered as a checkbox image stream.
 */
package com.dradenor.suite.modules.report.general.generator.data;

import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GeneralSupplierDossierReportData_Details extends AbstractModuleGeneratorReportData {

    //---------------------------------------------------------------------------------------------
    // GeneralSupplierDossierReportData_Details
    //---------------------------------------------------------------------------------------------

    private static final String REPORT_IMAGE_UNCHECKED = "checkbox.jpg";
    /**
     * Both image names are bare file names, resolved through ReportUtils.getImageAsStream rather
     * than through the class's resource lookup.
     */
    private static final String REPORT_IMAGE_CHECKED = "checkbox_checked.jpg";

    /**
     * Free text, stored and returned unchanged; nothing here parses it.
     */
    private String d_fromLast;

    private String d_category;
    /**
     * Defaults to false, so without a setter call the unchecked image is used.
     */
    private boolean d_categoryIncludeChildren;

    private String d_organization;
    private boolean d_organizationIncludeChildren;

    //---------------------------------------------------------------------------------------------
    // AbstractModuleGeneratorReportData
    //---------------------------------------------------------------------------------------------
    @Override
    public Map initParameters() {
        // A new map is built on each call. The generator merges it into the shared parameters, so
        // a key that clashes with another module's key is decided by module order.
        final Map<String, Object> parameters = new HashMap<>();

        //-----------------------------------------------------------------------------------------
        // translation Headers, column titles
        parameters.put("pTitle_D_headline", translate("supplier.dossier.title.d.headline"));
        // Each caption pairs a parameter name with a translation key under
        // supplier.dossier.title.d.
        parameters.put("pTitle_D_fromLast", translate("supplier.dossier.title.d.fromLast"));

        parameters.put("pTitle_D_category", translate("supplier.dossier.title.d.details.category"));
        parameters.put("pTitle_D_categoryIncludeChildren", translate("supplier.dossier.title.d.details.categoryIncludeChildren"));

        parameters.put("pTitle_D_organization", translate("supplier.dossier.title.d.details.organization"));
        parameters.put("pTitle_D_organizationIncludeChildren", translate("supplier.dossier.title.d.details.organizationIncludeChildren"));

        return parameters;
    }

    //---------------------------------------------------------------------------------------------
    // Getter/Setter GeneralSupplierDossierReportData_Details
    //---------------------------------------------------------------------------------------------

    public String getD_fromLast() {
        return d_fromLast;
    }

    public void setD_fromLast(String d_fromLast) {
        this.d_fromLast = d_fromLast;
    }

    public String getD_category() {
        return d_category;
    }

    public void setD_category(String d_category) {
        this.d_category = d_category;
    }

    /**
     * Runs getCheckboxImage on every call, so a flag changed through the setter shows in the next
     * image request.
     */
    public InputStream getD_categoryIncludeImage() {
        return getCheckboxImage(d_categoryIncludeChildren);
    }

    private InputStream getCheckboxImage(boolean includeChildren) {
        // true selects checkbox_checked.jpg and false selects checkbox.jpg; for example,
        // d_categoryIncludeChildren set to true yields the checked image.
        if (includeChildren) {
            return ReportUtils.getImageAsStream(REPORT_IMAGE_CHECKED);
        } else {
            return ReportUtils.getImageAsStream(REPORT_IMAGE_UNCHECKED);
        }
    }

    public boolean isD_categoryIncludeChildren() {
        return d_categoryIncludeChildren;
    }

    public void setD_categoryIncludeChildren(boolean d_categoryIncludeChildren) {
        this.d_categoryIncludeChildren = d_categoryIncludeChildren;
    }

    public String getD_organization() {
        return d_organization;
    }

    public void setD_organization(String d_organization) {
        this.d_organization = d_organization;
    }

    /**
     * Same choice as for the category, driven by d_organizationIncludeChildren.
     */
    public InputStream getD_organizationIncludeImage() {
        return getCheckboxImage(d_organizationIncludeChildren);
    }

    public boolean isD_organizationIncludeChildren() {
        return d_organizationIncludeChildren;
    }

    /**
     * Affects only the image getter and the boolean getter; initParameters does not read it.
     */
    public void setD_organizationIncludeChildren(boolean d_organizationIncludeChildren) {
        this.d_organizationIncludeChildren = d_organizationIncludeChildren;
    }
}
