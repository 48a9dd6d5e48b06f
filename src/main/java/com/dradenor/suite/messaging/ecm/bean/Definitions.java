/*
 * Holds the XML namespace that the ECM event types use in their @XmlType declarations.
 */
package com.dradenor.suite.messaging.ecm.bean;

public final class Definitions {

  public final static String MESSAGING_ECM_NAMESPACE = "http://dradenor.com/suite/messaging/ecm";

}
