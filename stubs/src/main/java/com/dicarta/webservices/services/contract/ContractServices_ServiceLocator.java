// Stand-in for ContractServices_ServiceLocator of the DiCarta contract web services client
// (com.dicarta.webservices.services.contract), which no registry serves. It keeps the endpoint
// address; the SOAP binding of the DiCarta contract service is not part of this build, so the port
// it hands out answers every search with a RemoteException naming that endpoint.
package com.dicarta.webservices.services.contract;

import java.rmi.RemoteException;

public class ContractServices_ServiceLocator {

    private String contractServicesEndpointAddress;

    public void setContractServicesEndpointAddress(String address) {
        this.contractServicesEndpointAddress = address;
    }

    public ContractServices_PortType getContractServices() {
        return new ContractServices_PortType() {
            @Override
            public SearchResponse search(SearchRequest request) throws RemoteException {
                throw new RemoteException("No DiCarta contract services binding in this build, endpoint " + contractServicesEndpointAddress);
            }
        };
    }
}
