/*
 * Carries the header data of an inquiry print view report (inquiry, supplier, address, score,
 * markings, responsible person, contract scope, release date, layout settings and category and
 * organization collections) for a generator whose detail rows are PrintViewDetail. Apart from
 * plain accessors, it loads an icon from the classpath either as a raw stream or decoded into an
 * Image.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.imageio.ImageIO;

public class QLFInquiryPrintViewGeneratorReportData extends AbstractGeneratorReportData<PrintViewDetail> {

    private String id;
    private String inquiryTitle;
    private String inquiryType;
    private String template;
    private String questionnaire;
    private String supplier;
    private String zip;
    private String country;
    private String score;
    /**
     * Marking counts are kept as text, so any number formatting is done by whoever sets them.
     */
    private String koMarkings;
    private String criticalMarkings;
    private String responsible;
    private String contractScope;
    /**
     * Pairs with contractScope, exposed as the boolean property contractEnable.
     */
    private boolean isContractEnable;

    /**
     * The getter is isReleaseDateEnabled while the setter is setEnableReleaseDate, so under
     * JavaBeans naming the readable property is releaseDateEnabled and the writable one is
     * enableReleaseDate.
     */
    private boolean enableReleaseDate;
    private String releasedDate;

    private String city;
    private boolean isOneColumnLayout;
    /**
     * Starts at 2 unless a caller sets another value.
     */
    private int layoutType = 2;

    /**
     * The leading slash makes Class.getResourceAsStream resolve the path from the classpath root
     * rather than from this class's package.
     */
    static final String REPORT_IMAGE_QLFICON_PATH = "/com/dradenor/suite/modules/report/generate/template/AttachmentIcon.gif";
    static final String REPORT_IMAGE_ATTENTION_PATH = "/com/dradenor/suite/modules/report/generate/template/AttachmentIcon.gif";

    private Collection<CategoryDetail> categoriesCollection;
    private Collection<OrganizationDetail> organizationsCollection;

    public String getContractScope() {
        return contractScope;
    }

    public void setContractScope(String contractScope) {
        this.contractScope = contractScope;
    }

    public boolean isContractEnable() {
        return isContractEnable;
    }

    public void setContractEnable(boolean contractEnable) {
        isContractEnable = contractEnable;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getReleasedDate() {
        return releasedDate;
    }

    public void setReleasedDate(String releasedDate) {
        this.releasedDate = releasedDate;
    }

    public boolean isOneColumnLayout() {
        return isOneColumnLayout;
    }

    public void setOneColumnLayout(boolean oneColumnLayout) {
        isOneColumnLayout = oneColumnLayout;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Opens a new stream on every call, and the caller owns it; getResourceAsStream gives null
     * when the resource is not on the classpath.
     */
    public InputStream getImageQLFIconStream() {
        return getClass().getResourceAsStream(REPORT_IMAGE_QLFICON_PATH);
    }

    /**
     * Returns null in three cases: the resource is missing, reading throws an IOException, or
     * ImageIO.read finds no reader for the format and itself returns null.
     */
    public Image getImageQLFIcon() {

        InputStream is = getImageQLFIconStream();

        if (is != null) {
            try {
                return ImageIO.read(is);
            } catch (IOException e) {
                return null;
            }
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInquiryTitle() {
        return inquiryTitle;
    }

    public void setInquiryTitle(String inquiryTitle) {
        this.inquiryTitle = inquiryTitle;
    }

    public String getInquiryType() {
        return inquiryType;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Collection<CategoryDetail> getCategoriesCollection() {
        return categoriesCollection;
    }

    public void setCategoriesCollection(Collection<CategoryDetail> categoriesCollection) {
        this.categoriesCollection = categoriesCollection;
    }

    public Collection<OrganizationDetail> getOrganizationsCollection() {
        return organizationsCollection;
    }

    public void setOrganizationsCollection(Collection<OrganizationDetail> organizationsCollection) {
        this.organizationsCollection = organizationsCollection;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getKoMarkings() {
        return koMarkings;
    }

    public void setKoMarkings(String koMarkings) {
        this.koMarkings = koMarkings;
    }

    public String getCriticalMarkings() {
        return criticalMarkings;
    }

    public void setCriticalMarkings(String criticalMarkings) {
        this.criticalMarkings = criticalMarkings;
    }

    /**
     * Declared to return Object, so callers receive the String field typed as Object, while
     * setCity takes a String.
     */
    public Object getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isReleaseDateEnabled() {
        return enableReleaseDate;
    }

    public void setEnableReleaseDate(boolean enableReleaseDate) {
        this.enableReleaseDate = enableReleaseDate;
    }
}
