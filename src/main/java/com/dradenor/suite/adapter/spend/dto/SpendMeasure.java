/*
 * JAXB-bound, read-only record. Access type NONE binds just the four annotated fields, which are
 * written by field access after the no-argument constructor runs. The class exposes getters only.
 */
package com.dradenor.suite.adapter.spend.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One spend measure of a supplier or category, in one currency; the value stays the raw text the
 * service sent.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "",
         namespace = "http://melnenix.com/viewer/rest/spend")
public class SpendMeasure {

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "currencyCode")
    private String currencyCode;

    @XmlElement(name = "currencySign")
    private String currencySign;

    /**
     * Kept as text, so a caller needing a number must parse it and handle text that is not one.
     */
    @XmlElement(name = "value")
    private String value;


    public SpendMeasure() {
    }


    public String getName() {
        return name;
    }


    public String getCurrencyCode() {
        return currencyCode;
    }


    public String getCurrencySign() {
        return currencySign;
    }


    public String getValue() {
        return value;
    }


    @Override
    public String toString() {
        // Prints the name, currency code and value; currencySign is left out of the text.
        return "SpendMeasure{name='" + name + "', currencyCode='" + currencyCode + "', value='" + value + "'}";
    }
}
