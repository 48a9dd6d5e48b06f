package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.RoleKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for user complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user", propOrder = { "calculateRowCountsBesideQueryFolders", "currencyPreferenceCode", "dateFormat",
        "defaultModule", "defaultPageSize", "groups", "landingApplication", "languageName", "numberFormat", "roles",
        "sendEmailForInboxItem", "sendEmailOnCompletionStatus", "timeZone", "username" })
@XmlSeeAlso({ InternalUser.class, ExternalUser.class })
public abstract class User extends ApplicationUser {

    // FIELD access with wrapper types: JAXB writes these fields directly and in propOrder order,
    // and null means the element is omitted.
    protected Boolean calculateRowCountsBesideQueryFolders;
    protected String currencyPreferenceCode;
    protected String dateFormat;
    protected String defaultModule;
    // Any Integer is accepted here, with no positive or range check.
    protected Integer defaultPageSize;
    // Optional holder of group keys. Null and an empty holder marshal differently.
    protected User.Groups groups;
    protected String landingApplication;
    protected String languageName;
    protected String numberFormat;
    protected User.Roles roles;
    protected Boolean sendEmailForInboxItem;
    protected String sendEmailOnCompletionStatus;
    protected String timeZone;
    // Nothing in this class requires username to be non-null or unique.
    protected String username;

    /**
     * Gets the value of the calculateRowCountsBesideQueryFolders property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isCalculateRowCountsBesideQueryFolders() {
        // Returns the Boolean wrapper, so the value may be null.
        return calculateRowCountsBesideQueryFolders;
    }

    /**
     * Sets the value of the calculateRowCountsBesideQueryFolders property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setCalculateRowCountsBesideQueryFolders(Boolean value) {
        this.calculateRowCountsBesideQueryFolders = value;
    }

    /**
     * Gets the value of the currencyPreferenceCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCurrencyPreferenceCode() {
        return currencyPreferenceCode;
    }

    /**
     * Sets the value of the currencyPreferenceCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCurrencyPreferenceCode(String value) {
        this.currencyPreferenceCode = value;
    }

    /**
     * Gets the value of the dateFormat property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the value of the dateFormat property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDateFormat(String value) {
        this.dateFormat = value;
    }

    /**
     * Gets the value of the defaultModule property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultModule() {
        return defaultModule;
    }

    /**
     * Sets the value of the defaultModule property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDefaultModule(String value) {
        this.defaultModule = value;
    }

    /**
     * Gets the value of the defaultPageSize property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getDefaultPageSize() {
        return defaultPageSize;
    }

    /**
     * Sets the value of the defaultPageSize property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setDefaultPageSize(Integer value) {
        this.defaultPageSize = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return possible object is {@link User.Groups }
     * 
     */
    public User.Groups getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value allowed object is {@link User.Groups }
     * 
     */
    public void setGroups(User.Groups value) {
        this.groups = value;
    }

    /**
     * Gets the value of the landingApplication property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLandingApplication() {
        return landingApplication;
    }

    /**
     * Sets the value of the landingApplication property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setLandingApplication(String value) {
        this.landingApplication = value;
    }

    /**
     * Gets the value of the languageName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLanguageName() {
        return languageName;
    }

    /**
     * Sets the value of the languageName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setLanguageName(String value) {
        this.languageName = value;
    }

    /**
     * Gets the value of the numberFormat property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNumberFormat() {
        return numberFormat;
    }

    /**
     * Sets the value of the numberFormat property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNumberFormat(String value) {
        this.numberFormat = value;
    }

    /**
     * Gets the value of the roles property.
     * 
     * @return possible object is {@link User.Roles }
     * 
     */
    public User.Roles getRoles() {
        return roles;
    }

    /**
     * Sets the value of the roles property.
     * 
     * @param value allowed object is {@link User.Roles }
     * 
     */
    public void setRoles(User.Roles value) {
        this.roles = value;
    }

    /**
     * Gets the value of the sendEmailForInboxItem property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSendEmailForInboxItem() {
        return sendEmailForInboxItem;
    }

    /**
     * Sets the value of the sendEmailForInboxItem property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setSendEmailForInboxItem(Boolean value) {
        this.sendEmailForInboxItem = value;
    }

    /**
     * Gets the value of the sendEmailOnCompletionStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSendEmailOnCompletionStatus() {
        return sendEmailOnCompletionStatus;
    }

    /**
     * Sets the value of the sendEmailOnCompletionStatus property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSendEmailOnCompletionStatus(String value) {
        this.sendEmailOnCompletionStatus = value;
    }

    /**
     * Gets the value of the timeZone property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the value of the timeZone property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTimeZone(String value) {
        this.timeZone = value;
    }

    /**
     * Gets the value of the username property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "group" })
    public static class Groups {

        // Lazily created list of group keys, filled by JAXB through the field directly.
        protected List<GroupKey> group;

        /**
         * Gets the value of the group property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the group property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link GroupKey }
         * 
         * 
         */
        public List<GroupKey> getGroup() {
            // The getter never returns null and always returns the live list.
            if (group == null) {
                group = new ArrayList<GroupKey>();
            }
            return this.group;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "role" })
    public static class Roles {

        // Lazily created list of role keys, filled by JAXB through the field directly.
        protected List<RoleKey> role;

        /**
         * Gets the value of the role property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the role property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getRole().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link RoleKey }
         * 
         * 
         */
        public List<RoleKey> getRole() {
            // The getter never returns null and always returns the live list.
            if (role == null) {
                role = new ArrayList<RoleKey>();
            }
            return this.role;
        }

    }

}
