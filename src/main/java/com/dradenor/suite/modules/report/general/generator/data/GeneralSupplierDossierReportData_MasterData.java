/*
 * Carries the supplier's master data for the dossier's master-data section and supplies the
 * matching captions and icon as report parameters. initParameters fills pTitle_MD_ keys from
 * translation keys under supplier.dossier.title.md and adds an icon stream. The field values are
 * only stored and returned through plain getters and setters. The MD marker in each key keeps
 * these entries apart from the D and P keys of the other modules once the generator merges them
 * into one map.
 */
package com.dradenor.suite.modules.report.general.generator.data;

import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;

import java.util.HashMap;
import java.util.Map;

public class GeneralSupplierDossierReportData_MasterData extends AbstractModuleGeneratorReportData {

    //---------------------------------------------------------------------------------------------
    // GeneralSupplierDossierReportData_MasterData
    //---------------------------------------------------------------------------------------------

    private static final String GENERAL_SUPPLIER_DOSSIER_MD_LOGO_FILE_NAME = "/com/dradenor/suite/modules/report/general/generate/img/md_supplier_icon_report.png";

    /**
     * Each field starts as null and is returned exactly as set, with no formatting or validation
     * here.
     */
    private String md_name;
    private String md_code;
    private String md_additionalName;
    private String md_sapIdent;
    private String md_street;
    private String md_phone;
    /**
     * Zip code and city share one string, shown under the single pTitle_MD_zipCity caption.
     */
    private String md_zipCity;
    private String md_fax;
    private String md_country;
    private String md_email;

    //---------------------------------------------------------------------------------------------
    // AbstractModuleGeneratorReportData
    //---------------------------------------------------------------------------------------------
    @Override
    public Map initParameters() {
        // A new map is built on each call, so a caller can change the result without affecting
        // this object.
        final Map<String, Object> parameters = new HashMap<>();

        //-----------------------------------------------------------------------------------------
        // translation Headers, column titles
        parameters.put("pTitle_MD_headline", translate("supplier.dossier.title.md.headline"));

        // Each caption key is supplier.dossier.title.md.supplier plus the field name, and each
        // parameter is pTitle_MD_ plus the same name; md_phone, for example, pairs with
        // pTitle_MD_phone.
        parameters.put("pTitle_MD_name", translate("supplier.dossier.title.md.supplier.name"));
        parameters.put("pTitle_MD_code", translate("supplier.dossier.title.md.supplier.code"));
        parameters.put("pTitle_MD_additionalName", translate("supplier.dossier.title.md.supplier.additionalName"));
        parameters.put("pTitle_MD_sapIdent", translate("supplier.dossier.title.md.supplier.sapIdent"));
        parameters.put("pTitle_MD_street", translate("supplier.dossier.title.md.supplier.street"));
        parameters.put("pTitle_MD_phone", translate("supplier.dossier.title.md.supplier.phone"));
        parameters.put("pTitle_MD_zipCity", translate("supplier.dossier.title.md.supplier.zipCity"));
        parameters.put("pTitle_MD_fax", translate("supplier.dossier.title.md.supplier.fax"));
        parameters.put("pTitle_MD_country", translate("supplier.dossier.title.md.supplier.country"));
        parameters.put("pTitle_MD_email", translate("supplier.dossier.title.md.supplier.email"));

        // images
        parameters.put("pImg_MD_supplier", getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_MD_LOGO_FILE_NAME));

        // Only captions and the icon go into the map; the supplier values themselves are not added
        // here.
        return parameters;
    }

    //---------------------------------------------------------------------------------------------
    // Getter/Setter GeneralSupplierDossierReportData_MasterData
    //---------------------------------------------------------------------------------------------

    public String getMd_name() {
        return md_name;
    }

    public void setMd_name(String md_name) {
        this.md_name = md_name;
    }

    public String getMd_code() {
        return md_code;
    }

    public void setMd_code(String md_code) {
        this.md_code = md_code;
    }

    public String getMd_additionalName() {
        return md_additionalName;
    }

    public void setMd_additionalName(String md_additionalName) {
        this.md_additionalName = md_additionalName;
    }

    public String getMd_sapIdent() {
        return md_sapIdent;
    }

    public void setMd_sapIdent(String md_sapIdent) {
        this.md_sapIdent = md_sapIdent;
    }

    public String getMd_street() {
        return md_street;
    }

    public void setMd_street(String md_street) {
        this.md_street = md_street;
    }

    public String getMd_phone() {
        return md_phone;
    }

    public void setMd_phone(String md_phone) {
        this.md_phone = md_phone;
    }

    public String getMd_zipCity() {
        return md_zipCity;
    }

    public void setMd_zipCity(String md_zipCity) {
        this.md_zipCity = md_zipCity;
    }

    public String getMd_fax() {
        return md_fax;
    }

    public void setMd_fax(String md_fax) {
        this.md_fax = md_fax;
    }

    public String getMd_country() {
        return md_country;
    }

    public void setMd_country(String md_country) {
        this.md_country = md_country;
    }

    public String getMd_email() {
        return md_email;
    }

    /**
     * Like the other setters, this one accepts any text, including null, and stores it unchanged.
     */
    public void setMd_email(String md_email) {
        this.md_email = md_email;
    }
}
