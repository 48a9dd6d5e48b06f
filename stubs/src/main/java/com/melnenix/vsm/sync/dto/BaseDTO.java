// Stand-in for BaseDTO of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.Locale;

import javax.xml.bind.annotation.XmlTransient;

public class BaseDTO {

    private String action;
    private String dataSource;
    private String dataSourceAppId;
    private String dataSourceAppParentId;
    private Locale defaultLocale;
    private Long id;
    private Long parentId;
    private String parentVsmId;
    private String status;
    private String vsmId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(String dataSourceAppId) {
        this.dataSourceAppId = dataSourceAppId;
    }

    public String getDataSourceAppParentId() {
        return dataSourceAppParentId;
    }

    public void setDataSourceAppParentId(String dataSourceAppParentId) {
        this.dataSourceAppParentId = dataSourceAppParentId;
    }

    // Locale has no no-argument constructor, so JAXB (the mock storages) must skip it.
    @XmlTransient
    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(Locale defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentVsmId() {
        return parentVsmId;
    }

    public void setParentVsmId(String parentVsmId) {
        this.parentVsmId = parentVsmId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }
}
