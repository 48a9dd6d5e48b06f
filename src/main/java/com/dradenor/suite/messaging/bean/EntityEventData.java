/*
 * Abstract base for entity event payloads, holding the identifiers, datasource, status and
 * deletion flags shared by its subclasses. Only annotated fields are marshalled, and propOrder
 * fixes their element order in the XML to the listed sequence rather than declaration order. The
 * Long and String fields are left out when null, while the two primitive boolean flags default to
 * false and are always written.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.NONE)
@XmlType (name = "EntityEventData",
        propOrder = { "id", "parentId", "vsmId", "vsmParentId", "vsmCallbackId", "vsmCallbackParentId", "datasource", "status", "deleted", "markAsDeleted" },
        namespace = Definitions.MESSAGING_MD_NAMESPACE)
public abstract class EntityEventData implements IEventData {

    @XmlElement (name = "id")
    private Long id;

    @XmlElement (name = "parentId")
    private Long parentId;

    @XmlElement (name = "vsmId")
    private String vsmId;

    @XmlElement (name = "vsmParentId")
    private String vsmParentId;

    @XmlElement (name = "vsmCallbackId")
    private Long vsmCallbackId;

    @XmlElement (name = "vsmCallbackParentId")
    private Long vsmCallbackParentId;

    @XmlElement (name = "datasource")
    private String datasource;

    @XmlElement (name = "status")
    private String status;

    // Unlike the Long and String fields, a missing deleted element in incoming XML cannot be told
    // apart from an explicit false.
    @XmlElement (name = "deleted")
    private boolean deleted;

    @XmlElement (name = "markAsDeleted")
    private boolean markAsDeleted;


    public Long getId() {
        return id;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId( Long parentId ) {
        this.parentId = parentId;
    }

    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId( String vsmId ) {
        this.vsmId = vsmId;
    }

    public String getVsmParentId() {
        return vsmParentId;
    }

    public void setVsmParentId( String vsmParentId ) {
        this.vsmParentId = vsmParentId;
    }

    public Long getVsmCallbackId() {
        return vsmCallbackId;
    }

    public void setVsmCallbackId( Long vsmCallbackId ) {
        this.vsmCallbackId = vsmCallbackId;
    }

    public Long getVsmCallbackParentId() {
        return vsmCallbackParentId;
    }

    public void setVsmCallbackParentId( Long vsmCallbackParentId ) {
        this.vsmCallbackParentId = vsmCallbackParentId;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource( String datasource ) {
        this.datasource = datasource;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted( boolean deleted ) {
        this.deleted = deleted;
    }

    public boolean isMarkAsDeleted() {
        return markAsDeleted;
    }

    public void setMarkAsDeleted( boolean markAsDeleted ) {
        this.markAsDeleted = markAsDeleted;
    }

}
