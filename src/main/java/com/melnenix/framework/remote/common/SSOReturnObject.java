package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of the SSO create and update calls; this code reads none of its elements, it only logs it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOReturnObject")
public class SSOReturnObject {

}
