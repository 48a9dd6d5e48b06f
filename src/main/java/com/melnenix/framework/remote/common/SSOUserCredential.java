package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Credential of an UpdateUserCredentialRequest; this code sets none of its elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOUserCredential")
public class SSOUserCredential {

}
