/*
 * Turns account-group calls into SOAP requests. Each public method builds a request object, wraps
 * it into its JAXB element through the ObjectFactory and sends it with the template inherited from
 * WebServiceGatewaySupport. That template's marshaller and endpoint must be set before any call.
 * create and update convert the domain group with the same converter, while the lookup filters a
 * getGroups search by name.
 */
package com.dradenor.suite.adapter.vsm.ws.client;

import com.google.common.base.Optional;
import com.ibm.melnenix.ssm.service.v10_1_0_0.group.Create;
import com.ibm.melnenix.ssm.service.v10_1_0_0.group.GetGroups;
import com.ibm.melnenix.ssm.service.v10_1_0_0.group.GetGroupsResponse;
import com.ibm.melnenix.ssm.service.v10_1_0_0.group.ObjectFactory;
import com.ibm.melnenix.ssm.service.v10_1_0_0.group.Update;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Group;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.WhereMatchesString;
import com.dradenor.suite.adapter.vsm.ws.converters.AccountGroupDOToWsdlDtoConverter;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.client.core.support.WebServiceGatewaySupport;

/**
 * SOAP client of the SSM group service: looks up, creates and updates the account groups on VSM.
 */
public class VsmGroupWebServiceClient extends WebServiceGatewaySupport {

    /**
     * Both helpers are created once per client and reused for every call.
     */
    private final ObjectFactory objectFactory = new ObjectFactory();
    private final AccountGroupDOToWsdlDtoConverter converter = new AccountGroupDOToWsdlDtoConverter();

    /**
     * Returns the uuid of the VSM group with exactly this name, or absent when there is none.
     */
    public Optional<String> findVsmUuidByGroupName(String groupName) {
        // A single where clause that asks for groups whose name attribute matches the given text.
        WhereMatchesString where = new WhereMatchesString();
        where.setAttribute("name");
        where.setValue(groupName);
        Criteria criteria = new Criteria();
        // the schema default block size, which JAXB does not set on a new object
        criteria.setReturnBlockSize(50);
        // The wheres container is set first, because the add below reaches the list through
        // getWheres().
        criteria.setWheres(new Criteria.Wheres());
        criteria.getWheres().getWhere().add(where);
        GetGroups request = new GetGroups();
        request.setCriteria(criteria);
        GetGroupsResponse response = (GetGroupsResponse) send(objectFactory.createGetGroups(request));
        // Any level of the answer may be missing; a null at any of them falls through to absent.
        if (response != null && response.getGroupResults() != null && response.getGroupResults().getGroups() != null) {
            for (Group group : response.getGroupResults().getGroups().getGroup()) {
                // The name is rechecked for exact, case-sensitive equality, e.g. for "Sales" a
                // returned "sales" or "Sales EU" is skipped. Only the one returned block of up to
                // 50 groups is scanned.
                if (groupName.equals(group.getName())) {
                    // A matching group whose uuid is null still ends the search, and fromNullable
                    // then returns absent.
                    return Optional.fromNullable(group.getUuid());
                }
            }
        }
        return Optional.absent();
    }

    /**
     * The send result is ignored; a SOAP fault from the service surfaces as the exception the
     * template throws.
     */
    public void create(AccountGroup accountGroup) {
        Create request = new Create();
        request.setGroup(converter.convert(accountGroup));
        send(objectFactory.createCreate(request));
    }

    public void update(AccountGroup accountGroup) {
        Update request = new Update();
        request.setGroup(converter.convert(accountGroup));
        send(objectFactory.createUpdate(request));
    }

    /**
     * Unwraps a JAXBElement answer to its value so callers can cast straight to the response type.
     * Any other answer, null included, passes through unchanged.
     */
    private Object send(JAXBElement<?> request) {
        Object response = getWebServiceTemplate().marshalSendAndReceive(request);
        return response instanceof JAXBElement ? ((JAXBElement<?>) response).getValue() : response;
    }
}
