package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;

/**
 * One row of the per-type dataset in the report template. The icon image is resolved from
 * si_classIcon, not si_ratClass.
 */
public class SIGeneralSupplierDossierReportData_TypeSi {

    private Long si_id;
    private String si_title;
    private String si_category;
    private String si_organization;
    private String si_result;
    private String si_ratClass;
    /**
     * Must hold a key known to SIGeneralSupplierDossierReportData_IconUtil, such as "GREEN_ICON";
     * any other value gives no image.
     */
    private String si_classIcon;

    /**
     * Created per instance, although the icon lookup it performs uses static data.
     */
    private SIGeneralSupplierDossierReportData_IconUtil imageUtil;

    public SIGeneralSupplierDossierReportData_TypeSi(){
        imageUtil = new SIGeneralSupplierDossierReportData_IconUtil();
    }

    /**
     * @return the si_id
     */
    public Long getSi_id() {
        return si_id;
    }

    /**
     * @param si_id the si_id to set
     */
    public void setSi_id(Long si_id) {
        this.si_id = si_id;
    }

    /**
     * @return the si_title
     */
    public String getSi_title() {
        return si_title;
    }

    /**
     * @param si_title the si_title to set
     */
    public void setSi_title(String si_title) {
        this.si_title = si_title;
    }

    /**
     * @return the si_category
     */
    public String getSi_category() {
        return si_category;
    }

    /**
     * @param si_category the si_category to set
     */
    public void setSi_category(String si_category) {
        this.si_category = si_category;
    }

    /**
     * @return the si_organization
     */
    public String getSi_organization() {
        return si_organization;
    }

    /**
     * @param si_organization the si_organization to set
     */
    public void setSi_organization(String si_organization) {
        this.si_organization = si_organization;
    }

    /**
     * @return the si_result
     */
    public String getSi_result() {
        return si_result;
    }

    /**
     * @param si_result the si_result to set
     */
    public void setSi_result(String si_result) {
        this.si_result = si_result;
    }

    /**
     * @return the si_ratClass
     */
    public String getSi_ratClass() {
        return si_ratClass;
    }

    /**
     * @param si_ratClass the si_ratClass to set
     */
    public void setSi_ratClass(String si_ratClass) {
        this.si_ratClass = si_ratClass;
    }

    /**
     * @return the si_classIcon
     */
    public String getSi_classIcon() {
        return si_classIcon;
    }

    /**
     * @param si_classIcon the si_classIcon to set
     */
    public void setSi_classIcon(String si_classIcon) {
        this.si_classIcon = si_classIcon;
    }

    /**
     * Opens a new stream every time it is read, so repeated calls return separate streams; the
     * result is null when no icon matches.
     */
    public InputStream getSi_class_icon_Image(){
        return imageUtil.getImageClassIcon(si_classIcon);
    }

}
