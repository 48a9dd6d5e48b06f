/*
 * Success payload for a contract event: the account UUID plus an optional supplier VSM ID,
 * marshalled under the type name ecmSuccess.
 */
package com.dradenor.suite.messaging.ecm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ecmSuccess", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMContractSuccessEventData extends BaseECMEventData {
  /** Supplier VSM ID. */
  @XmlElement(name = "supplierVsmId")
  private String supplierVsmId;

  public ECMContractSuccessEventData() {
    super();
  }

  /**
   * @param accountUuid
   */
  public ECMContractSuccessEventData(String accountUuid) {
    // Leaves supplierVsmId null; with no setter, it can only be filled by the two-argument
    // constructor or by JAXB through the annotated field.
    super(accountUuid);
  }

  /**
   * @param accountUuid
   * @param supplierVsmId
   */
  public ECMContractSuccessEventData(String accountUuid, String supplierVsmId) {
    super(accountUuid);
    this.supplierVsmId = supplierVsmId;
  }

  public String getSupplierVsmId() {
    return supplierVsmId;
  }
}
