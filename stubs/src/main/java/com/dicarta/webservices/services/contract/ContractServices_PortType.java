// Stand-in for the ContractServices port of the DiCarta contract web services client
// (com.dicarta.webservices.services.contract), which no registry serves: the one operation this
// code calls.
package com.dicarta.webservices.services.contract;

import java.rmi.RemoteException;

public interface ContractServices_PortType {

    SearchResponse search(SearchRequest request) throws RemoteException;
}
