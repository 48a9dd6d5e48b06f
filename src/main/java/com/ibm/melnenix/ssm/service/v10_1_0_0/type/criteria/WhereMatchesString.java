/*
 * Adds the value element to the fields inherited from TypedWhere; it has a setter but no getter,
 * so callers fill it in only for marshalling.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for whereMatchesString complex type: the attribute must equal the value.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "whereMatchesString", propOrder = {
    "value"
})
public class WhereMatchesString
    extends TypedWhere
{

    // Null by default, in which case JAXB leaves the element out.
    protected String value;

    public void setValue(String value) {
        this.value = value;
    }

}
