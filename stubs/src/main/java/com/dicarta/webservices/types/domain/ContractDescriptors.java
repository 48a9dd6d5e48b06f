// Stand-in for ContractDescriptors of the DiCarta contract web services client
// (com.dicarta.webservices.types.domain), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.domain;

public class ContractDescriptors {

    private ContractDescriptor[] contractDescriptor;

    public ContractDescriptor[] getContractDescriptor() {
        return contractDescriptor;
    }

    public void setContractDescriptor(ContractDescriptor[] contractDescriptor) {
        this.contractDescriptor = contractDescriptor;
    }
}
