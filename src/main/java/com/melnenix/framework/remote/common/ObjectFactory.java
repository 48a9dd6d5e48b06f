package com.melnenix.framework.remote.common;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
  * This object contains factory methods for each 
  * Java content interface and Java element interface 
  * in the com.melnenix.framework.remote.common package. 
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
public class ObjectFactory {

	private final static QName _CreateSessionResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "createSessionResponse");
	private final static QName _UpdateUserCredentialResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "updateUserCredentialResponse");
	/**
	 * Request elements use the bare operation name ("beginBatchTransaction") while the bound class
	 * carries a Request suffix. Element names must follow the schema, not the Java class names.
	 */
	private final static QName _BeginBatchTransaction_QNAME = new QName("http://melnenix.com/framework/remote/common", "beginBatchTransaction");
	private final static QName _CreateOrUpdateSupplier_QNAME = new QName("http://melnenix.com/framework/remote/common", "createOrUpdateSupplier");
	private final static QName _DeleteUserResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "deleteUserResponse");
	private final static QName _GetUserByUuid_QNAME = new QName("http://melnenix.com/framework/remote/common", "getUserByUuid");
	private final static QName _ValidateSSOSession_QNAME = new QName("http://melnenix.com/framework/remote/common", "validateSSOSession");
	private final static QName _CreateOrUpdateSupplierResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "createOrUpdateSupplierResponse");
	private final static QName _GetRandomPassword_QNAME = new QName("http://melnenix.com/framework/remote/common", "getRandomPassword");
	private final static QName _GetEncryptedPasswordResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "getEncryptedPasswordResponse");
	private final static QName _EndBatchTransaction_QNAME = new QName("http://melnenix.com/framework/remote/common", "endBatchTransaction");
	private final static QName _LogoutWithMessageResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "logoutWithMessageResponse");
	private final static QName _Timeout_QNAME = new QName("http://melnenix.com/framework/remote/common", "timeout");
	private final static QName _GetEncryptedPassword_QNAME = new QName("http://melnenix.com/framework/remote/common", "getEncryptedPassword");
	private final static QName _Logout_QNAME = new QName("http://melnenix.com/framework/remote/common", "logout");
	private final static QName _UpdateOrganizationResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "updateOrganizationResponse");
	private final static QName _UpdateUserResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "updateUserResponse");
	private final static QName _GetServerIdentifierResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "getServerIdentifierResponse");
	private final static QName _LogoutWithMessage_QNAME = new QName("http://melnenix.com/framework/remote/common", "logoutWithMessage");
	private final static QName _GetRandomPasswordResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "getRandomPasswordResponse");
	private final static QName _BeginBatchTransactionResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "beginBatchTransactionResponse");
	private final static QName _LogoutResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "logoutResponse");
	private final static QName _CreateOrganizationWithUserResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "createOrganizationWithUserResponse");
	private final static QName _GetServerInfoResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "getServerInfoResponse");
	private final static QName _ValidatePasswordResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "validatePasswordResponse");
	private final static QName _TimeoutResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "timeoutResponse");
	private final static QName _DeleteOrganization_QNAME = new QName("http://melnenix.com/framework/remote/common", "deleteOrganization");
	private final static QName _CreateUserResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "createUserResponse");
	private final static QName _GetServerInfo_QNAME = new QName("http://melnenix.com/framework/remote/common", "getServerInfo");
	private final static QName _CreateExternalUser_QNAME = new QName("http://melnenix.com/framework/remote/common", "createExternalUser");
	private final static QName _GetServerIdentifier_QNAME = new QName("http://melnenix.com/framework/remote/common", "getServerIdentifier");
	private final static QName _CreateSession_QNAME = new QName("http://melnenix.com/framework/remote/common", "createSession");
	private final static QName _CreateOrganization_QNAME = new QName("http://melnenix.com/framework/remote/common", "createOrganization");
	private final static QName _CreateOrganizationWithUser_QNAME = new QName("http://melnenix.com/framework/remote/common", "createOrganizationWithUser");
	private final static QName _UpdateUserCredential_QNAME = new QName("http://melnenix.com/framework/remote/common", "updateUserCredential");
	private final static QName _UpdateUser_QNAME = new QName("http://melnenix.com/framework/remote/common", "updateUser");
	private final static QName _GetUserByUuidResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "getUserByUuidResponse");
	private final static QName _DeleteUser_QNAME = new QName("http://melnenix.com/framework/remote/common", "deleteUser");
	private final static QName _ValidateOrganizationNameResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "validateOrganizationNameResponse");
	private final static QName _GetAppSyncTime_QNAME = new QName("http://melnenix.com/framework/remote/common", "getAppSyncTime");
	private final static QName _ValidateSSOSessionResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "validateSSOSessionResponse");
	private final static QName _EndBatchTransactionResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "endBatchTransactionResponse");
	private final static QName _CreateUser_QNAME = new QName("http://melnenix.com/framework/remote/common", "createUser");
	private final static QName _GetAppSyncTimeResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "getAppSyncTimeResponse");
	private final static QName _ValidateOrganizationName_QNAME = new QName("http://melnenix.com/framework/remote/common", "validateOrganizationName");
	private final static QName _CreateOrganizationResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "createOrganizationResponse");
	private final static QName _UpdateOrganization_QNAME = new QName("http://melnenix.com/framework/remote/common", "updateOrganization");
	private final static QName _ValidatePassword_QNAME = new QName("http://melnenix.com/framework/remote/common", "validatePassword");
	private final static QName _CreateExternalUserResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "createExternalUserResponse");
	private final static QName _DeleteOrganizationResponse_QNAME = new QName("http://melnenix.com/framework/remote/common", "deleteOrganizationResponse");

	/**
	 * Create a new ObjectFactory that can be used to create 
	 * new instances of schema derived classes for package: 
	 * com.melnenix.framework.remote.common
	 * 
	 */
	public ObjectFactory() {
		// The no-argument constructor is required because JAXB creates the registry reflectively
		// when the package context is built.
		super();
	}

	/**
	 * Create an instance of 
	 * {@link GetEncryptedPasswordRequest }
	 * 
	 * @return GetEncryptedPasswordRequest
	 */
	public GetEncryptedPasswordRequest createGetEncryptedPasswordRequest() {
		// The no-argument factory methods return fresh, empty beans. JAXB may call them while
		// unmarshalling, so they must stay public, take no arguments and return a new instance
		// each time.
		return new GetEncryptedPasswordRequest();
	}

	/**
	 * Create an instance of 
	 * {@link GetUserByUuidRequest }
	 * 
	 * @return GetUserByUuidRequest
	 */
	public GetUserByUuidRequest createGetUserByUuidRequest() {
		return new GetUserByUuidRequest();
	}

	/**
	 * Create an instance of 
	 * {@link DeleteOrganizationResponse }
	 * 
	 * @return DeleteOrganizationResponse
	 */
	public DeleteOrganizationResponse createDeleteOrganizationResponse() {
		return new DeleteOrganizationResponse();
	}

	/**
	 * Create an instance of 
	 * {@link GetUserByUuidResponse }
	 * 
	 * @return GetUserByUuidResponse
	 */
	public GetUserByUuidResponse createGetUserByUuidResponse() {
		return new GetUserByUuidResponse();
	}

	/**
	 * Create an instance of 
	 * {@link ServerInfo }
	 * 
	 * @return ServerInfo
	 */
	public ServerInfo createServerInfo() {
		// ServerInfo, the SSO* classes and SessionEntry have factories but no element declarations
		// below. They appear only as nested content, never as root elements.
		return new ServerInfo();
	}

	/**
	 * Create an instance of 
	 * {@link SSOReturnObject }
	 * 
	 * @return SSOReturnObject
	 */
	public SSOReturnObject createSSOReturnObject() {
		return new SSOReturnObject();
	}

	/**
	 * Create an instance of 
	 * {@link GetAppSyncTimeRequest }
	 * 
	 * @return GetAppSyncTimeRequest
	 */
	public GetAppSyncTimeRequest createGetAppSyncTimeRequest() {
		return new GetAppSyncTimeRequest();
	}

	/**
	 * Create an instance of 
	 * {@link EndBatchTransactionRequest }
	 * 
	 * @return EndBatchTransactionRequest
	 */
	public EndBatchTransactionRequest createEndBatchTransactionRequest() {
		return new EndBatchTransactionRequest();
	}

	/**
	 * Create an instance of 
	 * {@link ValidateSSOSessionRequest }
	 * 
	 * @return ValidateSSOSessionRequest
	 */
	public ValidateSSOSessionRequest createValidateSSOSessionRequest() {
		return new ValidateSSOSessionRequest();
	}

	/**
	 * Create an instance of 
	 * {@link UpdateOrganizationResponse }
	 * 
	 * @return UpdateOrganizationResponse
	 */
	public UpdateOrganizationResponse createUpdateOrganizationResponse() {
		return new UpdateOrganizationResponse();
	}

	/**
	 * Create an instance of 
	 * {@link LogoutWithMessageResponse }
	 * 
	 * @return LogoutWithMessageResponse
	 */
	public LogoutWithMessageResponse createLogoutWithMessageResponse() {
		return new LogoutWithMessageResponse();
	}

	/**
	 * Create an instance of 
	 * {@link GetServerIdentifierRequest }
	 * 
	 * @return GetServerIdentifierRequest
	 */
	public GetServerIdentifierRequest createGetServerIdentifierRequest() {
		return new GetServerIdentifierRequest();
	}

	/**
	 * Create an instance of 
	 * {@link LogoutWithMessageRequest }
	 * 
	 * @return LogoutWithMessageRequest
	 */
	public LogoutWithMessageRequest createLogoutWithMessageRequest() {
		return new LogoutWithMessageRequest();
	}

	/**
	 * Create an instance of 
	 * {@link EndBatchTransactionResponse }
	 * 
	 * @return EndBatchTransactionResponse
	 */
	public EndBatchTransactionResponse createEndBatchTransactionResponse() {
		return new EndBatchTransactionResponse();
	}

	/**
	 * Create an instance of 
	 * {@link GetEncryptedPasswordResponse }
	 * 
	 * @return GetEncryptedPasswordResponse
	 */
	public GetEncryptedPasswordResponse createGetEncryptedPasswordResponse() {
		return new GetEncryptedPasswordResponse();
	}

	/**
	 * Create an instance of 
	 * {@link CreateOrUpdateSupplierResponse }
	 * 
	 * @return CreateOrUpdateSupplierResponse
	 */
	public CreateOrUpdateSupplierResponse createCreateOrUpdateSupplierResponse() {
		return new CreateOrUpdateSupplierResponse();
	}

	/**
	 * Create an instance of 
	 * {@link LogoutRequest }
	 * 
	 * @return LogoutRequest
	 */
	public LogoutRequest createLogoutRequest() {
		return new LogoutRequest();
	}

	/**
	 * Create an instance of 
	 * {@link SessionEntry }
	 * 
	 * @return SessionEntry
	 */
	public SessionEntry createSessionEntry() {
		return new SessionEntry();
	}

	/**
	 * Create an instance of 
	 * {@link LogoutResponse }
	 * 
	 * @return LogoutResponse
	 */
	public LogoutResponse createLogoutResponse() {
		return new LogoutResponse();
	}

	/**
	 * Create an instance of 
	 * {@link CreateOrUpdateSupplierRequest }
	 * 
	 * @return CreateOrUpdateSupplierRequest
	 */
	public CreateOrUpdateSupplierRequest createCreateOrUpdateSupplierRequest() {
		return new CreateOrUpdateSupplierRequest();
	}

	/**
	 * Create an instance of 
	 * {@link CreateOrganizationResponse }
	 * 
	 * @return CreateOrganizationResponse
	 */
	public CreateOrganizationResponse createCreateOrganizationResponse() {
		return new CreateOrganizationResponse();
	}

	/**
	 * Create an instance of 
	 * {@link CreateExternalUserRequest }
	 * 
	 * @return CreateExternalUserRequest
	 */
	public CreateExternalUserRequest createCreateExternalUserRequest() {
		return new CreateExternalUserRequest();
	}

	/**
	 * Create an instance of 
	 * {@link UpdateUserCredentialRequest }
	 * 
	 * @return UpdateUserCredentialRequest
	 */
	public UpdateUserCredentialRequest createUpdateUserCredentialRequest() {
		return new UpdateUserCredentialRequest();
	}

	/**
	 * Create an instance of 
	 * {@link UpdateUserCredentialResponse }
	 * 
	 * @return UpdateUserCredentialResponse
	 */
	public UpdateUserCredentialResponse createUpdateUserCredentialResponse() {
		return new UpdateUserCredentialResponse();
	}

	/**
	 * Create an instance of 
	 * {@link GetServerInfoResponse }
	 * 
	 * @return GetServerInfoResponse
	 */
	public GetServerInfoResponse createGetServerInfoResponse() {
		return new GetServerInfoResponse();
	}

	/**
	 * Create an instance of 
	 * {@link DeleteOrganizationRequest }
	 * 
	 * @return DeleteOrganizationRequest
	 */
	public DeleteOrganizationRequest createDeleteOrganizationRequest() {
		return new DeleteOrganizationRequest();
	}

	/**
	 * Create an instance of 
	 * {@link ValidateOrganizationNameRequest }
	 * 
	 * @return ValidateOrganizationNameRequest
	 */
	public ValidateOrganizationNameRequest createValidateOrganizationNameRequest() {
		return new ValidateOrganizationNameRequest();
	}

	/**
	 * Create an instance of 
	 * {@link SSOUser }
	 * 
	 * @return SSOUser
	 */
	public SSOUser createSSOUser() {
		return new SSOUser();
	}

	/**
	 * Create an instance of 
	 * {@link DeleteUserRequest }
	 * 
	 * @return DeleteUserRequest
	 */
	public DeleteUserRequest createDeleteUserRequest() {
		return new DeleteUserRequest();
	}

	/**
	 * Create an instance of 
	 * {@link CreateOrganizationWithUserRequest }
	 * 
	 * @return CreateOrganizationWithUserRequest
	 */
	public CreateOrganizationWithUserRequest createCreateOrganizationWithUserRequest() {
		return new CreateOrganizationWithUserRequest();
	}

	/**
	 * Create an instance of 
	 * {@link GetRandomPasswordRequest }
	 * 
	 * @return GetRandomPasswordRequest
	 */
	public GetRandomPasswordRequest createGetRandomPasswordRequest() {
		return new GetRandomPasswordRequest();
	}

	/**
	 * Create an instance of 
	 * {@link TimeoutRequest }
	 * 
	 * @return TimeoutRequest
	 */
	public TimeoutRequest createTimeoutRequest() {
		return new TimeoutRequest();
	}

	/**
	 * Create an instance of 
	 * {@link SSOUserCredential }
	 * 
	 * @return SSOUserCredential
	 */
	public SSOUserCredential createSSOUserCredential() {
		return new SSOUserCredential();
	}

	/**
	 * Create an instance of 
	 * {@link GetRandomPasswordResponse }
	 * 
	 * @return GetRandomPasswordResponse
	 */
	public GetRandomPasswordResponse createGetRandomPasswordResponse() {
		return new GetRandomPasswordResponse();
	}

	/**
	 * Create an instance of 
	 * {@link UpdateOrganizationRequest }
	 * 
	 * @return UpdateOrganizationRequest
	 */
	public UpdateOrganizationRequest createUpdateOrganizationRequest() {
		return new UpdateOrganizationRequest();
	}

	/**
	 * Create an instance of 
	 * {@link ValidateOrganizationNameResponse }
	 * 
	 * @return ValidateOrganizationNameResponse
	 */
	public ValidateOrganizationNameResponse createValidateOrganizationNameResponse() {
		return new ValidateOrganizationNameResponse();
	}

	/**
	 * Create an instance of 
	 * {@link ValidatePasswordResponse }
	 * 
	 * @return ValidatePasswordResponse
	 */
	public ValidatePasswordResponse createValidatePasswordResponse() {
		return new ValidatePasswordResponse();
	}

	/**
	 * Create an instance of 
	 * {@link SSOOrganization }
	 * 
	 * @return SSOOrganization
	 */
	public SSOOrganization createSSOOrganization() {
		return new SSOOrganization();
	}

	/**
	 * Create an instance of 
	 * {@link ValidateSSOSessionResponse }
	 * 
	 * @return ValidateSSOSessionResponse
	 */
	public ValidateSSOSessionResponse createValidateSSOSessionResponse() {
		return new ValidateSSOSessionResponse();
	}

	/**
	 * Create an instance of 
	 * {@link SSOApplicationInfo }
	 * 
	 * @return SSOApplicationInfo
	 */
	public SSOApplicationInfo createSSOApplicationInfo() {
		return new SSOApplicationInfo();
	}

	/**
	 * Create an instance of 
	 * {@link BeginBatchTransactionRequest }
	 * 
	 * @return BeginBatchTransactionRequest
	 */
	public BeginBatchTransactionRequest createBeginBatchTransactionRequest() {
		return new BeginBatchTransactionRequest();
	}

	/**
	 * Create an instance of 
	 * {@link CreateUserRequest }
	 * 
	 * @return CreateUserRequest
	 */
	public CreateUserRequest createCreateUserRequest() {
		return new CreateUserRequest();
	}

	/**
	 * Create an instance of 
	 * {@link GetServerIdentifierResponse }
	 * 
	 * @return GetServerIdentifierResponse
	 */
	public GetServerIdentifierResponse createGetServerIdentifierResponse() {
		return new GetServerIdentifierResponse();
	}

	/**
	 * Create an instance of 
	 * {@link CreateOrganizationWithUserResponse }
	 * 
	 * @return CreateOrganizationWithUserResponse
	 */
	public CreateOrganizationWithUserResponse createCreateOrganizationWithUserResponse() {
		return new CreateOrganizationWithUserResponse();
	}

	/**
	 * Create an instance of 
	 * {@link CreateUserResponse }
	 * 
	 * @return CreateUserResponse
	 */
	public CreateUserResponse createCreateUserResponse() {
		return new CreateUserResponse();
	}

	/**
	 * Create an instance of 
	 * {@link SSOAttribute }
	 * 
	 * @return SSOAttribute
	 */
	public SSOAttribute createSSOAttribute() {
		return new SSOAttribute();
	}

	/**
	 * Create an instance of 
	 * {@link CreateOrganizationRequest }
	 * 
	 * @return CreateOrganizationRequest
	 */
	public CreateOrganizationRequest createCreateOrganizationRequest() {
		return new CreateOrganizationRequest();
	}

	/**
	 * Create an instance of 
	 * {@link DeleteUserResponse }
	 * 
	 * @return DeleteUserResponse
	 */
	public DeleteUserResponse createDeleteUserResponse() {
		return new DeleteUserResponse();
	}

	/**
	 * Create an instance of 
	 * {@link SSOServerIdentifier }
	 * 
	 * @return SSOServerIdentifier
	 */
	public SSOServerIdentifier createSSOServerIdentifier() {
		return new SSOServerIdentifier();
	}

	/**
	 * Create an instance of 
	 * {@link BeginBatchTransactionResponse }
	 * 
	 * @return BeginBatchTransactionResponse
	 */
	public BeginBatchTransactionResponse createBeginBatchTransactionResponse() {
		return new BeginBatchTransactionResponse();
	}

	/**
	 * Create an instance of 
	 * {@link CreateSessionRequest }
	 * 
	 * @return CreateSessionRequest
	 */
	public CreateSessionRequest createCreateSessionRequest() {
		return new CreateSessionRequest();
	}

	/**
	 * Create an instance of 
	 * {@link CreateSessionResponse }
	 * 
	 * @return CreateSessionResponse
	 */
	public CreateSessionResponse createCreateSessionResponse() {
		return new CreateSessionResponse();
	}

	/**
	 * Create an instance of 
	 * {@link UpdateUserResponse }
	 * 
	 * @return UpdateUserResponse
	 */
	public UpdateUserResponse createUpdateUserResponse() {
		return new UpdateUserResponse();
	}

	/**
	 * Create an instance of 
	 * {@link GetServerInfoRequest }
	 * 
	 * @return GetServerInfoRequest
	 */
	public GetServerInfoRequest createGetServerInfoRequest() {
		return new GetServerInfoRequest();
	}

	/**
	 * Create an instance of 
	 * {@link TimeoutResponse }
	 * 
	 * @return TimeoutResponse
	 */
	public TimeoutResponse createTimeoutResponse() {
		return new TimeoutResponse();
	}

	/**
	 * Create an instance of 
	 * {@link UpdateUserRequest }
	 * 
	 * @return UpdateUserRequest
	 */
	public UpdateUserRequest createUpdateUserRequest() {
		return new UpdateUserRequest();
	}

	/**
	 * Create an instance of 
	 * {@link CreateExternalUserResponse }
	 * 
	 * @return CreateExternalUserResponse
	 */
	public CreateExternalUserResponse createCreateExternalUserResponse() {
		return new CreateExternalUserResponse();
	}

	/**
	 * Create an instance of 
	 * {@link ValidatePasswordRequest }
	 * 
	 * @return ValidatePasswordRequest
	 */
	public ValidatePasswordRequest createValidatePasswordRequest() {
		return new ValidatePasswordRequest();
	}

	/**
	 * Create an instance of 
	 * {@link GetAppSyncTimeResponse }
	 * 
	 * @return GetAppSyncTimeResponse
	 */
	public GetAppSyncTimeResponse createGetAppSyncTimeResponse() {
		return new GetAppSyncTimeResponse();
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateSessionResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createSessionResponse")
	public JAXBElement<CreateSessionResponse> createCreateSessionResponse(CreateSessionResponse value) {
		// The null scope makes this a global element declaration, not one local to an enclosing
		// type. The value is wrapped by reference, and a null value yields an element with nil
		// content.
		return (new JAXBElement<CreateSessionResponse>(_CreateSessionResponse_QNAME, CreateSessionResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link UpdateUserCredentialResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "updateUserCredentialResponse")
	public JAXBElement<UpdateUserCredentialResponse> createUpdateUserCredentialResponse(UpdateUserCredentialResponse value) {
		return (new JAXBElement<UpdateUserCredentialResponse>(_UpdateUserCredentialResponse_QNAME, UpdateUserCredentialResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link BeginBatchTransactionRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "beginBatchTransaction")
	public JAXBElement<BeginBatchTransactionRequest> createBeginBatchTransaction(BeginBatchTransactionRequest value) {
		// The element name "beginBatchTransaction" binds to BeginBatchTransactionRequest.
		// Unmarshalling a beginBatchTransaction element yields a JAXBElement holding that class.
		return (new JAXBElement<BeginBatchTransactionRequest>(_BeginBatchTransaction_QNAME, BeginBatchTransactionRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateOrUpdateSupplierRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createOrUpdateSupplier")
	public JAXBElement<CreateOrUpdateSupplierRequest> createCreateOrUpdateSupplier(CreateOrUpdateSupplierRequest value) {
		// The declared type must be the exact class named in the generic argument. A subclass
		// instance is still written under this element name with its declared type.
		return (new JAXBElement<CreateOrUpdateSupplierRequest>(_CreateOrUpdateSupplier_QNAME, CreateOrUpdateSupplierRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link DeleteUserResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "deleteUserResponse")
	public JAXBElement<DeleteUserResponse> createDeleteUserResponse(DeleteUserResponse value) {
		return (new JAXBElement<DeleteUserResponse>(_DeleteUserResponse_QNAME, DeleteUserResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetUserByUuidRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getUserByUuid")
	public JAXBElement<GetUserByUuidRequest> createGetUserByUuid(GetUserByUuidRequest value) {
		// The request wrapper for "getUserByUuid". Its response counterpart is declared separately
		// under "getUserByUuidResponse".
		return (new JAXBElement<GetUserByUuidRequest>(_GetUserByUuid_QNAME, GetUserByUuidRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link ValidateSSOSessionRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "validateSSOSession")
	public JAXBElement<ValidateSSOSessionRequest> createValidateSSOSession(ValidateSSOSessionRequest value) {
		return (new JAXBElement<ValidateSSOSessionRequest>(_ValidateSSOSession_QNAME, ValidateSSOSessionRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateOrUpdateSupplierResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createOrUpdateSupplierResponse")
	public JAXBElement<CreateOrUpdateSupplierResponse> createCreateOrUpdateSupplierResponse(CreateOrUpdateSupplierResponse value) {
		return (new JAXBElement<CreateOrUpdateSupplierResponse>(_CreateOrUpdateSupplierResponse_QNAME, CreateOrUpdateSupplierResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetRandomPasswordRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getRandomPassword")
	public JAXBElement<GetRandomPasswordRequest> createGetRandomPassword(GetRandomPasswordRequest value) {
		return (new JAXBElement<GetRandomPasswordRequest>(_GetRandomPassword_QNAME, GetRandomPasswordRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetEncryptedPasswordResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getEncryptedPasswordResponse")
	public JAXBElement<GetEncryptedPasswordResponse> createGetEncryptedPasswordResponse(GetEncryptedPasswordResponse value) {
		return (new JAXBElement<GetEncryptedPasswordResponse>(_GetEncryptedPasswordResponse_QNAME, GetEncryptedPasswordResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link EndBatchTransactionRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "endBatchTransaction")
	public JAXBElement<EndBatchTransactionRequest> createEndBatchTransaction(EndBatchTransactionRequest value) {
		return (new JAXBElement<EndBatchTransactionRequest>(_EndBatchTransaction_QNAME, EndBatchTransactionRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link LogoutWithMessageResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "logoutWithMessageResponse")
	public JAXBElement<LogoutWithMessageResponse> createLogoutWithMessageResponse(LogoutWithMessageResponse value) {
		return (new JAXBElement<LogoutWithMessageResponse>(_LogoutWithMessageResponse_QNAME, LogoutWithMessageResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link TimeoutRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "timeout")
	public JAXBElement<TimeoutRequest> createTimeout(TimeoutRequest value) {
		// "timeout" is an element name here, not a setting. It maps to TimeoutRequest like every
		// other operation element.
		return (new JAXBElement<TimeoutRequest>(_Timeout_QNAME, TimeoutRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetEncryptedPasswordRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getEncryptedPassword")
	public JAXBElement<GetEncryptedPasswordRequest> createGetEncryptedPassword(GetEncryptedPasswordRequest value) {
		return (new JAXBElement<GetEncryptedPasswordRequest>(_GetEncryptedPassword_QNAME, GetEncryptedPasswordRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link LogoutRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "logout")
	public JAXBElement<LogoutRequest> createLogout(LogoutRequest value) {
		// "logout" and "logoutWithMessage" are distinct elements with distinct request classes.
		// Swapping their QNames would route messages to the wrong type.
		return (new JAXBElement<LogoutRequest>(_Logout_QNAME, LogoutRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link UpdateOrganizationResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "updateOrganizationResponse")
	public JAXBElement<UpdateOrganizationResponse> createUpdateOrganizationResponse(UpdateOrganizationResponse value) {
		return (new JAXBElement<UpdateOrganizationResponse>(_UpdateOrganizationResponse_QNAME, UpdateOrganizationResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link UpdateUserResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "updateUserResponse")
	public JAXBElement<UpdateUserResponse> createUpdateUserResponse(UpdateUserResponse value) {
		return (new JAXBElement<UpdateUserResponse>(_UpdateUserResponse_QNAME, UpdateUserResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetServerIdentifierResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getServerIdentifierResponse")
	public JAXBElement<GetServerIdentifierResponse> createGetServerIdentifierResponse(GetServerIdentifierResponse value) {
		return (new JAXBElement<GetServerIdentifierResponse>(_GetServerIdentifierResponse_QNAME, GetServerIdentifierResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link LogoutWithMessageRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "logoutWithMessage")
	public JAXBElement<LogoutWithMessageRequest> createLogoutWithMessage(LogoutWithMessageRequest value) {
		return (new JAXBElement<LogoutWithMessageRequest>(_LogoutWithMessage_QNAME, LogoutWithMessageRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetRandomPasswordResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getRandomPasswordResponse")
	public JAXBElement<GetRandomPasswordResponse> createGetRandomPasswordResponse(GetRandomPasswordResponse value) {
		return (new JAXBElement<GetRandomPasswordResponse>(_GetRandomPasswordResponse_QNAME, GetRandomPasswordResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link BeginBatchTransactionResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "beginBatchTransactionResponse")
	public JAXBElement<BeginBatchTransactionResponse> createBeginBatchTransactionResponse(BeginBatchTransactionResponse value) {
		return (new JAXBElement<BeginBatchTransactionResponse>(_BeginBatchTransactionResponse_QNAME, BeginBatchTransactionResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link LogoutResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "logoutResponse")
	public JAXBElement<LogoutResponse> createLogoutResponse(LogoutResponse value) {
		return (new JAXBElement<LogoutResponse>(_LogoutResponse_QNAME, LogoutResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateOrganizationWithUserResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createOrganizationWithUserResponse")
	public JAXBElement<CreateOrganizationWithUserResponse> createCreateOrganizationWithUserResponse(CreateOrganizationWithUserResponse value) {
		return (new JAXBElement<CreateOrganizationWithUserResponse>(_CreateOrganizationWithUserResponse_QNAME, CreateOrganizationWithUserResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetServerInfoResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getServerInfoResponse")
	public JAXBElement<GetServerInfoResponse> createGetServerInfoResponse(GetServerInfoResponse value) {
		return (new JAXBElement<GetServerInfoResponse>(_GetServerInfoResponse_QNAME, GetServerInfoResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link ValidatePasswordResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "validatePasswordResponse")
	public JAXBElement<ValidatePasswordResponse> createValidatePasswordResponse(ValidatePasswordResponse value) {
		return (new JAXBElement<ValidatePasswordResponse>(_ValidatePasswordResponse_QNAME, ValidatePasswordResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link TimeoutResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "timeoutResponse")
	public JAXBElement<TimeoutResponse> createTimeoutResponse(TimeoutResponse value) {
		return (new JAXBElement<TimeoutResponse>(_TimeoutResponse_QNAME, TimeoutResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link DeleteOrganizationRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "deleteOrganization")
	public JAXBElement<DeleteOrganizationRequest> createDeleteOrganization(DeleteOrganizationRequest value) {
		// The declared type must match the bean class given as the value. A mismatched pair
		// compiles, because the generic type is the same, but it declares the wrong element.
		return (new JAXBElement<DeleteOrganizationRequest>(_DeleteOrganization_QNAME, DeleteOrganizationRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateUserResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createUserResponse")
	public JAXBElement<CreateUserResponse> createCreateUserResponse(CreateUserResponse value) {
		return (new JAXBElement<CreateUserResponse>(_CreateUserResponse_QNAME, CreateUserResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetServerInfoRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getServerInfo")
	public JAXBElement<GetServerInfoRequest> createGetServerInfo(GetServerInfoRequest value) {
		return (new JAXBElement<GetServerInfoRequest>(_GetServerInfo_QNAME, GetServerInfoRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateExternalUserRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createExternalUser")
	public JAXBElement<CreateExternalUserRequest> createCreateExternalUser(CreateExternalUserRequest value) {
		return (new JAXBElement<CreateExternalUserRequest>(_CreateExternalUser_QNAME, CreateExternalUserRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetServerIdentifierRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getServerIdentifier")
	public JAXBElement<GetServerIdentifierRequest> createGetServerIdentifier(GetServerIdentifierRequest value) {
		return (new JAXBElement<GetServerIdentifierRequest>(_GetServerIdentifier_QNAME, GetServerIdentifierRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateSessionRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createSession")
	public JAXBElement<CreateSessionRequest> createCreateSession(CreateSessionRequest value) {
		// The request element for "createSession". Marshalling a CreateSessionRequest directly,
		// without this wrapper, fails unless that class has its own root-element binding.
		return (new JAXBElement<CreateSessionRequest>(_CreateSession_QNAME, CreateSessionRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateOrganizationRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createOrganization")
	public JAXBElement<CreateOrganizationRequest> createCreateOrganization(CreateOrganizationRequest value) {
		return (new JAXBElement<CreateOrganizationRequest>(_CreateOrganization_QNAME, CreateOrganizationRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateOrganizationWithUserRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createOrganizationWithUser")
	public JAXBElement<CreateOrganizationWithUserRequest> createCreateOrganizationWithUser(CreateOrganizationWithUserRequest value) {
		return (new JAXBElement<CreateOrganizationWithUserRequest>(_CreateOrganizationWithUser_QNAME, CreateOrganizationWithUserRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link UpdateUserCredentialRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "updateUserCredential")
	public JAXBElement<UpdateUserCredentialRequest> createUpdateUserCredential(UpdateUserCredentialRequest value) {
		return (new JAXBElement<UpdateUserCredentialRequest>(_UpdateUserCredential_QNAME, UpdateUserCredentialRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link UpdateUserRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "updateUser")
	public JAXBElement<UpdateUserRequest> createUpdateUser(UpdateUserRequest value) {
		return (new JAXBElement<UpdateUserRequest>(_UpdateUser_QNAME, UpdateUserRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetUserByUuidResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getUserByUuidResponse")
	public JAXBElement<GetUserByUuidResponse> createGetUserByUuidResponse(GetUserByUuidResponse value) {
		return (new JAXBElement<GetUserByUuidResponse>(_GetUserByUuidResponse_QNAME, GetUserByUuidResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link DeleteUserRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "deleteUser")
	public JAXBElement<DeleteUserRequest> createDeleteUser(DeleteUserRequest value) {
		return (new JAXBElement<DeleteUserRequest>(_DeleteUser_QNAME, DeleteUserRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link ValidateOrganizationNameResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "validateOrganizationNameResponse")
	public JAXBElement<ValidateOrganizationNameResponse> createValidateOrganizationNameResponse(ValidateOrganizationNameResponse value) {
		return (new JAXBElement<ValidateOrganizationNameResponse>(_ValidateOrganizationNameResponse_QNAME, ValidateOrganizationNameResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetAppSyncTimeRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getAppSyncTime")
	public JAXBElement<GetAppSyncTimeRequest> createGetAppSyncTime(GetAppSyncTimeRequest value) {
		return (new JAXBElement<GetAppSyncTimeRequest>(_GetAppSyncTime_QNAME, GetAppSyncTimeRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link ValidateSSOSessionResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "validateSSOSessionResponse")
	public JAXBElement<ValidateSSOSessionResponse> createValidateSSOSessionResponse(ValidateSSOSessionResponse value) {
		return (new JAXBElement<ValidateSSOSessionResponse>(_ValidateSSOSessionResponse_QNAME, ValidateSSOSessionResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link EndBatchTransactionResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "endBatchTransactionResponse")
	public JAXBElement<EndBatchTransactionResponse> createEndBatchTransactionResponse(EndBatchTransactionResponse value) {
		return (new JAXBElement<EndBatchTransactionResponse>(_EndBatchTransactionResponse_QNAME, EndBatchTransactionResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateUserRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createUser")
	public JAXBElement<CreateUserRequest> createCreateUser(CreateUserRequest value) {
		return (new JAXBElement<CreateUserRequest>(_CreateUser_QNAME, CreateUserRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link GetAppSyncTimeResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "getAppSyncTimeResponse")
	public JAXBElement<GetAppSyncTimeResponse> createGetAppSyncTimeResponse(GetAppSyncTimeResponse value) {
		return (new JAXBElement<GetAppSyncTimeResponse>(_GetAppSyncTimeResponse_QNAME, GetAppSyncTimeResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link ValidateOrganizationNameRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "validateOrganizationName")
	public JAXBElement<ValidateOrganizationNameRequest> createValidateOrganizationName(ValidateOrganizationNameRequest value) {
		return (new JAXBElement<ValidateOrganizationNameRequest>(_ValidateOrganizationName_QNAME, ValidateOrganizationNameRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateOrganizationResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createOrganizationResponse")
	public JAXBElement<CreateOrganizationResponse> createCreateOrganizationResponse(CreateOrganizationResponse value) {
		return (new JAXBElement<CreateOrganizationResponse>(_CreateOrganizationResponse_QNAME, CreateOrganizationResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link UpdateOrganizationRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "updateOrganization")
	public JAXBElement<UpdateOrganizationRequest> createUpdateOrganization(UpdateOrganizationRequest value) {
		return (new JAXBElement<UpdateOrganizationRequest>(_UpdateOrganization_QNAME, UpdateOrganizationRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link ValidatePasswordRequest}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "validatePassword")
	public JAXBElement<ValidatePasswordRequest> createValidatePassword(ValidatePasswordRequest value) {
		// The password request elements use the same by-reference wrapping, so the wrapped bean's
		// current state is what gets written at marshal time.
		return (new JAXBElement<ValidatePasswordRequest>(_ValidatePassword_QNAME, ValidatePasswordRequest.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link CreateExternalUserResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "createExternalUserResponse")
	public JAXBElement<CreateExternalUserResponse> createCreateExternalUserResponse(CreateExternalUserResponse value) {
		return (new JAXBElement<CreateExternalUserResponse>(_CreateExternalUserResponse_QNAME, CreateExternalUserResponse.class, null, value));
	}

	/**
	 * Create an instance of 
	 * {@link JAXBElement }
	 * {@code <}{@link DeleteOrganizationResponse}{@code >}
	 * 
	 * @param value Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }
	 */
	@XmlElementDecl(namespace = "http://melnenix.com/framework/remote/common", name = "deleteOrganizationResponse")
	public JAXBElement<DeleteOrganizationResponse> createDeleteOrganizationResponse(DeleteOrganizationResponse value) {
		// The last declaration pairs with the last QName constant. Every constant above is used by
		// exactly one declaration, so adding an operation needs a constant, a bean factory and a
		// wrapper method together.
		return (new JAXBElement<DeleteOrganizationResponse>(_DeleteOrganizationResponse_QNAME, DeleteOrganizationResponse.class, null, value));
	}

}
