/*
 * Binds the empty getServerInfo_Request XML type; having no fields, it marshals with no child
 * elements.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getServerInfo_Request")
public class GetServerInfoRequest {


}
