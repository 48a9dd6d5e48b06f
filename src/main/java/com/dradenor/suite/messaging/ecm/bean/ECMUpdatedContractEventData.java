package com.dradenor.suite.messaging.ecm.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Only the annotated list and exceptionMessage are bound, besides accountUuid from the base class.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ecmUpdated", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMUpdatedContractEventData extends BaseECMEventData {

  /** A list of ECMEventData containers */
  @XmlElementWrapper(name = "ecmList")
  @XmlElement(name = "ecmEventData")
  private List<ECMEventData> dtoList;

  /**
   * When null, exceptionMessage is left out of the marshalled XML by default; nillable only allows
   * an explicit xsi:nil element in the schema.
   */
  @XmlElement(name = "exceptionMessage", nillable = true, required = false)
  private String exceptionMessage;

  public ECMUpdatedContractEventData() {
    super();
  }

  /**
   * @param accountUuid
   */
  public ECMUpdatedContractEventData(String accountUuid) {
    super(accountUuid);
  }

  /**
   * Get the dtoList
   * 
   * @return the dtoList
   */
  public List<ECMEventData> getDtoList() {
    // The list is created on first access, so callers never get null and can add entries to the
    // returned list directly.
    if (dtoList == null) {
      dtoList = new ArrayList<>();
    }
    return dtoList;
  }

  /**
   * Set the dtoList to dtoList
   * 
   * @param dtoList
   */
  public void setDtoList(List<ECMEventData> dtoList) {
    // Passing null here is allowed; the next call to getDtoList then replaces it with a new empty
    // list.
    this.dtoList = dtoList;
  }

  /**
   * Get the exceptionMessage
   * 
   * @return the exceptionMessage
   */
  public String getExceptionMessage() {
    return exceptionMessage;
  }

  /**
   * Set the exceptionMessage to exceptionMessage
   * 
   * @param exceptionMessage
   */
  public void setExceptionMessage(String exceptionMessage) {
    this.exceptionMessage = exceptionMessage;
  }

}
