/*
 * Holds the text fields of one action row and derives a traffic-light image from its schedule
 * value. Each field is a plain string with a getter and setter. The only derived property,
 * getMea_schedule_Image, passes the current schedule string to a shared icon helper on every call,
 * so the image always follows the latest schedule value.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.general.detail;

import com.dradenor.suite.modules.meacontrolling.report.generator.general.MctGeneralSupplierDossierReportData_IconUtil;

import java.io.InputStream;

public class MctGeneralSupplierDossierReportData_TypeActions {

    private String mea_title;
    private String mea_category;
    private String mea_organization;
    private String mea_plannedStart;
    private String mea_plannedEnd;
    private String mea_responsible;
    private String mea_status;
    /**
     * Holds the status key, such as OK, WARNING or ATTENTION, that picks the traffic-light icon.
     */
    private String mea_schedule;

    /**
     * Every new row runs the helper's constructor, but that constructor fills the static icon
     * table only once, so all rows share one table.
     */
    private MctGeneralSupplierDossierReportData_IconUtil imageUtil = new MctGeneralSupplierDossierReportData_IconUtil();

    public String getMea_title() {
        return mea_title;
    }

    public void setMea_title(String mea_title) {
        this.mea_title = mea_title;
    }

    public String getMea_category() {
        return mea_category;
    }

    public void setMea_category(String mea_category) {
        this.mea_category = mea_category;
    }

    public String getMea_organization() {
        return mea_organization;
    }

    public void setMea_organization(String mea_organization) {
        this.mea_organization = mea_organization;
    }

    public String getMea_plannedStart() {
        return mea_plannedStart;
    }

    public void setMea_plannedStart(String mea_plannedStart) {
        this.mea_plannedStart = mea_plannedStart;
    }

    public String getMea_plannedEnd() {
        return mea_plannedEnd;
    }

    public void setMea_plannedEnd(String mea_plannedEnd) {
        this.mea_plannedEnd = mea_plannedEnd;
    }

    public String getMea_responsible() {
        return mea_responsible;
    }

    public void setMea_responsible(String mea_responsible) {
        this.mea_responsible = mea_responsible;
    }

    public String getMea_status() {
        return mea_status;
    }

    public void setMea_status(String mea_status) {
        this.mea_status = mea_status;
    }

    public String getMea_schedule() {
        return mea_schedule;
    }

    public void setMea_schedule(String mea_schedule) {
        this.mea_schedule = mea_schedule;
    }

    /**
     * Returns a new stream on each call. For example, a schedule of "WARNING" opens the yellow
     * traffic-light image, while a schedule outside the three mapped keys finds no path.
     */
    public InputStream getMea_schedule_Image() {
        return imageUtil.getImageClassIcon(mea_schedule);
    }
}
