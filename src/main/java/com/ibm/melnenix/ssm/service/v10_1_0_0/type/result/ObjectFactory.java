package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.melnenix.ssm.service.v10_1_0_0.type.result package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * 
     * com.ibm.melnenix.ssm.service.v10_1_0_0.type.result
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MilestoneResults }
     * 
     */
    public MilestoneResults createMilestoneResults() {
        // JAXB reads this registry to learn which classes it can build; every result type and its
        // wrapper needs a create method here.
        return new MilestoneResults();
    }

    /**
     * Create an instance of {@link CategoryResults }
     * 
     */
    public CategoryResults createCategoryResults() {
        return new CategoryResults();
    }

    /**
     * Create an instance of {@link RequestResults }
     * 
     */
    public RequestResults createRequestResults() {
        return new RequestResults();
    }

    /**
     * Create an instance of {@link SupplierAddressResults }
     * 
     */
    public SupplierAddressResults createSupplierAddressResults() {
        return new SupplierAddressResults();
    }

    /**
     * Create an instance of {@link SupplierPhoneNumberResults }
     * 
     */
    public SupplierPhoneNumberResults createSupplierPhoneNumberResults() {
        return new SupplierPhoneNumberResults();
    }

    /**
     * Create an instance of {@link AttachmentResults }
     * 
     */
    public AttachmentResults createAttachmentResults() {
        return new AttachmentResults();
    }

    /**
     * Create an instance of {@link OrganizationResults }
     * 
     */
    public OrganizationResults createOrganizationResults() {
        return new OrganizationResults();
    }

    /**
     * Create an instance of {@link TaskResults }
     * 
     */
    public TaskResults createTaskResults() {
        return new TaskResults();
    }

    /**
     * Create an instance of {@link OAuthUserTokenResults }
     * 
     */
    public OAuthUserTokenResults createOAuthUserTokenResults() {
        return new OAuthUserTokenResults();
    }

    /**
     * Create an instance of {@link ApplicationUserResults }
     * 
     */
    public ApplicationUserResults createApplicationUserResults() {
        return new ApplicationUserResults();
    }

    /**
     * Create an instance of {@link RoleResults }
     * 
     */
    public RoleResults createRoleResults() {
        return new RoleResults();
    }

    /**
     * Create an instance of {@link SupplierResults }
     * 
     */
    public SupplierResults createSupplierResults() {
        return new SupplierResults();
    }

    /**
     * Create an instance of {@link ProjectResults }
     * 
     */
    public ProjectResults createProjectResults() {
        return new ProjectResults();
    }

    /**
     * Create an instance of {@link OrganizationAddressResults }
     * 
     */
    public OrganizationAddressResults createOrganizationAddressResults() {
        return new OrganizationAddressResults();
    }

    /**
     * Create an instance of {@link GroupResults }
     * 
     */
    public GroupResults createGroupResults() {
        return new GroupResults();
    }

    /**
     * Create an instance of {@link MilestoneResults.Milestones }
     * 
     */
    public MilestoneResults.Milestones createMilestoneResultsMilestones() {
        // The nested wrapper classes are anonymous XML types, so they are listed here as well as
        // their outer classes.
        return new MilestoneResults.Milestones();
    }

    /**
     * Create an instance of {@link CategoryResults.Categories }
     * 
     */
    public CategoryResults.Categories createCategoryResultsCategories() {
        return new CategoryResults.Categories();
    }

    /**
     * Create an instance of {@link RequestResults.Requests }
     * 
     */
    public RequestResults.Requests createRequestResultsRequests() {
        return new RequestResults.Requests();
    }

    /**
     * Create an instance of {@link SupplierAddressResults.Addresses }
     * 
     */
    public SupplierAddressResults.Addresses createSupplierAddressResultsAddresses() {
        // SupplierAddressResults and OrganizationAddressResults each have their own nested
        // Addresses class; the method names keep the two apart.
        return new SupplierAddressResults.Addresses();
    }

    /**
     * Create an instance of {@link SupplierPhoneNumberResults.PhoneNumbers }
     * 
     */
    public SupplierPhoneNumberResults.PhoneNumbers createSupplierPhoneNumberResultsPhoneNumbers() {
        return new SupplierPhoneNumberResults.PhoneNumbers();
    }

    /**
     * Create an instance of {@link AttachmentResults.AttachmentDescriptors }
     * 
     */
    public AttachmentResults.AttachmentDescriptors createAttachmentResultsAttachmentDescriptors() {
        return new AttachmentResults.AttachmentDescriptors();
    }

    /**
     * Create an instance of {@link OrganizationResults.Organizations }
     * 
     */
    public OrganizationResults.Organizations createOrganizationResultsOrganizations() {
        return new OrganizationResults.Organizations();
    }

    /**
     * Create an instance of {@link TaskResults.Tasks }
     * 
     */
    public TaskResults.Tasks createTaskResultsTasks() {
        return new TaskResults.Tasks();
    }

    /**
     * Create an instance of {@link OAuthUserTokenResults.OauthUserTokens }
     * 
     */
    public OAuthUserTokenResults.OauthUserTokens createOAuthUserTokenResultsOauthUserTokens() {
        return new OAuthUserTokenResults.OauthUserTokens();
    }

    /**
     * Create an instance of {@link ApplicationUserResults.Users }
     * 
     */
    public ApplicationUserResults.Users createApplicationUserResultsUsers() {
        return new ApplicationUserResults.Users();
    }

    /**
     * Create an instance of {@link RoleResults.Roles }
     * 
     */
    public RoleResults.Roles createRoleResultsRoles() {
        return new RoleResults.Roles();
    }

    /**
     * Create an instance of {@link SupplierResults.Suppliers }
     * 
     */
    public SupplierResults.Suppliers createSupplierResultsSuppliers() {
        return new SupplierResults.Suppliers();
    }

    /**
     * Create an instance of {@link ProjectResults.Projects }
     * 
     */
    public ProjectResults.Projects createProjectResultsProjects() {
        return new ProjectResults.Projects();
    }

    /**
     * Create an instance of {@link OrganizationAddressResults.Addresses }
     * 
     */
    public OrganizationAddressResults.Addresses createOrganizationAddressResultsAddresses() {
        // Differs from the SupplierAddressResults.Addresses class built above even though the
        // simple name is the same.
        return new OrganizationAddressResults.Addresses();
    }

    /**
     * Create an instance of {@link GroupResults.Groups }
     * 
     */
    public GroupResults.Groups createGroupResultsGroups() {
        return new GroupResults.Groups();
    }

}
