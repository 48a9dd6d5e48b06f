package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Role;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for roleKey complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="roleKey">
 *   &lt;complexContent>
 *     &lt;extension base="{http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com}adfGroupKey">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "roleKey")
@XmlSeeAlso({
    // Listing Role makes that subclass known to JAXB, so it can stand in for a RoleKey.
    Role.class
})
public class RoleKey
    extends AdfGroupKey
{


}
