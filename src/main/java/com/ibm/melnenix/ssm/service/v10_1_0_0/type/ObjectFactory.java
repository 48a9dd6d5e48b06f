/*
 * Registers this namespace's types with JAXB, so a context built from the package can create them
 * and map global XML elements to them. Plain no-argument methods return new empty objects,
 * including the static nested list holders such as Milestone.CustomAttributes. The annotated
 * one-argument overloads wrap an existing object in a JAXBElement under one of the static QNames.
 * Those overloads are the only users of the QName constants, and each pairs one constant with the
 * class named in its own @XmlElementDecl. The class keeps no state between calls.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _OrganizationAddress_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "organizationAddress");
    private final static QName _SupplierAddress_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "supplierAddress");
    private final static QName _CustomAttribute_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "customAttribute");
    private final static QName _ObjectPhoneNumber_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "objectPhoneNumber");
    private final static QName _ObjectAddress_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "objectAddress");
    private final static QName _PhoneNumber_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "phoneNumber");
    private final static QName _SupplierPhoneNumber_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "supplierPhoneNumber");
    private final static QName _Address_QNAME = new QName("http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", "address");

    /**
     * JAXB needs a public no-argument constructor so it can create the registry by reflection.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain factory returns a new object built by its default constructor; nothing is filled
     * in or shared between results.
     */
    public Category createCategory() {
        return new Category();
    }
    
    public Project createProject() {
    	return new Project();
		}
    
    public InternalUser createInternalUser() {
		return new InternalUser();
	}
    
    public Task createTask() {
		return new Task();
	}


    public Supplier createSupplier() {
        return new Supplier();
    }


    public Request createRequest() {
		return new Request();
	}

	
    public Organization createOrganization() {
        return new Organization();
    }
    
    /**
     * A new Milestone has every field null, customAttributes included, so a caller must set a
     * holder from createMilestoneCustomAttributes before attributes can be added.
     */
    public Milestone createMilestone() {
        return new Milestone();
    }

    public SuiteApplication createSuiteApplication() {
        return new SuiteApplication();
    }

    public PhoneNumber createPhoneNumber() {
        return new PhoneNumber();
    }

    /**
     * This name is overloaded: the no-argument form builds the object, and the annotated form
     * further down wraps one as an element.
     */
    public OrganizationAddress createOrganizationAddress() {
        return new OrganizationAddress();
    }

    public CustomAttribute createCustomAttribute() {
        return new CustomAttribute();
    }
    

    public SupplierAddress createSupplierAddress() {
        return new SupplierAddress();
    }


    public SupplierPhoneNumber createSupplierPhoneNumber() {
        return new SupplierPhoneNumber();
    }


    public StreetAddress createStreetAddress() {
        return new StreetAddress();
    }

    /**
     * Every field of a new OAuthUserToken is null, port included, because port is a boxed Integer
     * and not an int.
     */
    public OAuthUserToken createOAuthUserToken() {
        return new OAuthUserToken();
    }

    public RequestSupplierIdentifier createRequestSupplierIdentifier() {
        return new RequestSupplierIdentifier();
    }

    public UnaffiliatedContact createUnaffiliatedContact() {
        return new UnaffiliatedContact();
    }

    public Role createRole() {
        return new Role();
    }

    public TranslatedText createTranslatedText() {
        return new TranslatedText();
    }

    public PoBoxAddress createPoBoxAddress() {
        return new PoBoxAddress();
    }

    public ExternalContact createExternalContact() {
        return new ExternalContact();
    }

    public Attachment createAttachment() {
        return new Attachment();
    }

    public ExternalUser createExternalUser() {
        return new ExternalUser();
    }

    public AttachmentDescriptor createAttachmentDescriptor() {
        return new AttachmentDescriptor();
    }

    public InternalContact createInternalContact() {
        return new InternalContact();
    }
   
    public Group createGroup() {
        return new Group();
    }
    

    
    /**
     * The nested-class factories cover the anonymous complex types that wrap repeated child
     * elements inside the main types; JAXB creates these wrappers and then fills their lists while
     * reading.
     */
    public ApplicationUser.Applications createApplicationUserApplications() {
        return new ApplicationUser.Applications();
    }
    

    public ApplicationUser.CustomAttributes createApplicationUserCustomAttributes() {
        return new ApplicationUser.CustomAttributes();
    }
    

    public User.Groups createUserGroups() {
        return new User.Groups();
    }
    

    public User.Roles createUserRoles() {
        return new User.Roles();
    }
    

    public Category.CustomAttributes createCategoryCustomAttributes() {
        return new Category.CustomAttributes();
    }
    

    public Category.TranslatedDescriptions createCategoryTranslatedDescriptions() {
        return new Category.TranslatedDescriptions();
    }
    

    public Category.TranslatedKeywords createCategoryTranslatedKeywords() {
        return new Category.TranslatedKeywords();
    }
    

    public Category.TranslatedNames createCategoryTranslatedNames() {
        return new Category.TranslatedNames();
    }
    

    public Project.CustomAttributes createProjectCustomAttributes() {
        return new Project.CustomAttributes();
    }
    

    public InternalUser.Categories createInternalUserCategories() {
        return new InternalUser.Categories();
    }
    

    public Task.CustomAttributes createTaskCustomAttributes() {
        return new Task.CustomAttributes();
    }
    

    public Task.Suppliers createTaskSuppliers() {
        return new Task.Suppliers();
    }
    

    public Address.CustomAttributes createAddressCustomAttributes() {
        return new Address.CustomAttributes();
    }
    

    public Supplier.Addresses createSupplierAddresses() {
        return new Supplier.Addresses();
    }
    

    public Supplier.CustomAttributes createSupplierCustomAttributes() {
        return new Supplier.CustomAttributes();
    }
    

    public Supplier.PhoneNumbers createSupplierPhoneNumbers() {
        return new Supplier.PhoneNumbers();
    }
    

    public Request.CustomAttributes createRequestCustomAttributes() {
        return new Request.CustomAttributes();
    }
    

    public Request.Suppliers createRequestSuppliers() {
        return new Request.Suppliers();
    }
    

    /**
     * In a new Organization.Addresses the list is null; getAddress replaces it with an empty
     * ArrayList on first call and returns that same live list afterwards, so entries are added
     * through it.
     */
    public Organization.Addresses createOrganizationAddresses() {
        return new Organization.Addresses();
    }
    

    /**
     * Applications holds DataSourceKey entries rather than full objects, while OrganizationModules
     * holds SourcingVisibilityModuleEnum values; both create their list lazily in the same way.
     */
    public Organization.Applications createOrganizationApplications() {
        return new Organization.Applications();
    }
    

    public Organization.CustomAttributes createOrganizationCustomAttributes() {
        return new Organization.CustomAttributes();
    }
    

    public Organization.OrganizationModules createOrganizationOrganizationModules() {
        return new Organization.OrganizationModules();
    }
    

    public Organization.PhoneNumbers createOrganizationPhoneNumbers() {
        return new Organization.PhoneNumbers();
    }
    

    /**
     * A fresh Milestone.CustomAttributes has no list until getCustomAttribute is called; for
     * example, calling it and adding two CustomAttribute items leaves a list of size two that JAXB
     * writes as two customAttribute children.
     */
    public Milestone.CustomAttributes createMilestoneCustomAttributes() {
        return new Milestone.CustomAttributes();
    }
    

    public SuiteApplication.AssociatedOrgs createSuiteApplicationAssociatedOrgs() {
        return new SuiteApplication.AssociatedOrgs();
    }
    

    public SuiteApplication.BusinessUnits createSuiteApplicationBusinessUnits() {
        return new SuiteApplication.BusinessUnits();
    }
    

    public SuiteApplication.Groups createSuiteApplicationGroups() {
        return new SuiteApplication.Groups();
    }

    public SuiteApplication.OrganizationModules createSuiteApplicationOrganizationModules() {
        return new SuiteApplication.OrganizationModules();
    }
    
    public SuiteApplication.Roles createSuiteApplicationRoles() {
        return new SuiteApplication.Roles();
    }

    public PhoneNumber.CustomAttributes createPhoneNumberCustomAttributes() {
        return new PhoneNumber.CustomAttributes();
    }


    /**
     * A null scope marks the element as global rather than local to an enclosing type. The
     * JAXBElement holds the given object itself, so changes made to it after wrapping appear when
     * the element is marshalled.
     */
    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "organizationAddress")
    public JAXBElement<OrganizationAddress> createOrganizationAddress(OrganizationAddress value) {
        return new JAXBElement<OrganizationAddress>(_OrganizationAddress_QNAME, OrganizationAddress.class, null, value);
    }

    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "supplierAddress")
    public JAXBElement<SupplierAddress> createSupplierAddress(SupplierAddress value) {
        return new JAXBElement<SupplierAddress>(_SupplierAddress_QNAME, SupplierAddress.class, null, value);
    }

    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "customAttribute")
    public JAXBElement<CustomAttribute> createCustomAttribute(CustomAttribute value) {
        return new JAXBElement<CustomAttribute>(_CustomAttribute_QNAME, CustomAttribute.class, null, value);
    }

    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "objectPhoneNumber")
    public JAXBElement<ObjectPhoneNumber> createObjectPhoneNumber(ObjectPhoneNumber value) {
        return new JAXBElement<ObjectPhoneNumber>(_ObjectPhoneNumber_QNAME, ObjectPhoneNumber.class, null, value);
    }

    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "objectAddress")
    public JAXBElement<ObjectAddress> createObjectAddress(ObjectAddress value) {
        return new JAXBElement<ObjectAddress>(_ObjectAddress_QNAME, ObjectAddress.class, null, value);
    }

    /**
     * createPhoneNumber, like createOrganizationAddress, exists in both forms; the compiler picks
     * the wrapper only when an argument is passed.
     */
    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "phoneNumber")
    public JAXBElement<PhoneNumber> createPhoneNumber(PhoneNumber value) {
        return new JAXBElement<PhoneNumber>(_PhoneNumber_QNAME, PhoneNumber.class, null, value);
    }

    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "supplierPhoneNumber")
    public JAXBElement<SupplierPhoneNumber> createSupplierPhoneNumber(SupplierPhoneNumber value) {
        return new JAXBElement<SupplierPhoneNumber>(_SupplierPhoneNumber_QNAME, SupplierPhoneNumber.class, null, value);
    }

    /**
     * For example, createAddress(a) yields an element with local name address in this namespace,
     * declared type Address and value a.
     */
    @XmlElementDecl(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "address")
    public JAXBElement<Address> createAddress(Address value) {
        return new JAXBElement<Address>(_Address_QNAME, Address.class, null, value);
    }

}
