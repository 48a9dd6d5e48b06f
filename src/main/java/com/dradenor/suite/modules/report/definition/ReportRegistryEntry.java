/*
 * Mutable settings bean describing one report type for the report registry, filled through setters
 * and read through the IReportRegistryEntry getters. Unless configured, preview mode and creation
 * are enabled, the menu position is 0 and every other setting is null. getReportAnalysis and
 * getReportGenerator return null in this class, so an entry that needs either must come from a
 * subclass overriding them.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.modules.report.analysis.ReportAnalysis;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.CategoryReportType;
import com.dradenor.suite.modules.report.frontend.model.icon.ReportIcon;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;

import java.util.List;

/**
 * Convenience class which allows creation of entries in report registry.
 *
 */
public class ReportRegistryEntry implements IReportRegistryEntry {
    /**
     * full name of form panel which represent the report
     */
    private String reportFormPanelName;

    /**
     * report class located in module
     */
    private Class reportClass;

    /**
     * entity class name of the report
     */
    private String entityClassName;

    /**
     * The report support validator
     */
    private IReportValidator reportSupportValidator;

    /** supported types */
    private List<ReportGenerator.ExportType> supportedTypes;

    /** Report icon */
    private ReportIcon reportIcon;

    /** preview mode available, by default is enabled */
    private boolean previewModeAvailable = true;

    /** menu item position */
    private Integer menuItemPosition = 0;

    /** question translation key */
    private String questionTranslationKey;

    /** description translation key */
    private String descriptionTranslationKey;

    /** the category report type */
    private CategoryReportType categoryReportType;

    /** report usage type */
    private ReportUsageType reportUsageType;

    /**
     * Defaults to true, so a report type can be created unless configuration sets this to false.
     */
    private boolean canBeCreated = true;

    /** string to localize abbreviation */
    private String abbreviationKey;

    /**
     * Entity class name is kept as a string, separate from reportClass; the two are set
     * independently and nothing here checks that they agree.
     */
    public String getEntityClassName() {
        return entityClassName;
    }

    public void setEntityClassName(String entityClassName) {
        this.entityClassName = entityClassName;
    }

    public IReportValidator getReportSupportValidator() {
        return reportSupportValidator;
    }

    public void setReportSupportValidator(IReportValidator reportSupportValidator) {
        this.reportSupportValidator = reportSupportValidator;
    }

    /**
     * The bean property is named supportedExportTypes although the field is supportedTypes, so
     * configuration must use the accessor name.
     */
    public List<ReportGenerator.ExportType> getSupportedExportTypes() {
        return supportedTypes;
    }

    /**
     * The caller's list is stored as given, so later changes to that list show through the getter.
     */
    public void setSupportedExportTypes(List<ReportGenerator.ExportType> supportedTypes) {
        this.supportedTypes = supportedTypes;
    }

    @Override
    public Class getReportClass() {
        return reportClass;
    }

    public void setReportClass(Class reportClass) {
        this.reportClass = reportClass;
    }

    public String getReportFormPanelName() {
        return reportFormPanelName;
    }

    public void setReportFormPanelName(String reportFormPanelName) {
        this.reportFormPanelName = reportFormPanelName;
    }

    public ReportIcon getReportIcon() {
        return reportIcon;
    }

    public void setReportIcon(ReportIcon reportIcon) {
        this.reportIcon = reportIcon;
    }

    /**
     * Always null here; a subclass must override this to supply an analysis.
     */
    public ReportAnalysis getReportAnalysis() {
        return null;
    }

    /**
     * Always null here; a subclass must override this to supply a generator.
     */
    public ReportGenerator getReportGenerator() {
        return null;
    }

    public boolean isPreviewModeAvailable() {
        return previewModeAvailable;
    }

    public void setPreviewModeAvailable(boolean previewModeAvailable) {
        this.previewModeAvailable = previewModeAvailable;
    }

    /**
     * Boxed Integer, so the default 0 can be replaced by null through the setter; callers that
     * unbox it must allow for that.
     */
    public Integer getMenuItemPosition() {
        return menuItemPosition;
    }

    public void setMenuItemPosition(Integer menuItemPosition) {
        this.menuItemPosition = menuItemPosition;
    }

    public String getQuestionTranslationKey() {
        return questionTranslationKey;
    }

    public void setQuestionTranslationKey(String questionTranslationKey) {
        this.questionTranslationKey = questionTranslationKey;
    }

    public String getDescriptionTranslationKey() {
        return descriptionTranslationKey;
    }

    public void setDescriptionTranslationKey(String descriptionTranslationKey) {
        this.descriptionTranslationKey = descriptionTranslationKey;
    }

    /**
     * @return the categoryReportType
     */
    @Override
    public CategoryReportType getCategoryReportType() {
        return categoryReportType;
    }

    /**
     * @param categoryReportType
     *            the categoryReportType to set
     */
    public void setCategoryReportType(CategoryReportType categoryReportType) {
        this.categoryReportType = categoryReportType;
    }

    /**
     * @return the reportUsageType
     */
    @Override
    public ReportUsageType getReportUsageType() {
        return reportUsageType;
    }

    /**
     * @param reportUsageType
     *            the reportUsageType to set
     */
    public void setReportUsageType(ReportUsageType reportUsageType) {
        this.reportUsageType = reportUsageType;
    }

    /**
     * Getter named isCanBeCreated, so the bean property name is canBeCreated.
     */
    public boolean isCanBeCreated() {
        return canBeCreated;
    }

    public void setCanBeCreated(boolean canBeCreated) {
        this.canBeCreated = canBeCreated;
    }

    @Override
    public String getAbbreviationKey() {
        // Holds a translation key, not the abbreviation text itself, so the displayed value is
        // looked up elsewhere.
        return abbreviationKey;
    }

    public void setAbbreviationKey(String abbreviationKey) {
        this.abbreviationKey = abbreviationKey;
    }

}
