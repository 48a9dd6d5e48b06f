package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for typedWhere complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="typedWhere">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="attribute" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "typedWhere", propOrder = {
    "attribute"
})
@XmlSeeAlso({
    // The list tells JAXB the concrete subclasses. Without it, a Wheres list holding these types
    // could not marshal the subclass fields or restore them on unmarshal. A new condition type
    // must be added here.
    WhereMatchesNumber.class,
    WhereContainsString.class,
    WhereMatchesDate.class,
    WhereMatchesBoolean.class,
    WhereMatchesBusinessObjectKey.class,
    WhereMatchesString.class
})
public abstract class TypedWhere {

    // This is shared by all conditions and is optional. Null omits the element.
    protected String attribute;

    /**
     * Gets the value of the attribute property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * Sets the value of the attribute property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAttribute(String value) {
        this.attribute = value;
    }

}
