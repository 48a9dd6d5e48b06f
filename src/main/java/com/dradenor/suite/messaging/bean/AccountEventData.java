/*
 * Carries an account's attributes as an XML event payload, on top of whatever it inherits from
 * EntityWithUuidEventData. Because the access type is NONE, only the annotated fields below are
 * marshalled, so a new field needs its own XmlElement to appear in the XML. Every field uses an
 * object type such as Long, Boolean or String, so a field left null is left out of the output
 * rather than written with a default value.
 */
package com.dradenor.suite.messaging.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.NONE)
@XmlType (name = "", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class AccountEventData extends EntityWithUuidEventData {

    @XmlElement (name = "id")
    private Long id;

    @XmlElement (name = "system")
    private Boolean system;

    @XmlElement (name = "enabled")
    private Boolean enabled;

    @XmlElement (name = "external")
    private Boolean external;

    @XmlElement (name = "userName")
    private String userName;

    @XmlElement (name = "displayName")
    private String displayName;

    @XmlElement (name = "notes")
    private String notes;

    // Each string is written as a group element nested inside one groups wrapper element, and a
    // null list leaves out the wrapper entirely.
    @XmlElementWrapper (name = "groups")
    @XmlElement (name = "group")
    private List<String> groups;

    // Marshalled as a nested child element with its own structure, and left out when null.
    @XmlElement (name = "preferencesEventData")
    private PreferencesEventData preferencesEventData;

    @XmlElement (name = "suiteActive")
    private Boolean suiteActive;

    @XmlElement (name = "kindOfAuth")
    private String kindOfAuth;

    @XmlElement (name = "slmInitiateAccountCreation")
    private Boolean slmInitiateAccountCreation;


    //getters and setters

    public Long getId() {
        return id;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    // JAXB needs this no-argument constructor to create an instance when it unmarshals an account.
    public AccountEventData() {
    }

    // Passes the uuid straight to the superclass constructor, and every field declared here stays
    // null until it is set.
    public AccountEventData( String uuid ) {
        super( uuid );
    }

    public Boolean getSystem() {
        return system;
    }

    public void setSystem( Boolean system ) {
        this.system = system;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled( Boolean enabled ) {
        this.enabled = enabled;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal( Boolean external ) {
        this.external = external;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName( String userName ) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName( String displayName ) {
        this.displayName = displayName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public List<String> getGroups() {
        return groups;
    }

    // Keeps the caller's list itself, not a copy, so later changes to that list show up when this
    // payload is marshalled.
    public void setGroups( List<String> groups ) {
        this.groups = groups;
    }

    public PreferencesEventData getPreferencesEventData() {
        return preferencesEventData;
    }

    public void setPreferencesEventData( PreferencesEventData preferencesEventData ) {
        this.preferencesEventData = preferencesEventData;
    }

    public Boolean getSuiteActive() {
        return suiteActive;
    }

    public void setSuiteActive( Boolean suiteActive ) {
        this.suiteActive = suiteActive;
    }

    public String getKindOfAuth() {
        return kindOfAuth;
    }

    public void setKindOfAuth( String kindOfAuth ) {
        this.kindOfAuth = kindOfAuth;
    }

    public Boolean getSlmInitiateAccountCreation() {
        return slmInitiateAccountCreation;
    }

    public void setSlmInitiateAccountCreation( Boolean slmInitiateAccountCreation ) {
        this.slmInitiateAccountCreation = slmInitiateAccountCreation;
    }
}
