package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.melnenix.ssm.service.v10_1_0_0.type.key
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.  Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _AddressKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "addressKey");
    private final static QName _GroupKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "groupKey");
    private final static QName _UserKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "userKey");
    private final static QName _RequestKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "requestKey");
    private final static QName _PhoneNumberKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "phoneNumberKey");
    private final static QName _TaskKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "taskKey");
    private final static QName _RoleKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "roleKey");
    private final static QName _ProgramKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "programKey");
    private final static QName _RegionKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "regionKey");
    private final static QName _AttachmentKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "attachmentKey");
    /**
     * The local part is spelled oauthUserTokenKey while the class is OAuthUserTokenKey, so the XML
     * name and the Java name differ only in case.
     */
    private final static QName _OauthUserTokenKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "oauthUserTokenKey");
    private final static QName _SupplierKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "supplierKey");
    private final static QName _ContactKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "contactKey");
    private final static QName _DataSourceKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "dataSourceKey");
    private final static QName _ContractKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "contractKey");
    private final static QName _MilestoneKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "milestoneKey");
    private final static QName _ProjectKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "projectKey");
    private final static QName _IndustryCodeKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "industryCodeKey");
    private final static QName _OrganizationKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "organizationKey");
    private final static QName _CategoryKey_QNAME = new QName("http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", "categoryKey");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.melnenix.ssm.service.v10_1_0_0.type.key
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link IndustryCodeKey }
     *
     */
    public IndustryCodeKey createIndustryCodeKey() {
        // The no-argument factories return an empty key with every field null; callers fill in
        // whichever identifying fields they have.
        return new IndustryCodeKey();
    }

    /**
     * Create an instance of {@link DataSourceKey }
     *
     */
    public DataSourceKey createDataSourceKey() {
        return new DataSourceKey();
    }

    /**
     * Create an instance of {@link RequestKey }
     *
     */
    public RequestKey createRequestKey() {
        return new RequestKey();
    }

    /**
     * Create an instance of {@link SupplierKey }
     *
     */
    public SupplierKey createSupplierKey() {
        return new SupplierKey();
    }

    /**
     * Create an instance of {@link RoleKey }
     *
     */
    public RoleKey createRoleKey() {
        return new RoleKey();
    }

    /**
     * Create an instance of {@link MilestoneKey }
     *
     */
    public MilestoneKey createMilestoneKey() {
        return new MilestoneKey();
    }

    /**
     * Create an instance of {@link TaskKey }
     *
     */
    public TaskKey createTaskKey() {
        return new TaskKey();
    }

    /**
     * Create an instance of {@link PhoneNumberKey }
     *
     */
    public PhoneNumberKey createPhoneNumberKey() {
        return new PhoneNumberKey();
    }

    /**
     * Create an instance of {@link ProjectKey }
     *
     */
    public ProjectKey createProjectKey() {
        return new ProjectKey();
    }

    /**
     * Create an instance of {@link RegionKey }
     *
     */
    public RegionKey createRegionKey() {
        return new RegionKey();
    }

    /**
     * Create an instance of {@link ContactKey }
     *
     */
    public ContactKey createContactKey() {
        return new ContactKey();
    }

    /**
     * Create an instance of {@link UserKey }
     *
     */
    public UserKey createUserKey() {
        return new UserKey();
    }

    /**
     * Create an instance of {@link GroupKey }
     *
     */
    public GroupKey createGroupKey() {
        // GroupKey is created here for the groupKey element even though its fields are not shown
        // in this package listing.
        return new GroupKey();
    }

    /**
     * Create an instance of {@link OAuthUserTokenKey }
     *
     */
    public OAuthUserTokenKey createOAuthUserTokenKey() {
        return new OAuthUserTokenKey();
    }

    /**
     * Create an instance of {@link AttachmentKey }
     *
     */
    public AttachmentKey createAttachmentKey() {
        return new AttachmentKey();
    }

    /**
     * Create an instance of {@link CategoryKey }
     *
     */
    public CategoryKey createCategoryKey() {
        return new CategoryKey();
    }

    /**
     * Create an instance of {@link ContractKey }
     *
     */
    public ContractKey createContractKey() {
        return new ContractKey();
    }

    /**
     * Create an instance of {@link AddressKey }
     *
     */
    public AddressKey createAddressKey() {
        return new AddressKey();
    }

    /**
     * Create an instance of {@link ProgramKey }
     *
     */
    public ProgramKey createProgramKey() {
        return new ProgramKey();
    }

    /**
     * Create an instance of {@link OrganizationKey }
     *
     */
    public OrganizationKey createOrganizationKey() {
        return new OrganizationKey();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AddressKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "addressKey")
    public JAXBElement<AddressKey> createAddressKey(AddressKey value) {
        // The null scope makes this a global element declaration, so it can appear as a root or
        // top-level element, not only inside a particular parent type.
        return new JAXBElement<AddressKey>(_AddressKey_QNAME, AddressKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GroupKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "groupKey")
    public JAXBElement<GroupKey> createGroupKey(GroupKey value) {
        // Each wrapper pairs the fixed QName with the declared class, so the element name on
        // output comes from the QName and not from the runtime subclass of value.
        return new JAXBElement<GroupKey>(_GroupKey_QNAME, GroupKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UserKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "userKey")
    public JAXBElement<UserKey> createUserKey(UserKey value) {
        return new JAXBElement<UserKey>(_UserKey_QNAME, UserKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RequestKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "requestKey")
    public JAXBElement<RequestKey> createRequestKey(RequestKey value) {
        return new JAXBElement<RequestKey>(_RequestKey_QNAME, RequestKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PhoneNumberKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "phoneNumberKey")
    public JAXBElement<PhoneNumberKey> createPhoneNumberKey(PhoneNumberKey value) {
        return new JAXBElement<PhoneNumberKey>(_PhoneNumberKey_QNAME, PhoneNumberKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TaskKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "taskKey")
    public JAXBElement<TaskKey> createTaskKey(TaskKey value) {
        return new JAXBElement<TaskKey>(_TaskKey_QNAME, TaskKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RoleKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "roleKey")
    public JAXBElement<RoleKey> createRoleKey(RoleKey value) {
        return new JAXBElement<RoleKey>(_RoleKey_QNAME, RoleKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProgramKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "programKey")
    public JAXBElement<ProgramKey> createProgramKey(ProgramKey value) {
        return new JAXBElement<ProgramKey>(_ProgramKey_QNAME, ProgramKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RegionKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "regionKey")
    public JAXBElement<RegionKey> createRegionKey(RegionKey value) {
        return new JAXBElement<RegionKey>(_RegionKey_QNAME, RegionKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttachmentKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "attachmentKey")
    public JAXBElement<AttachmentKey> createAttachmentKey(AttachmentKey value) {
        return new JAXBElement<AttachmentKey>(_AttachmentKey_QNAME, AttachmentKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OAuthUserTokenKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "oauthUserTokenKey")
    public JAXBElement<OAuthUserTokenKey> createOauthUserTokenKey(OAuthUserTokenKey value) {
        // The method name uses Oauth to follow the element name, while the no-argument factory
        // above uses OAuth after the class, so the two overloads have different names.
        return new JAXBElement<OAuthUserTokenKey>(_OauthUserTokenKey_QNAME, OAuthUserTokenKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SupplierKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "supplierKey")
    public JAXBElement<SupplierKey> createSupplierKey(SupplierKey value) {
        return new JAXBElement<SupplierKey>(_SupplierKey_QNAME, SupplierKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ContactKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "contactKey")
    public JAXBElement<ContactKey> createContactKey(ContactKey value) {
        return new JAXBElement<ContactKey>(_ContactKey_QNAME, ContactKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataSourceKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "dataSourceKey")
    public JAXBElement<DataSourceKey> createDataSourceKey(DataSourceKey value) {
        return new JAXBElement<DataSourceKey>(_DataSourceKey_QNAME, DataSourceKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ContractKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "contractKey")
    public JAXBElement<ContractKey> createContractKey(ContractKey value) {
        return new JAXBElement<ContractKey>(_ContractKey_QNAME, ContractKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MilestoneKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "milestoneKey")
    public JAXBElement<MilestoneKey> createMilestoneKey(MilestoneKey value) {
        return new JAXBElement<MilestoneKey>(_MilestoneKey_QNAME, MilestoneKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProjectKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "projectKey")
    public JAXBElement<ProjectKey> createProjectKey(ProjectKey value) {
        return new JAXBElement<ProjectKey>(_ProjectKey_QNAME, ProjectKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link IndustryCodeKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "industryCodeKey")
    public JAXBElement<IndustryCodeKey> createIndustryCodeKey(IndustryCodeKey value) {
        return new JAXBElement<IndustryCodeKey>(_IndustryCodeKey_QNAME, IndustryCodeKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OrganizationKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "organizationKey")
    public JAXBElement<OrganizationKey> createOrganizationKey(OrganizationKey value) {
        return new JAXBElement<OrganizationKey>(_OrganizationKey_QNAME, OrganizationKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CategoryKey }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "categoryKey")
    public JAXBElement<CategoryKey> createCategoryKey(CategoryKey value) {
        // A null value still yields a JAXBElement with the categoryKey name; the value passed in
        // is stored as is.
        return new JAXBElement<CategoryKey>(_CategoryKey_QNAME, CategoryKey.class, null, value);
    }

}
