package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for whereMatchesBoolean complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="whereMatchesBoolean">
 *   &lt;complexContent>
 *     &lt;extension base="{http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com}typedWhere">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "whereMatchesBoolean", propOrder = {
    "value"
})
public class WhereMatchesBoolean
    extends TypedWhere
{

    // The boxed Boolean allows three states: true, false, and null. Null writes no value element
    // at all.
    protected Boolean value;

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isValue() {
        // This may return null, so unboxing it straight into a boolean can throw
        // NullPointerException.
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setValue(Boolean value) {
        this.value = value;
    }

}
