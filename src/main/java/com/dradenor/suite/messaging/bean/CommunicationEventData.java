/*
 * Holds a person's phone, mobile, fax and pager numbers as plain strings, each marshalled by JAXB
 * as an element named after its field.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Phone numbers of a person.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommunicationEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class CommunicationEventData {

    private String phone;
    /**
     * Extensions are kept apart from their numbers: phoneExt goes with phone and mobileExt with
     * mobile, while fax and pager have none. Nothing checks that an extension has a number.
     */
    private String phoneExt;
    private String mobile;
    private String mobileExt;
    private String fax;
    private String pager;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneExt() {
        return phoneExt;
    }

    public void setPhoneExt(String phoneExt) {
        this.phoneExt = phoneExt;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileExt() {
        return mobileExt;
    }

    public void setMobileExt(String mobileExt) {
        this.mobileExt = mobileExt;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPager() {
        return pager;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }
}
