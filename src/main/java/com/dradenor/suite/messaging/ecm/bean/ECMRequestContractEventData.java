package com.dradenor.suite.messaging.ecm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML type name requestEcm is what readers of the XML see, not the class name.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "requestEcm", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMRequestContractEventData extends BaseECMEventData {
  /** Supplier VSM ID. */
  @XmlElement(name = "supplierVsmId")
  private String supplierVsmId;

  public ECMRequestContractEventData() {
    super();
  }

  /**
   * @param accountUuid
   */
  public ECMRequestContractEventData(String accountUuid) {
    super(accountUuid);
  }

  /**
   * @param entityUuid
   * @param supplierVsmId
   */
  public ECMRequestContractEventData(String entityUuid, String supplierVsmId) {
    // The entityUuid argument is stored as accountUuid in the base class.
    super(entityUuid);
    this.supplierVsmId = supplierVsmId;
  }

  /**
   * Gets the supplier VSM ID.
   * 
   * @return the supplier VSM ID.
   */
  public String getSupplierVsmId() {
    return supplierVsmId;
  }

  /**
   * Sets the supplier VSM ID.
   * 
   * @param supplierVsmId The supplier VSM ID to set.
   */
  public void setSupplierVsmId(String supplierVsmId) {
    this.supplierVsmId = supplierVsmId;
  }

}
