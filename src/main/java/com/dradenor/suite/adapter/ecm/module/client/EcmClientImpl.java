/*
 * Queries the remote contract web service for one account and maps each returned contract
 * descriptor to an EcmDTO. pullECM builds a search request authenticated with a shared-secret
 * token from EcmTokenGenerator and narrows it by supplier master id when one is given. It sends
 * the request to the gateway's default URI and collects the mapped results into an ECMAccountDTO.
 * Failures of the search call are recorded on the returned DTO rather than thrown.
 */
package com.dradenor.suite.adapter.ecm.module.client;

import com.dicarta.webservices.services.contract.ContractServices_ServiceLocator;
import com.dicarta.webservices.services.contract.SearchData;
import com.dicarta.webservices.services.contract.SearchRequest;
import com.dicarta.webservices.services.contract.SearchResponse;
import com.dicarta.webservices.types.common.Authentication;
import com.dicarta.webservices.types.domain.ContractDescriptor;
import com.dicarta.webservices.types.domain.ContractDescriptors;
import com.dicarta.webservices.types.domain.StringQueryOperator;
import com.dicarta.webservices.types.domain.StringSearchCriteria;
import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;
import com.dradenor.suite.adapter.ecm.dto.EcmDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.ws.client.core.support.WebServiceGatewaySupport;

@Configurable
public class EcmClientImpl extends WebServiceGatewaySupport implements IEcmClient {

    @Autowired
    private EcmTokenGenerator ecmTokenGenerator;

    private static Logger logger = Log.getLogger(EcmClientImpl.class);

    @Override
    public ECMAccountDTO pullECM(String accountUuid, String supplierVsmId) {


        logger.info("getting ecm DTO using uuid = " + accountUuid);
        // The result and its empty list are created before the remote call, so a returned DTO
        // always has a non-null list even when the search fails.
        ECMAccountDTO accountUUID = new ECMAccountDTO();
        accountUUID.setAccountUuid(accountUuid);
        List<EcmDTO> ecmDTOList = new ArrayList<EcmDTO>();
        accountUUID.setEcms(ecmDTOList);
        // Token generation runs outside the try block, so an exception here propagates to the
        // caller instead of being stored on the DTO.
        Authentication auth = ecmTokenGenerator.createSharedSecretAuthentication(accountUuid);
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setAuthentication(auth);

        SearchData searchData = new SearchData();
        searchRequest.setRequestData(searchData);

        // Without a supplier id no master-id criterion is set, so the search carries only the
        // authentication and the additional-info flag.
        if (supplierVsmId != null) {
            StringSearchCriteria stringSearchCriteria = new StringSearchCriteria();
            stringSearchCriteria.setOperation(StringQueryOperator.Equals);
            stringSearchCriteria.setValue(supplierVsmId);
            searchData.setMasterId(stringSearchCriteria);
        }
        searchData.setNeedAdditionalInfo(true);

        ContractServices_ServiceLocator contractServices_serviceLocator = new ContractServices_ServiceLocator();
        // The endpoint comes from WebServiceGatewaySupport's default URI, and a fresh locator is
        // built on every call.
        contractServices_serviceLocator.setContractServicesEndpointAddress(getDefaultUri());
        try {
            SearchResponse searchResponse = contractServices_serviceLocator.getContractServices().search(searchRequest);
            ContractDescriptors responseData = searchResponse.getResponseData();
            if (responseData != null && responseData.getContractDescriptor() != null) {
                for (ContractDescriptor contractDescriptor : responseData.getContractDescriptor()) {
                    EcmDTO ecmDTO = getEcmDTO(accountUuid, contractDescriptor);
                    ecmDTOList.add(ecmDTO);
                }

            }
        } catch (Exception e) {
            // Descriptors mapped before an exception in the loop stay in the list, because this
            // block only records the message.
            accountUUID.setExceptionMessage(e.getMessage());
        }
        return accountUUID;
    }

    /**
     * Copies only the non-null descriptor fields and leaves the rest at EcmDTO defaults. The login
     * argument becomes the DTO's account uuid.
     */
    private EcmDTO getEcmDTO(String login, ContractDescriptor contractDescriptor) {
        EcmDTO ecmDTO = new EcmDTO();
        ecmDTO.setAccountUuid(login);
        if (contractDescriptor.getName() != null) {
            ecmDTO.setTitle(contractDescriptor.getName());
        }
        if (contractDescriptor.get_class() != null) {
            ecmDTO.setType(contractDescriptor.get_class());
        }

        if (contractDescriptor.getStatus() != null) {
            ecmDTO.setStatus(contractDescriptor.getStatus());
        }
        if (contractDescriptor.getEffectiveStartDate() != null) {
            if (contractDescriptor.getEffectiveStartDate().getEndDate() != null) {
                // the end of the effective start date range is used as the valid-from date
                ecmDTO.setValidFrom(contractDescriptor.getEffectiveStartDate().getEndDate());
            }
        }
        if (contractDescriptor.getContractNumber() != null) {
            ecmDTO.setNumber(contractDescriptor.getContractNumber().longValue());
        }
        // The uuid is taken from the reference id, and only when both the reference and its id are
        // present.
        if (contractDescriptor.getReference() != null && contractDescriptor.getReference().getId() != null) {
            ecmDTO.setUuid(contractDescriptor.getReference().getId());
        }
        if (contractDescriptor.getInternalPartyPrimaryContactName() != null) {
            if (contractDescriptor.getInternalPartyPrimaryContactName() != null) {
                ecmDTO.setContact(contractDescriptor.getInternalPartyPrimaryContactName());
            }
        }
        if (contractDescriptor.getUrl() != null) {
            ecmDTO.setUrl(contractDescriptor.getUrl());
        }

        return ecmDTO;
    }

}
