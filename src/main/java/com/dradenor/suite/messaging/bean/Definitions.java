/*
 * Holds the XML namespace used by the messaging beans' JAXB annotations.
 */
package com.dradenor.suite.messaging.bean;

public class Definitions {

    public static final String MESSAGING_MD_NAMESPACE = "http://dradenor.com/suite/messaging";

}
