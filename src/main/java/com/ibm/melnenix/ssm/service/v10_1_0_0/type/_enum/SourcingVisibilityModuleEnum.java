package com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sourcingVisibilityModuleEnum.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="sourcingVisibilityModuleEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BuyerSurvey"/>
 *     &lt;enumeration value="CreativeNegotiation"/>
 *     &lt;enumeration value="DecisionSupport"/>
 *     &lt;enumeration value="DemandAgg"/>
 *     &lt;enumeration value="ExecutiveDashboard"/>
 *     &lt;enumeration value="ForwardAuction"/>
 *     &lt;enumeration value="DutchForwardAuction"/>
 *     &lt;enumeration value="JapaneseForwardAuction"/>
 *     &lt;enumeration value="Notices"/>
 *     &lt;enumeration value="RADutch"/>
 *     &lt;enumeration value="RAEnglish"/>
 *     &lt;enumeration value="JapaneseReverseAuction"/>
 *     &lt;enumeration value="RFI"/>
 *     &lt;enumeration value="RFP"/>
 *     &lt;enumeration value="RFQ"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "sourcingVisibilityModuleEnum", namespace = "http://enum.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum SourcingVisibilityModuleEnum {

    /**
     * Each constant maps to the camel-case schema string, which differs from the upper-snake Java
     * name. Renaming a constant therefore leaves the XML form unchanged.
     */
    @XmlEnumValue("BuyerSurvey")
    BUYER_SURVEY("BuyerSurvey"),
    @XmlEnumValue("CreativeNegotiation")
    CREATIVE_NEGOTIATION("CreativeNegotiation"),
    @XmlEnumValue("DecisionSupport")
    DECISION_SUPPORT("DecisionSupport"),
    @XmlEnumValue("DemandAgg")
    DEMAND_AGG("DemandAgg"),
    @XmlEnumValue("ExecutiveDashboard")
    EXECUTIVE_DASHBOARD("ExecutiveDashboard"),
    @XmlEnumValue("ForwardAuction")
    FORWARD_AUCTION("ForwardAuction"),
    @XmlEnumValue("DutchForwardAuction")
    DUTCH_FORWARD_AUCTION("DutchForwardAuction"),
    @XmlEnumValue("JapaneseForwardAuction")
    JAPANESE_FORWARD_AUCTION("JapaneseForwardAuction"),
    @XmlEnumValue("Notices")
    NOTICES("Notices"),
    @XmlEnumValue("RADutch")
    RA_DUTCH("RADutch"),
    @XmlEnumValue("RAEnglish")
    RA_ENGLISH("RAEnglish"),
    @XmlEnumValue("JapaneseReverseAuction")
    JAPANESE_REVERSE_AUCTION("JapaneseReverseAuction"),
    /**
     * These three have no XmlEnumValue. JAXB then uses the constant name, which equals the schema
     * string. Renaming one of them would change its XML form.
     */
    RFI("RFI"),
    RFP("RFP"),
    RFQ("RFQ");

    private final String value;

    SourcingVisibilityModuleEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is a linear scan over fifteen constants using an exact, case-sensitive comparison. Null
     * or any unlisted name throws IllegalArgumentException.
     */
    public static SourcingVisibilityModuleEnum fromValue(String v) {
        for (SourcingVisibilityModuleEnum c: SourcingVisibilityModuleEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
