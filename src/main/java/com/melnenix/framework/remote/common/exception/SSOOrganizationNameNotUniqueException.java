/*
 * JAXB fault bean for a duplicate organization name, holding the conflicting name as its only
 * element. Like the other beans in this package, it is plain data and not a Throwable subclass.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "com.melnenix.framework.remote.common.exception.SSOOrganizationNameNotUniqueException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "com.melnenix.framework.remote.common.exception.SSOOrganizationNameNotUniqueException", namespace = "", propOrder = { "name" })
public class SSOOrganizationNameNotUniqueException {

    // The type's namespace is empty, but this element is qualified with the exception namespace.
    // Required marks it as mandatory in the schema.
    @XmlElement(name = "name", namespace = "http://melnenix.com/framework/remote/common/exception", required = true)
    protected String name;
    /**
    * @return the name
    */
    public String getName() {
        return name;
    }
    /**
    * @param value set the name
    */
    public void setName(String value) {
        this.name = value;
    }

}
