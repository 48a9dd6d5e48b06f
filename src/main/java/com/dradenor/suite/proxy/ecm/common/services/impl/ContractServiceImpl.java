/*
 * Adapts the ECM proxy service to contract-info objects. Both lookup methods send the uuids of the
 * given infos to the proxy's synchronization and match the returned business objects back by uuid,
 * ignoring case. In each match, the object's number becomes the code and its title becomes the
 * name. The first of these methods overwrites fields in the caller's objects, while the other
 * returns new objects for the matched contracts only.
 */
package com.dradenor.suite.proxy.ecm.common.services.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ContractServiceImpl implements IContractService {
    /**
     * Injected by field autowiring; the field name is the same as its interface type.
     */
    @Autowired
    private IEcmProxyService IEcmProxyService;



    @Override
    public boolean isContractSystemInstalled() {
        return IEcmProxyService.isContractSystemAvailable();
    }

    @Override
    public Collection<ContractInfo> fillInformation(Collection<ContractInfo> contractInfoCollection, final Supplier supplier, final Account account) {
        // An empty input is returned as it is, without calling the proxy.
        if (!contractInfoCollection.isEmpty()) {
            List<ECMBusinessObject> serviceAgreementList = IEcmProxyService.synchronizeContracts(account, supplier, getUuidAsStrings(contractInfoCollection));
            for (ContractInfo contractInfo : contractInfoCollection) {
                // Infos without a match keep their existing code and name. For example, with
                // inputs A and B and only A returned, A is updated and B is left unchanged in the
                // same returned collection.
                ECMBusinessObject businessObject = getEcmBusinessObjectByUuid(serviceAgreementList, contractInfo.getUuid());

                if (businessObject != null) {
                    // A null number gives a null code rather than the string "null".
                    contractInfo.setCode(businessObject.getNumber() == null ? null : businessObject.getNumber().toString());
                    contractInfo.setName(businessObject.getTitle());

                }
            }
        }
        return contractInfoCollection;
    }

    @Override
    public Collection<ContractInfo> getContractInfoCollectionWithCheckAccess(Collection<ContractInfo> contractInfoCollection, final Supplier supplier, final Account account) {
        // Returned empty, and never null, when the input is empty or nothing matches.
        Collection<ContractInfo> contractInfoWithAccessCollection = new ArrayList<ContractInfo>();
        if (!contractInfoCollection.isEmpty()) {
            List<ECMBusinessObject> serviceAgreementList = IEcmProxyService.synchronizeContracts(account, supplier, getUuidAsStrings(contractInfoCollection));
            for (ContractInfo contractInfo : contractInfoCollection) {
                ECMBusinessObject businessObject = getEcmBusinessObjectByUuid(serviceAgreementList, contractInfo.getUuid());

                if (businessObject != null) {
                    // Copies carry only the uuid, code and name, so the caller's infos are not
                    // modified. With inputs A and B and only A returned, the result holds one new
                    // info for A.
                    ContractInfo newContractInfo = new ContractInfo(contractInfo.getUuid());
                    newContractInfo.setCode(businessObject.getNumber() == null ? null : businessObject.getNumber().toString());
                    newContractInfo.setName(businessObject.getTitle());
                    contractInfoWithAccessCollection.add(newContractInfo);
                }
            }
        }
        return contractInfoWithAccessCollection;
    }

    private List<String> getUuidAsStrings(final Collection<ContractInfo> contractInfoCollection) {
        // Keeps the input order; duplicate and null uuids are passed on as they are.
        List<String> uuidStrings = new ArrayList<String>();
        for (ContractInfo contractInfo : contractInfoCollection) {
            uuidStrings.add(contractInfo.getUuid());
        }
        return uuidStrings;
    }

    @Override
    public String getContractUrl(final String contactUuid, final Account account) {
        return IEcmProxyService.getContractUrl(contactUuid, account);
    }

    private ECMBusinessObject getEcmBusinessObjectByUuid(List<ECMBusinessObject> ecmBusinessObjectList, String uuid) {
        // A null list or a null uuid gives no match. Otherwise the scan is linear and returns the
        // first case-insensitive match, so each call costs time in proportion to the list size.
        if (ecmBusinessObjectList != null && uuid != null) {
            for(ECMBusinessObject serviceAgreement : ecmBusinessObjectList) {
                if (uuid.equalsIgnoreCase(serviceAgreement.getUuid())) {
                    return serviceAgreement;
                }
            }
        }
        return null;
    }
}
