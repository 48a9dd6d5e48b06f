/*
 * Success payload for a contract URL event: the account value plus an optional contract UUID, each
 * an XML element in the ECM namespace.
 */
package com.dradenor.suite.messaging.ecm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ECMContractUrlSuccessEventData", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMContractUrlSuccessEventData extends BaseECMEventData {
  /** Contract uuid */
  @XmlElement(name = "contractUuid")
  private String contractUuid;

  public ECMContractUrlSuccessEventData() {
    super();
  }

  /**
   * @param accountUuid
   */
  public ECMContractUrlSuccessEventData(String accountUuid) {
    // contractUuid stays null here and has no setter, so only the two-argument constructor or JAXB
    // unmarshalling fills it.
    super(accountUuid);
  }

  /**
   * @param accountLogin
   * @param contractUuid
   */
  public ECMContractUrlSuccessEventData(String accountLogin, String contractUuid) {
    super(accountLogin);
    this.contractUuid = contractUuid;
  }

  public String getContractUuid() {
    return contractUuid;
  }
}
