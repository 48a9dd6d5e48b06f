/*
 * Sends supplier create and update requests to SSM through the inherited web service template.
 * Each request carries a converted supplier, which may also carry a converted primary contact. The
 * one-argument overloads pass a null contact, so the supplier is sent without one.
 * getMostNestedFaultReason takes the SoapFaultClientException such a send throws and reads its
 * detail with the same template's unmarshaller.
 */
package com.dradenor.suite.adapter.vsm.ws.client;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.ibm.melnenix.ssm.service.v10_1_0_0.supplier.Create;
import com.ibm.melnenix.ssm.service.v10_1_0_0.supplier.ObjectFactory;
import com.ibm.melnenix.ssm.service.v10_1_0_0.supplier.Update;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault.SsmReason;
import com.dradenor.suite.adapter.vsm.ws.converters.PersonVsmDtoToWsdlDtoConverter;
import com.dradenor.suite.adapter.vsm.ws.converters.SupplierVsmDtoToWsdlDtoConverter;

import java.io.IOException;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.client.core.support.WebServiceGatewaySupport;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.client.SoapFaultClientException;

/**
 * SOAP client of the SSM supplier service: creates and updates VSM suppliers, with their primary
 * contact when one is given.
 */
public class VsmSupplierWebServiceClient extends WebServiceGatewaySupport {

    /**
     * The factory and both converters are created once per client and shared by all calls.
     */
    private final ObjectFactory objectFactory = new ObjectFactory();
    private final SupplierVsmDtoToWsdlDtoConverter supplierConverter = new SupplierVsmDtoToWsdlDtoConverter();
    private final PersonVsmDtoToWsdlDtoConverter personConverter = new PersonVsmDtoToWsdlDtoConverter();

    public void create(SupplierOrganizationDTO supplier) {
        create(supplier, null);
    }

    public void create(SupplierOrganizationDTO supplier, UserDTO primaryContact) {
        Create request = new Create();
        request.setSupplier(convert(supplier, primaryContact));
        // Create marks the new supplier active; update sets no active flag at all.
        request.setActive(true);
        getWebServiceTemplate().marshalSendAndReceive(objectFactory.createCreate(request));
    }

    public void update(SupplierOrganizationDTO supplier) {
        update(supplier, null);
    }

    public void update(SupplierOrganizationDTO supplier, UserDTO primaryContact) {
        Update request = new Update();
        request.setSupplier(convert(supplier, primaryContact));
        // The response is ignored; only a thrown exception tells the caller the update did not go
        // through.
        getWebServiceTemplate().marshalSendAndReceive(objectFactory.createUpdate(request));
    }

    /**
     * Follows the chain of reasons of the SSM fault in the SOAP fault detail to its innermost one;
     * null when the fault carries no readable SSM reason.
     */
    public SsmReason getMostNestedFaultReason(SoapFaultClientException e) {
        SoapFaultDetail detail = e.getSoapFault().getFaultDetail();
        // A missing detail, or a detail with no entries, leaves no SSM reason to read.
        if (detail == null || !detail.getDetailEntries().hasNext()) {
            return null;
        }
        Object fault;
        try {
            // Only the first detail entry is unmarshalled; any further entries are ignored.
            fault = getWebServiceTemplate().getUnmarshaller().unmarshal(detail.getDetailEntries().next().getSource());
        } catch (IOException ex) {
            // An unreadable detail yields null rather than a new exception, so the caller can
            // still handle the original fault.
            return null;
        }
        // The unmarshaller may return the reason wrapped in a JAXBElement, so it is unwrapped
        // before the type check.
        if (fault instanceof JAXBElement) {
            fault = ((JAXBElement<?>) fault).getValue();
        }
        if (!(fault instanceof SsmReason)) {
            return null;
        }
        SsmReason reason = (SsmReason) fault;
        // Walks down the reason links until one has no inner reason. For example, A wrapping B
        // wrapping C returns C, and a lone reason returns itself.
        while (reason.getReason() != null) {
            reason = reason.getReason();
        }
        return reason;
    }

    /**
     * Converts the supplier first, then sets the contact on the converted object only when one was
     * given. A null contact leaves whatever the converter produced.
     */
    private Supplier convert(SupplierOrganizationDTO supplier, UserDTO primaryContact) {
        Supplier wsdlSupplier = supplierConverter.convert(supplier);
        if (primaryContact != null) {
            wsdlSupplier.setPrimaryContact(personConverter.convert(primaryContact));
        }
        return wsdlSupplier;
    }
}
