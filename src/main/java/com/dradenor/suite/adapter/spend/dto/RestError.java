/*
 * Read-only error value built by JAXB from the service's XML. With access type NONE, only the two
 * annotated fields are bound. They are written by field access, since the class has no setters.
 */
package com.dradenor.suite.adapter.spend.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An error reported by the spend REST service: a result code and its message.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "",
         namespace = "http://melnenix.com/viewer/rest/spend")
public class RestError {

    /**
     * Boxed, so an answer without a code element leaves it null.
     */
    @XmlElement(name = "code")
    private Integer code;

    @XmlElement(name = "message")
    private String message;


    /**
     * JAXB needs this public no-argument constructor to create instances before it fills the
     * fields.
     */
    public RestError() {
    }


    public Integer getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }


    @Override
    public String toString() {
        return "RestError{code=" + code + ", message='" + message + "'}";
    }
}
