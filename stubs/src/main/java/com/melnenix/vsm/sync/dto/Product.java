// Stand-in for Product of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class Product {

    private String dataSourceAppId;
    private String dateFormat;
    private String defaultWizardMode;
    private Boolean enabled;
    private String enabledModules;
    private Integer firstDayOfTheWeek;
    private List<String> groupUuids;
    private String homepage;
    private String landingPage;
    private String language;
    private List<String> linkedOrgs;
    private String numberFormat;
    private String organizationUuid;
    private String suiteApp;
    private Long supplierId;

    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(String dataSourceAppId) {
        this.dataSourceAppId = dataSourceAppId;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDefaultWizardMode() {
        return defaultWizardMode;
    }

    public void setDefaultWizardMode(String defaultWizardMode) {
        this.defaultWizardMode = defaultWizardMode;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(String enabledModules) {
        this.enabledModules = enabledModules;
    }

    public Integer getFirstDayOfTheWeek() {
        return firstDayOfTheWeek;
    }

    public void setFirstDayOfTheWeek(Integer firstDayOfTheWeek) {
        this.firstDayOfTheWeek = firstDayOfTheWeek;
    }

    public List<String> getGroupUuids() {
        return groupUuids;
    }

    public void setGroupUuids(List<String> groupUuids) {
        this.groupUuids = groupUuids;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getlinkedOrgs() {
        return linkedOrgs;
    }

    public void setLinkedOrgs(List<String> linkedOrgs) {
        this.linkedOrgs = linkedOrgs;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    public String getOrganizationUuid() {
        return organizationUuid;
    }

    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    public String getSuiteApp() {
        return suiteApp;
    }

    public void setSuiteApp(String suiteApp) {
        this.suiteApp = suiteApp;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }
}
