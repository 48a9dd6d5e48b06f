/*
 * Common base for the ECM event payloads here: it holds the account UUID, which each subclass
 * marshals as the accountUuid element.
 */
package com.dradenor.suite.messaging.ecm.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * With NONE access, JAXB binds only annotated members, so the accountUuid field is mapped and its
 * getter and setter are not.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class BaseECMEventData implements IEventData {

  @XmlElement(name = "accountUuid")
  private String accountUuid;

  public BaseECMEventData(String accountUuid) {
    super();
    this.accountUuid = accountUuid;
  }

  public BaseECMEventData() {
    super();
  }

  public String getAccountUuid() {
    return accountUuid;
  }

  public void setAccountUuid(String accountUuid) {
    this.accountUuid = accountUuid;
  }

}
