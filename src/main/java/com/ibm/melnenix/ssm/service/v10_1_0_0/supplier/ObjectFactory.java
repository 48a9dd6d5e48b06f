package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault.SsmReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the supplier package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _UpdateAddressResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updateAddressResponse");
	private final static QName _DeletePhoneNumberResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "deletePhoneNumberResponse");
	private final static QName _CreatePhoneNumberResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "createPhoneNumberResponse");
	private final static QName _CreateAddressResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "createAddressResponse");
	private final static QName _CreatePhoneNumber_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "createPhoneNumber");
	private final static QName _GetAddressesResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "getAddressesResponse");
	private final static QName _DeletePhoneNumber_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "deletePhoneNumber");
	private final static QName _ActivateResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "activateResponse");
	private final static QName _UpdateUsingId_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updateUsingId");
	private final static QName _GetPhoneNumbersResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "getPhoneNumbersResponse");
	/**
	 * SSMFault is the one element here whose value type, SsmReason, comes from the fault package
	 * and not from this package. Its local name is upper case, so it does not follow the lower
	 * camel case of the operation elements.
	 */
	private final static QName _SSMFault_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "SSMFault");
	private final static QName _UpdatePhoneNumber_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updatePhoneNumber");
	private final static QName _DeleteAddressResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "deleteAddressResponse");
	private final static QName _CreateAddress_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "createAddress");
	private final static QName _GetAddresses_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "getAddresses");
	private final static QName _UpdateUsingIdResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updateUsingIdResponse");
	private final static QName _GetSuppliersResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "getSuppliersResponse");
	private final static QName _DeleteAddress_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "deleteAddress");
	private final static QName _Update_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "update");
	private final static QName _UpdateResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updateResponse");
	private final static QName _GetPhoneNumbers_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "getPhoneNumbers");
	private final static QName _Create_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "create");
	private final static QName _Activate_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "activate");
	private final static QName _Discontinue_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "discontinue");
	private final static QName _UpdateAddress_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updateAddress");
	private final static QName _CreateResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "createResponse");
	private final static QName _GetSuppliers_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "getSuppliers");
	private final static QName _UpdatePhoneNumberResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "updatePhoneNumberResponse");
	private final static QName _DiscontinueResponse_QNAME = new QName("http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", "discontinueResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: supplier
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Update }
	 * 
	 */
	public Update createUpdate() {
		// The no-argument factory methods return a fresh, empty bean on every call. Object fields
		// start as null and boolean fields start as false.
		return new Update();
	}

	/**
	 * Create an instance of {@link CreatePhoneNumberResponse }
	 * 
	 */
	public CreatePhoneNumberResponse createCreatePhoneNumberResponse() {
		return new CreatePhoneNumberResponse();
	}

	/**
	 * Create an instance of {@link UpdateUsingId }
	 * 
	 */
	public UpdateUsingId createUpdateUsingId() {
		return new UpdateUsingId();
	}

	/**
	 * Create an instance of {@link DeleteAddress }
	 * 
	 */
	public DeleteAddress createDeleteAddress() {
		return new DeleteAddress();
	}

	/**
	 * Create an instance of {@link Activate }
	 * 
	 */
	public Activate createActivate() {
		return new Activate();
	}

	/**
	 * Create an instance of {@link UpdateAddress }
	 * 
	 */
	public UpdateAddress createUpdateAddress() {
		return new UpdateAddress();
	}

	/**
	 * Create an instance of {@link GetAddresses }
	 * 
	 */
	public GetAddresses createGetAddresses() {
		return new GetAddresses();
	}

	/**
	 * Create an instance of {@link GetSuppliersResponse }
	 * 
	 */
	public GetSuppliersResponse createGetSuppliersResponse() {
		return new GetSuppliersResponse();
	}

	/**
	 * Create an instance of {@link UpdateResponse }
	 * 
	 */
	public UpdateResponse createUpdateResponse() {
		return new UpdateResponse();
	}

	/**
	 * Create an instance of {@link CreateAddressResponse }
	 * 
	 */
	public CreateAddressResponse createCreateAddressResponse() {
		return new CreateAddressResponse();
	}

	/**
	 * Create an instance of {@link UpdatePhoneNumberResponse }
	 * 
	 */
	public UpdatePhoneNumberResponse createUpdatePhoneNumberResponse() {
		return new UpdatePhoneNumberResponse();
	}

	/**
	 * Create an instance of {@link CreateResponse }
	 * 
	 */
	public CreateResponse createCreateResponse() {
		return new CreateResponse();
	}

	/**
	 * Create an instance of {@link DeletePhoneNumber }
	 * 
	 */
	public DeletePhoneNumber createDeletePhoneNumber() {
		return new DeletePhoneNumber();
	}

	/**
	 * Create an instance of {@link GetSuppliers }
	 * 
	 */
	public GetSuppliers createGetSuppliers() {
		return new GetSuppliers();
	}

	/**
	 * Create an instance of {@link DiscontinueResponse }
	 * 
	 */
	public DiscontinueResponse createDiscontinueResponse() {
		return new DiscontinueResponse();
	}

	/**
	 * Create an instance of {@link Discontinue }
	 * 
	 */
	public Discontinue createDiscontinue() {
		return new Discontinue();
	}

	/**
	 * Create an instance of {@link DeletePhoneNumberResponse }
	 * 
	 */
	public DeletePhoneNumberResponse createDeletePhoneNumberResponse() {
		return new DeletePhoneNumberResponse();
	}

	/**
	 * Create an instance of {@link UpdatePhoneNumber }
	 * 
	 */
	public UpdatePhoneNumber createUpdatePhoneNumber() {
		return new UpdatePhoneNumber();
	}

	/**
	 * Create an instance of {@link Create }
	 * 
	 */
	public Create createCreate() {
		return new Create();
	}

	/**
	 * Create an instance of {@link GetPhoneNumbersResponse }
	 * 
	 */
	public GetPhoneNumbersResponse createGetPhoneNumbersResponse() {
		return new GetPhoneNumbersResponse();
	}

	/**
	 * Create an instance of {@link DeleteAddressResponse }
	 * 
	 */
	public DeleteAddressResponse createDeleteAddressResponse() {
		return new DeleteAddressResponse();
	}

	/**
	 * Create an instance of {@link CreatePhoneNumber }
	 * 
	 */
	public CreatePhoneNumber createCreatePhoneNumber() {
		return new CreatePhoneNumber();
	}

	/**
	 * Create an instance of {@link GetPhoneNumbers }
	 * 
	 */
	public GetPhoneNumbers createGetPhoneNumbers() {
		return new GetPhoneNumbers();
	}

	/**
	 * Create an instance of {@link CreateAddress }
	 * 
	 */
	public CreateAddress createCreateAddress() {
		return new CreateAddress();
	}

	/**
	 * Create an instance of {@link ActivateResponse }
	 * 
	 */
	public ActivateResponse createActivateResponse() {
		return new ActivateResponse();
	}

	/**
	 * Create an instance of {@link GetAddressesResponse }
	 * 
	 */
	public GetAddressesResponse createGetAddressesResponse() {
		return new GetAddressesResponse();
	}

	/**
	 * Create an instance of {@link UpdateAddressResponse }
	 * 
	 */
	public UpdateAddressResponse createUpdateAddressResponse() {
		return new UpdateAddressResponse();
	}

	/**
	 * Create an instance of {@link UpdateUsingIdResponse }
	 * 
	 */
	public UpdateUsingIdResponse createUpdateUsingIdResponse() {
		return new UpdateUsingIdResponse();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdateAddressResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updateAddressResponse")
	public JAXBElement<UpdateAddressResponse> createUpdateAddressResponse(UpdateAddressResponse value) {
		// The null scope makes this a global element declaration. The value is wrapped as given,
		// so a null value yields an element with no content and is not rejected.
		return new JAXBElement<UpdateAddressResponse>(_UpdateAddressResponse_QNAME, UpdateAddressResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link DeletePhoneNumberResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "deletePhoneNumberResponse")
	public JAXBElement<DeletePhoneNumberResponse> createDeletePhoneNumberResponse(DeletePhoneNumberResponse value) {
		// The element name, the declared type and the QName constant must all name the same
		// operation. Copying one of these methods and leaving a stale constant would label one
		// message with another's element.
		return new JAXBElement<DeletePhoneNumberResponse>(_DeletePhoneNumberResponse_QNAME, DeletePhoneNumberResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link CreatePhoneNumberResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "createPhoneNumberResponse")
	public JAXBElement<CreatePhoneNumberResponse> createCreatePhoneNumberResponse(CreatePhoneNumberResponse value) {
		return new JAXBElement<CreatePhoneNumberResponse>(_CreatePhoneNumberResponse_QNAME, CreatePhoneNumberResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link CreateAddressResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "createAddressResponse")
	public JAXBElement<CreateAddressResponse> createCreateAddressResponse(CreateAddressResponse value) {
		return new JAXBElement<CreateAddressResponse>(_CreateAddressResponse_QNAME, CreateAddressResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link CreatePhoneNumber }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "createPhoneNumber")
	public JAXBElement<CreatePhoneNumber> createCreatePhoneNumber(CreatePhoneNumber value) {
		// Request wrappers, such as createPhoneNumber, and response wrappers share one namespace.
		// Only the local name tells a request from its reply.
		return new JAXBElement<CreatePhoneNumber>(_CreatePhoneNumber_QNAME, CreatePhoneNumber.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link GetAddressesResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getAddressesResponse")
	public JAXBElement<GetAddressesResponse> createGetAddressesResponse(GetAddressesResponse value) {
		return new JAXBElement<GetAddressesResponse>(_GetAddressesResponse_QNAME, GetAddressesResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link DeletePhoneNumber }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "deletePhoneNumber")
	public JAXBElement<DeletePhoneNumber> createDeletePhoneNumber(DeletePhoneNumber value) {
		return new JAXBElement<DeletePhoneNumber>(_DeletePhoneNumber_QNAME, DeletePhoneNumber.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ActivateResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "activateResponse")
	public JAXBElement<ActivateResponse> createActivateResponse(ActivateResponse value) {
		return new JAXBElement<ActivateResponse>(_ActivateResponse_QNAME, ActivateResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdateUsingId }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updateUsingId")
	public JAXBElement<UpdateUsingId> createUpdateUsingId(UpdateUsingId value) {
		return new JAXBElement<UpdateUsingId>(_UpdateUsingId_QNAME, UpdateUsingId.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link GetPhoneNumbersResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getPhoneNumbersResponse")
	public JAXBElement<GetPhoneNumbersResponse> createGetPhoneNumbersResponse(GetPhoneNumbersResponse value) {
		return new JAXBElement<GetPhoneNumbersResponse>(_GetPhoneNumbersResponse_QNAME, GetPhoneNumbersResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SsmReason }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "SSMFault")
	public JAXBElement<SsmReason> createSSMFault(SsmReason value) {
		// SsmReason is bound to the SSMFault element of the supplier namespace. The declaration in
		// this registry is what lets JAXB recognise a fault body under that name.
		return new JAXBElement<SsmReason>(_SSMFault_QNAME, SsmReason.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdatePhoneNumber }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updatePhoneNumber")
	public JAXBElement<UpdatePhoneNumber> createUpdatePhoneNumber(UpdatePhoneNumber value) {
		return new JAXBElement<UpdatePhoneNumber>(_UpdatePhoneNumber_QNAME, UpdatePhoneNumber.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link DeleteAddressResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "deleteAddressResponse")
	public JAXBElement<DeleteAddressResponse> createDeleteAddressResponse(DeleteAddressResponse value) {
		return new JAXBElement<DeleteAddressResponse>(_DeleteAddressResponse_QNAME, DeleteAddressResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CreateAddress }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "createAddress")
	public JAXBElement<CreateAddress> createCreateAddress(CreateAddress value) {
		return new JAXBElement<CreateAddress>(_CreateAddress_QNAME, CreateAddress.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link GetAddresses }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getAddresses")
	public JAXBElement<GetAddresses> createGetAddresses(GetAddresses value) {
		return new JAXBElement<GetAddresses>(_GetAddresses_QNAME, GetAddresses.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdateUsingIdResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updateUsingIdResponse")
	public JAXBElement<UpdateUsingIdResponse> createUpdateUsingIdResponse(UpdateUsingIdResponse value) {
		return new JAXBElement<UpdateUsingIdResponse>(_UpdateUsingIdResponse_QNAME, UpdateUsingIdResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link GetSuppliersResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getSuppliersResponse")
	public JAXBElement<GetSuppliersResponse> createGetSuppliersResponse(GetSuppliersResponse value) {
		return new JAXBElement<GetSuppliersResponse>(_GetSuppliersResponse_QNAME, GetSuppliersResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DeleteAddress }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "deleteAddress")
	public JAXBElement<DeleteAddress> createDeleteAddress(DeleteAddress value) {
		return new JAXBElement<DeleteAddress>(_DeleteAddress_QNAME, DeleteAddress.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Update }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "update")
	public JAXBElement<Update> createUpdate(Update value) {
		// This overload takes an Update and wraps it under the element name "update". The
		// no-argument createUpdate returns only the bare bean, with no element name attached.
		return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdateResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updateResponse")
	public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
		return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link GetPhoneNumbers }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getPhoneNumbers")
	public JAXBElement<GetPhoneNumbers> createGetPhoneNumbers(GetPhoneNumbers value) {
		return new JAXBElement<GetPhoneNumbers>(_GetPhoneNumbers_QNAME, GetPhoneNumbers.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Create }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "create")
	public JAXBElement<Create> createCreate(Create value) {
		return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Activate }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "activate")
	public JAXBElement<Activate> createActivate(Activate value) {
		return new JAXBElement<Activate>(_Activate_QNAME, Activate.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Discontinue }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "discontinue")
	public JAXBElement<Discontinue> createDiscontinue(Discontinue value) {
		return new JAXBElement<Discontinue>(_Discontinue_QNAME, Discontinue.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdateAddress }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updateAddress")
	public JAXBElement<UpdateAddress> createUpdateAddress(UpdateAddress value) {
		return new JAXBElement<UpdateAddress>(_UpdateAddress_QNAME, UpdateAddress.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link CreateResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "createResponse")
	public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
		return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link GetSuppliers }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "getSuppliers")
	public JAXBElement<GetSuppliers> createGetSuppliers(GetSuppliers value) {
		return new JAXBElement<GetSuppliers>(_GetSuppliers_QNAME, GetSuppliers.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UpdatePhoneNumberResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "updatePhoneNumberResponse")
	public JAXBElement<UpdatePhoneNumberResponse> createUpdatePhoneNumberResponse(UpdatePhoneNumberResponse value) {
		return new JAXBElement<UpdatePhoneNumberResponse>(_UpdatePhoneNumberResponse_QNAME, UpdatePhoneNumberResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link DiscontinueResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com", name = "discontinueResponse")
	public JAXBElement<DiscontinueResponse> createDiscontinueResponse(DiscontinueResponse value) {
		return new JAXBElement<DiscontinueResponse>(_DiscontinueResponse_QNAME, DiscontinueResponse.class, null, value);
	}

}
