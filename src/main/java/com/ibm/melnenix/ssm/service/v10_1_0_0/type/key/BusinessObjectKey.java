/*
 * Abstract root of the key types, with no fields; its XmlSeeAlso list brings each listed key into
 * any JAXB context built from it.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "businessObjectKey")
@XmlSeeAlso({
    IndustryCodeKey.class,
    DataSourceKey.class,
    RegionKey.class,
    ContractKey.class,
    ProgramKey.class,
    PhoneNumberKey.class,
    OAuthUserTokenKey.class,
    MilestoneKey.class,
    OrganizationKey.class,
    RequestKey.class,
    SupplierKey.class,
    AddressKey.class,
    TaskKey.class,
    ProjectKey.class,
    CategoryKey.class,
    AttachmentKey.class,
    AdfGroupKey.class,
    ApplicationUserKey.class
})
public abstract class BusinessObjectKey {

}
