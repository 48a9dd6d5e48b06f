/*
 * Failure payload for a contract URL event: the account value from the base class, an optional
 * contract UUID and an error message.
 */
package com.dradenor.suite.messaging.ecm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML type name repeats the Java class name, unlike the short names such as ecmFailure used by
 * the contract events.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ECMContractUrlFailureEventData", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMContractUrlFailureEventData extends BaseECMEventData {
  /** Contract uuid */
  @XmlElement(name = "contractUuid")
  private String contractUuid;
  @XmlElement(name = "errorMessage")
  private String errorMessage;


  public ECMContractUrlFailureEventData() {
    super();
  }

  /**
   * @param accountLogin
   * @param errorMessage
   */
  public ECMContractUrlFailureEventData(String accountLogin, String errorMessage) {
    // The accountLogin argument is stored as the inherited accountUuid and marshals as that
    // element.
    super(accountLogin);
    this.errorMessage = errorMessage;
  }

  /**
   * @param accountLogin
   * @param contractUuid
   * @param errorMessage
   */
  public ECMContractUrlFailureEventData(String accountLogin, String contractUuid, String errorMessage) {
    // Chains to the two-argument constructor first, so the account and errorMessage are set before
    // contractUuid.
    this(accountLogin, errorMessage);
    this.contractUuid = contractUuid;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getContractUuid() {
    return contractUuid;
  }
}
