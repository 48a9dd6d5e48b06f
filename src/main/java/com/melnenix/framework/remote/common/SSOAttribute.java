package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Entry of the attribute and link lists of SSOUser, SSOOrganization, SessionEntry and
 * SSOApplicationInfo; this code reads none of its elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOAttribute")
public class SSOAttribute {

}
