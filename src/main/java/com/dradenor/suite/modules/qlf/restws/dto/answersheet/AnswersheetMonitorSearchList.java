/*
 * Root XML document for monitor search results, filling the generic entity list with
 * AnswersheetMonitorSearch rows and supplying the element names.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answersheets-monitor-search-resource")
@XmlType(
        name = "answersheet-monitor-search-list",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetMonitorSearchList extends EntityList<AnswersheetMonitorSearch> {

    /**
     * Redeclared here so each row is written as answersheet inside an answersheets wrapper.
     * getEntities returns this field, which stays null until it is set.
     */
    @XmlElementWrapper(name = "answersheets", nillable = true)
    @XmlElement(name = "answersheet")
    private List<AnswersheetMonitorSearch> entities;

    @Override
    public List<AnswersheetMonitorSearch> getEntities() {
        return entities;
    }

    public void setEntities(List<AnswersheetMonitorSearch> entities) {
        this.entities = entities;
    }
}
