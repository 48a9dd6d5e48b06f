/*
 * Sends a supplier create-or-update request to a SOAP web service and turns SOAP faults back into
 * typed SSO exceptions. The two-argument createOrUpdateSupplier converts the local supplier and
 * optional user DTOs and attaches the user as primary contact. It then logs and sends the request
 * through the inherited WebServiceTemplate and returns the service's result object.
 * extractFaultException takes an exception, looks for a SoapFaultClientException in it, and
 * unmarshals the fault detail with that same template's unmarshaller.
 */
package com.dradenor.suite.adapter.vsm.ws.service;

import com.melnenix.framework.remote.common.CreateOrUpdateSupplierRequest;
import com.melnenix.framework.remote.common.CreateOrUpdateSupplierResponse;
import com.melnenix.framework.remote.common.SSOReturnObject;
import com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException;
import com.melnenix.framework.remote.common.exception.SSOOrganizationNameNotUniqueException;
import com.melnenix.framework.remote.common.exception.SSOOrganizationUpdateException;
import com.melnenix.framework.remote.common.exception.SSOUserCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException;
import com.melnenix.framework.remote.common.exception.SSOUserUpdateException;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.xml.transform.Source;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ws.client.core.support.WebServiceGatewaySupport;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.SoapFaultDetailElement;
import org.springframework.ws.soap.client.SoapFaultClientException;

@Configurable
public class SSOClient extends WebServiceGatewaySupport {

	private final Logger logger =Log.getLogger(SSOClient.class);
	
	public SSOReturnObject createOrUpdateSupplier(final SupplierOrganizationDTO supplierOrganizationDTO) {
		// Sends the supplier without a separate contact, so the supplier's own primary contact is
		// kept.
		return createOrUpdateSupplier(supplierOrganizationDTO, null);
	}
	
	@Transactional
	public SSOReturnObject createOrUpdateSupplier(final SupplierOrganizationDTO supplierOrganizationDTO, final UserDTO userDTO) {
		
		CreateOrUpdateSupplierRequest createRequest = new CreateOrUpdateSupplierRequest();
		
		com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier = com.dradenor.suite.adapter.vsm.ws.service.ClientConvertorUtil.convert(supplierOrganizationDTO);
		com.melnenix.framework.sync.dto.UserDTO contact = ClientConvertorUtil.convert(userDTO);
		// Only a non-null converted contact replaces the primary contact; otherwise whatever the
		// supplier conversion set is kept.
		if (contact != null) {
			supplier.setPrimaryContact(contact);
		}
		createRequest.setSupplier(supplier );
		
		// A new XStream serializes the whole request, contact data included, at info level on
		// every call.
		logger.info("CreateOrUpdateSupplierRequest: " + new XStream().toXML(createRequest));
		
		// The cast assumes the unmarshaller yields a CreateOrUpdateSupplierResponse; any other
		// type throws ClassCastException.
		CreateOrUpdateSupplierResponse response = (CreateOrUpdateSupplierResponse)getWebServiceTemplate().marshalSendAndReceive(createRequest);
		
		SSOReturnObject ret = null;
		// A null reply makes the method return null rather than fail.
		if(response != null) {
			ret = response.getCreateOrUpdateSupplierReturn();
			logger.info("CreateOrUpdateSupplierResponse: " + new XStream().toXML(response));
		}else {
			logger.info("CreateOrUpdateSupplierResponse: null");			
		}
		
		return ret;
		
	}
	
	/**
	 * Returns null for null input, the unmarshalled fault detail when it is one of the six SSO
	 * exception types tested below, and otherwise the exception passed in.
	 */
	public Object extractFaultException(Exception ex) {
		if (ex == null)
			return null;
		SoapFaultClientException soapFaultException = null;
		// The fault is found only as the exception itself or as the direct cause of an
		// InfrastructureException; deeper nesting is not searched.
		if (ex instanceof InfrastructureException
				&& ex.getCause() instanceof SoapFaultClientException) {
			soapFaultException = (SoapFaultClientException) ex.getCause();
		} else if (ex instanceof SoapFaultClientException) {
			soapFaultException = (SoapFaultClientException) ex;
		}
		if (soapFaultException != null) {
			SoapFaultDetail faultDetail = soapFaultException.getSoapFault().getFaultDetail();
			if (faultDetail == null)
				return ex;
			try {
				// Only the first detail entry is read; if there is none or unmarshalling fails,
				// the catch logs a warning and ex is returned.
				SoapFaultDetailElement detailElement = faultDetail.getDetailEntries().next();
				Source detailSource = detailElement.getSource();
				Object unmarshalledObj = getWebServiceTemplate().getUnmarshaller().unmarshal(detailSource);
				if (unmarshalledObj != null) {
					// The nested tests amount to returning the object if it is any of the six SSO
					// exception types: an SSOOrganizationUpdateException passes the inner test,
					// while an unrelated type falls through to return ex.
					if (!(unmarshalledObj instanceof SSOUserLoginNotUniqueException) && !(unmarshalledObj instanceof SSOUserUpdateException) && 
						!(unmarshalledObj instanceof SSOUserCreateException) && !(unmarshalledObj instanceof SSOOrganizationCreateException) && 
						!(unmarshalledObj instanceof SSOOrganizationNameNotUniqueException)) {
						if (unmarshalledObj instanceof SSOOrganizationUpdateException)
							return unmarshalledObj;	
					}else 
						return unmarshalledObj;	
				}
			} catch (Exception ex2) {
				logger.warn("Cannot unmarshal SOAP fault detail object", (Throwable)ex2);
			}
		}
		return ex;
	}
}
