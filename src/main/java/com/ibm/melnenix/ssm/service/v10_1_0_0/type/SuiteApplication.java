/*
 * Describes the settings of one suite application entry. It holds format and page preferences as
 * strings, an enabled flag, optional organization and supplier keys, and five wrapper types, each
 * holding a lazily created list. JAXB binds the fields directly in the alphabetical propOrder.
 * Only name is marked required, and three string fields carry schema defaults. To fill a wrapper,
 * create it, set it on the bean and add to its list.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.SourcingVisibilityModuleEnum;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "suiteApplication", propOrder = {
	    "associatedOrgs",
	    "businessUnits",
	    "dateFormat",
	    "defaultWizardMode",
	    "enabled",
	    "firstDayOfTheWeekPref",
	    "groups",
	    "homepage",
	    "landingPage",
	    "language",
	    "name",
	    "numberFormat",
	    "organization",
	    "organizationModules",
	    "roles",
	    "supplier"
	})
public class SuiteApplication
{
    protected SuiteApplication.AssociatedOrgs associatedOrgs;
    protected SuiteApplication.BusinessUnits businessUnits;
    protected String dateFormat;
    // JAXB applies this default only when the element is present but empty during unmarshalling. A
    // missing element leaves the field null, and a new instance also starts at null; homepage and
    // landingPage behave the same way.
    @XmlElement(defaultValue = "BASIC")
    protected String defaultWizardMode;
    // This is boxed, so isEnabled can return null, and unboxing that into a boolean throws a
    // NullPointerException. A null value also leaves the element out of the XML.
    protected Boolean enabled;
    protected FirstDayOfTheWeek firstDayOfTheWeekPref;
    protected SuiteApplication.Groups groups;
    @XmlElement(defaultValue = "RfxList")
    protected String homepage;
    // The default is held as a string, and nothing here parses it as a number.
    @XmlElement(defaultValue = "0")
    protected String landingPage;
    protected String language;
    // Required in the schema mapping, but setName accepts null and nothing in this class enforces
    // the rule.
    @XmlElement(required = true)
    protected String name;
    protected String numberFormat;
    // A single key, while associatedOrgs and businessUnits each hold lists of OrganizationKey. The
    // three are independent, and none is kept consistent with the others here.
    protected OrganizationKey organization;
    protected SuiteApplication.OrganizationModules organizationModules;
    protected SuiteApplication.Roles roles;
    protected SupplierKey supplier;

    public SuiteApplication.AssociatedOrgs getAssociatedOrgs() {
        return associatedOrgs;
    }
    public void setAssociatedOrgs(SuiteApplication.AssociatedOrgs value) {
        this.associatedOrgs = value;
    }
    public SuiteApplication.BusinessUnits getBusinessUnits() {
        return businessUnits;
    }
    public void setBusinessUnits(SuiteApplication.BusinessUnits value) {
        this.businessUnits = value;
    }
    public String getDateFormat() {
        return dateFormat;
    }
    public void setDateFormat(String value) {
        this.dateFormat = value;
    }
    public String getDefaultWizardMode() {
        return defaultWizardMode;
    }
    public void setDefaultWizardMode(String value) {
        this.defaultWizardMode = value;
    }
    public Boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }
    public FirstDayOfTheWeek getFirstDayOfTheWeekPref() {
        return firstDayOfTheWeekPref;
    }
    public void setFirstDayOfTheWeekPref(FirstDayOfTheWeek value) {
        this.firstDayOfTheWeekPref = value;
    }
    public SuiteApplication.Groups getGroups() {
        return groups;
    }
    public void setGroups(SuiteApplication.Groups value) {
        this.groups = value;
    }
    public String getHomepage() {
        return homepage;
    }
    public void setHomepage(String value) {
        this.homepage = value;
    }
    public String getLandingPage() {
        return landingPage;
    }
    public void setLandingPage(String value) {
        this.landingPage = value;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String value) {
        this.language = value;
    }
    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }
    public String getNumberFormat() {
        return numberFormat;
    }
    public void setNumberFormat(String value) {
        this.numberFormat = value;
    }
    public OrganizationKey getOrganization() {
        return organization;
    }
    public void setOrganization(OrganizationKey value) {
        this.organization = value;
    }
    public SuiteApplication.OrganizationModules getOrganizationModules() {
        return organizationModules;
    }
    public void setOrganizationModules(SuiteApplication.OrganizationModules value) {
        this.organizationModules = value;
    }
    public SuiteApplication.Roles getRoles() {
        return roles;
    }
    public void setRoles(SuiteApplication.Roles value) {
        this.roles = value;
    }
    public SupplierKey getSupplier() {
        return supplier;
    }
    public void setSupplier(SupplierKey value) {
        this.supplier = value;
    }

    // Each wrapper class below follows one pattern: an anonymous schema type around one repeated
    // element. Its getter creates the list on first call and returns that same live list after
    // that.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "associatedOrg"
    })
    public static class AssociatedOrgs {
        protected List<OrganizationKey> associatedOrg;

        // There is no setter, so callers add keys to the returned list. A null wrapper on the bean
        // means the associatedOrgs element is not written at all.
        public List<OrganizationKey> getAssociatedOrg() {
            if (associatedOrg == null) {
                associatedOrg = new ArrayList<OrganizationKey>();
            }
            return this.associatedOrg;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "businessUnit"
    })
    public static class BusinessUnits {
        protected List<OrganizationKey> businessUnit;

        public List<OrganizationKey> getBusinessUnit() {
            if (businessUnit == null) {
                businessUnit = new ArrayList<OrganizationKey>();
            }
            return this.businessUnit;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "group"
    })
    public static class Groups {
        protected List<GroupKey> group;

        public List<GroupKey> getGroup() {
            if (group == null) {
                group = new ArrayList<GroupKey>();
            }
            return this.group;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "organizationModule"
    })
    public static class OrganizationModules {
    	// Holds enum constants rather than keys, so each entry is written as the enum's XML value.
    	// Duplicates are kept as added.
    	protected List<SourcingVisibilityModuleEnum> organizationModule;

        public List<SourcingVisibilityModuleEnum> getOrganizationModule() {
            if (organizationModule == null) {
                organizationModule = new ArrayList<SourcingVisibilityModuleEnum>();
            }
            return this.organizationModule;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "role"
    })
    public static class Roles {
        protected List<RoleKey> role;

        // Holds RoleKey entries and does not filter out duplicates.
        public List<RoleKey> getRole() {
            if (role == null) {
                role = new ArrayList<RoleKey>();
            }
            return this.role;
        }
    }
}
