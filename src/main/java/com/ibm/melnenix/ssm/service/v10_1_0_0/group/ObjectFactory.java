package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault.SsmReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.melnenix.ssm.service.v10_1_0_0.group package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */

@XmlRegistry
public class ObjectFactory
{
    /**
     * Every QName uses the same namespace as the package-level XmlSchema; if one differs, its
     * element will not match incoming XML.
     */
    private final static QName _GetGroups_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "getGroups");
    private final static QName _Create_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "create");
    private final static QName _UpdateResponse_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "updateResponse");
    private final static QName _Delete_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "delete");
    private final static QName _CreateResponse_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "createResponse");
    /**
     * SSMFault is the one element whose value type, SsmReason, comes from the fault package
     * instead of this one.
     */
    private final static QName _SSMFault_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "SSMFault");
    private final static QName _DeleteResponse_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "deleteResponse");
    private final static QName _GetRoles_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "getRoles");
    private final static QName _GetRolesResponse_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "getRolesResponse");
    private final static QName _GetGroupsResponse_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "getGroupsResponse");
    private final static QName _Update_QNAME = new QName("http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", "update");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.melnenix.ssm.service.v10_1_0_0.group
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Update }
     * 
     */
    public Update createUpdate() {
        // The no-argument create methods build bare instances with null object fields and false or
        // 0 primitives.
        return new Update();
    }

    /**
     * Create an instance of {@link DeleteResponse }
     * 
     */
    public DeleteResponse createDeleteResponse() {
        return new DeleteResponse();
    }

    /**
     * Create an instance of {@link GetGroups }
     * 
     */
    public GetGroups createGetGroups() {
        return new GetGroups();
    }

    /**
     * Create an instance of {@link UpdateResponse }
     * 
     */
    public UpdateResponse createUpdateResponse() {
        return new UpdateResponse();
    }

    /**
     * Create an instance of {@link GetRolesResponse }
     * 
     */
    public GetRolesResponse createGetRolesResponse() {
        return new GetRolesResponse();
    }

    /**
     * Create an instance of {@link Delete }
     * 
     */
    public Delete createDelete() {
        return new Delete();
    }

    /**
     * Create an instance of {@link CreateResponse }
     * 
     */
    public CreateResponse createCreateResponse() {
        return new CreateResponse();
    }

    /**
     * Create an instance of {@link GetGroupsResponse }
     * 
     */
    public GetGroupsResponse createGetGroupsResponse() {
        return new GetGroupsResponse();
    }

    /**
     * Create an instance of {@link Create }
     * 
     */
    public Create createCreate() {
        return new Create();
    }

    /**
     * Create an instance of {@link GetRoles }
     * 
     */
    public GetRoles createGetRoles() {
        return new GetRoles();
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link GetGroups }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getGroups")
    public JAXBElement<GetGroups> createGetGroups(GetGroups value) {
        // The no-argument overload builds the bare type; this overload wraps a value as the root
        // getGroups element. The third argument, null, marks the element as global, not scoped to
        // an enclosing type.
        return new JAXBElement<GetGroups>(_GetGroups_QNAME, GetGroups.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link Create }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(Create value) {
        // The value is wrapped without a copy or null check; a null value yields an element with
        // no content.
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link UpdateResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        // UpdateResponse has no fields, so the wrapped element carries no content and only its
        // presence signals success.
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link Delete }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(Delete value) {
        // Wraps a Delete as the root delete element; the local part here must match the
        // XmlElementDecl name above.
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link CreateResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
        // The element name createResponse has to match the XmlElementDecl name, or unmarshalling
        // will not find this factory.
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault.SsmReason }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SsmReason> createSSMFault(SsmReason value) {
        // The element is declared with SsmReason as its type, so a fault body unmarshals to
        // SsmReason, not to a class in this package.
        return new JAXBElement<SsmReason>(_SSMFault_QNAME, SsmReason.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link DeleteResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
        // DeleteResponse has no fields, so the element is always empty.
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link GetRoles }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getRoles")
    public JAXBElement<GetRoles> createGetRoles(GetRoles value) {
        // Same pattern as getGroups, but the value is a GetRoles request.
        return new JAXBElement<GetRoles>(_GetRoles_QNAME, GetRoles.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link GetRolesResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getRolesResponse")
    public JAXBElement<GetRolesResponse> createGetRolesResponse(GetRolesResponse value) {
        // The declared type GetRolesResponse.class sets how the element is read back, so it must
        // match the generic type.
        return new JAXBElement<GetRolesResponse>(_GetRolesResponse_QNAME, GetRolesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link GetGroupsResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getGroupsResponse")
    public JAXBElement<GetGroupsResponse> createGetGroupsResponse(GetGroupsResponse value) {
        // Wraps the getGroups result as the root getGroupsResponse element.
        return new JAXBElement<GetGroupsResponse>(_GetGroupsResponse_QNAME, GetGroupsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement}{@code <}{@link Update }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(Update value) {
        // Wraps an Update, including its ignoreNullFields flag, as the root update element.
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
    }

}
