/*
 * Binds the empty logout_Response XML type; having no fields, it marshals with no child elements.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logout_Response")
public class LogoutResponse {


}
