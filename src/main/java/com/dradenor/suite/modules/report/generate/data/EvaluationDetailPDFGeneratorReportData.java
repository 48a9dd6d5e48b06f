/*
 * Carries the header data of the evaluation detail PDF: the evaluation code, title and template,
 * the supplier address and volume, the responsible entry, the category, organization, region and
 * contract lists, and the result, class, description and validity range, mostly as strings. It
 * extends AbstractGeneratorReportData, parameterised with EvaluationDetailPDFDetail, the row type
 * above. Two getters compute their value instead of returning a field. getImageClass loads the
 * class icon through EVAGeneralSupplierDossierReportData_IconUtil. getNowDateOwnerFormat falls
 * back to the inherited formatted date when no owner format was given.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class EvaluationDetailPDFGeneratorReportData extends
	AbstractGeneratorReportData<EvaluationDetailPDFDetail> {
    
    private String code;
    private String evaluationTitle;
    private String evaluationTemplate;
    private String supplier;
    private String zip;
    private String city;
    private String country;
    private String volume;
    private String responsible;
    private List<String> categories;
    private List<String> organizations;
    private List<String> regions;
    private List<String> contracts;
    /**
     * Flag kept alongside the contract list; callers set it, and it is not derived from whether
     * contracts is empty.
     */
    private boolean contractEn;
    private String result;
    private String evaclass;
    private String description;
    private String classIconName;
    private String validFrom;
    private String validTo;
    /**
     * Layout variant number; it is 2 unless setLayoutType changes it.
     */
    private int layoutType = 2;
    private String nowDateOwnerFormat;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Returns null at once for an unset icon name, without creating the icon helper. Otherwise the
     * helper supplies a stream for the name, and ImageIO decodes it anew on each call. A null
     * stream or a read error also gives null.
     */
    public Image getImageClass() {
        if (classIconName == null) {
            return null;
        }
        EVAGeneralSupplierDossierReportData_IconUtil iconUtil = new EVAGeneralSupplierDossierReportData_IconUtil();
        InputStream is = iconUtil.getImageClassIcon(classIconName);
        if (is != null) {
            try {
                return ImageIO.read(is);
            } catch (IOException e) {
                // Read errors are logged at info level and turned into a missing image rather than
                // an exception.
                Logger.getLogger(getClass()).info("Cannot read image file for '" + classIconName + "'");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * There is only a setter, so the name reaches the report solely as the decoded image from
     * getImageClass.
     */
    public void setClassIconName(String classIconName) {
        this.classIconName = classIconName;
    }

    public String getCode() {
	return code;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public String getEvaluationTitle() {
	return evaluationTitle;
    }

    public void setEvaluationTitle(String evaluationTitle) {
	this.evaluationTitle = evaluationTitle;
    }

    public String getEvaluationTemplate() {
	return evaluationTemplate;
    }

    public void setEvaluationTemplate(String evaluationTemplate) {
	this.evaluationTemplate = evaluationTemplate;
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

    public String getVolume() {
	return volume;
    }

    public void setVolume(String volume) {
	this.volume = volume;
    }

    public String getValidFrom() {
	return validFrom;
    }

    public void setValidFrom(String validFrom) {
	this.validFrom = validFrom;
    }

    public String getValidTo() {
	return validTo;
    }

    public void setValidTo(String validTo) {
	this.validTo = validTo;
    }

    public String getCity() {
	return city;
    }

    public void setCity(String city) {
	this.city = city;
    }

    public String getResponsible() {
	return responsible;
    }

    public void setResponsible(String responsible) {
	this.responsible = responsible;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEvaclass() {
	return evaclass;
    }

    public void setEvaclass(String evaclass) {
	this.evaclass = evaclass;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getOrganizations() {
        return organizations;
    }

    public List<String> getRegions() {
        return regions;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setOrganizations(List<String> organizations) {
        this.organizations = organizations;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public List<String> getContracts() {
        return contracts;
    }

    public void setContracts(List<String> contracts) {
        this.contracts = contracts;
    }

    public boolean isContractEn() {
        return contractEn;
    }

    public void setContractEn(boolean contractEn) {
        this.contractEn = contractEn;
    }

    public void setNowDateOwnerFormat(String nowDateOwnerFormat) {
        this.nowDateOwnerFormat = nowDateOwnerFormat;
    }

    /**
     * A format given through setNowDateOwnerFormat takes precedence. While it is null, the
     * inherited getNowDateFormatted value is used, so callers get a date whether or not an owner
     * format was set.
     */
    public String getNowDateOwnerFormat() {
        if (nowDateOwnerFormat == null) {
            return super.getNowDateFormatted();
        } else {
            return nowDateOwnerFormat;
        }
    }

}
