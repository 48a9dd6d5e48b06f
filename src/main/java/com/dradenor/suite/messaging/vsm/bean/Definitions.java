/*
 * Holds the XML namespace that the @XmlType declarations of the VSM event data classes in this
 * package share.
 */
package com.dradenor.suite.messaging.vsm.bean;

public class Definitions {

    public final static String MESSAGING_VSM_NAMESPACE = "http://vendor.example/suite/messaging/vsm";

}
