package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.BusinessObjectKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for whereMatchesBusinessObjectKey complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="whereMatchesBusinessObjectKey">
 *   &lt;complexContent>
 *     &lt;extension base="{http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com}typedWhere">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com}businessObjectKey" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "whereMatchesBusinessObjectKey", propOrder = {
    "value"
})
public class WhereMatchesBusinessObjectKey
    extends TypedWhere
{

    // Optional. Null leaves out the value element, so the condition carries only the attribute.
    protected BusinessObjectKey value;

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link BusinessObjectKey }
     *
     */
    public BusinessObjectKey getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link BusinessObjectKey }
     *
     */
    public void setValue(BusinessObjectKey value) {
        this.value = value;
    }

}
