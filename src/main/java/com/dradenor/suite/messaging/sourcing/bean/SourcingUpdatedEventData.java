/*
 * Sourcing payload that adds a list of SourcingEventData entries to the base fields.
 */
package com.dradenor.suite.messaging.sourcing.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "sourcingUpdated", namespace = Definitions.MESSAGING_SOURCING_NAMESPACE)
public class SourcingUpdatedEventData extends BaseSourcingEventData {

    /**
     * Written as one SourcingDTOList element that wraps a SourcingDTO element per entry. The list
     * starts null, and the getter and setter pass the list reference itself, so changes made
     * through either reach this object.
     */
    @XmlElementWrapper(name = "SourcingDTOList")
    @XmlElement(name= "SourcingDTO")
    private List<SourcingEventData> dtoList;

    public SourcingUpdatedEventData(String accountUuid) {
        super(accountUuid);
    }

    public SourcingUpdatedEventData() {
    }

    public List<SourcingEventData> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<SourcingEventData> dtoList) {
        this.dtoList = dtoList;
    }
}
