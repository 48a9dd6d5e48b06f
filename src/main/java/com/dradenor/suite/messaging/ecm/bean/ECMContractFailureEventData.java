/*
 * Failure payload for a contract event: it carries the account UUID from the base class, an
 * optional supplier VSM ID and an error message, all as XML elements in the ECM namespace.
 */
package com.dradenor.suite.messaging.ecm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ecmFailure", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMContractFailureEventData extends BaseECMEventData {
  /** Supplier VSM ID. */
  @XmlElement(name = "supplierVsmId")
  private String supplierVsmId;
  @XmlElement(name = "errorMessage")
  private String errorMessage;


  /**
   * The no-arg constructor lets JAXB create the object when unmarshalling; the fields are then
   * filled from the XML elements.
   */
  public ECMContractFailureEventData() {
    super();
  }

  /**
   * @param accountUuid
   * @param errorMessage
   */
  public ECMContractFailureEventData(String accountUuid, String errorMessage) {
    super(accountUuid);
    this.errorMessage = errorMessage;
  }

  /**
   * @param accountUuid
   * @param supplierVsmId
   * @param errorMessage
   */
  public ECMContractFailureEventData(String accountUuid, String supplierVsmId, String errorMessage) {
    // Delegates to the two-argument constructor for the account and message, then adds the
    // supplier VSM ID, which has no setter.
    this(accountUuid, errorMessage);
    this.supplierVsmId = supplierVsmId;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getSupplierVsmId() {
    return supplierVsmId;
  }

}
