package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for whereMatchesNumber complex type; this code builds no such condition, so only the inherited
 * attribute is declared.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "whereMatchesNumber")
public class WhereMatchesNumber
    extends TypedWhere
{

}
