/*
 * Request payload for a contract URL event: besides the base account value it carries a password,
 * a contract UUID and a session ID, each bound to an XML element of the same name and each with a
 * setter.
 */
package com.dradenor.suite.messaging.ecm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ECMRequestContractUrlEventData", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMRequestContractUrlEventData extends BaseECMEventData {

  /**
   * No constructor takes this value, so it stays null until setPassword assigns it or JAXB reads
   * it from XML.
   */
  @XmlElement(name = "password")
  private String password;
  /** Contract uuid */
  @XmlElement(name = "contractUuid")
  private String contractUuid;
  @XmlElement(name = "sessionId")
  private String sessionId;

  public ECMRequestContractUrlEventData() {
    super();
  }

  /**
   * @param accountUuid
   */
  public ECMRequestContractUrlEventData(String accountUuid) {
    super(accountUuid);
  }

  /**
   * @param entityUuid
   * @param contractUuid
   */
  public ECMRequestContractUrlEventData(String entityUuid, String contractUuid) {
    // The first argument becomes the inherited accountUuid element, whatever its parameter name.
    super(entityUuid);
    this.contractUuid = contractUuid;
  }

  /**
   * @param accountLogin
   * @param contractUuid
   * @param sessionId
   */
  public ECMRequestContractUrlEventData(String accountLogin, String contractUuid, String sessionId) {
    // Reuses the two-argument constructor for the account and contract, then sets sessionId;
    // password is still left null.
    this(accountLogin, contractUuid);
    this.sessionId = sessionId;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getContractUuid() {
    return contractUuid;
  }

  public void setContractUuid(String contractUuid) {
    this.contractUuid = contractUuid;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

}
