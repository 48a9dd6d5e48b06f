/*
 * Root XML document wrapping the results of an answer-sheet search as a list of AnswersheetSearch
 * entries for the generic entity list.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answersheets-search-resource")
@XmlType(
        name = "answersheet-search-list",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetSearchList extends EntityList<AnswersheetSearch> {

    /**
     * Items go inside an answersheets wrapper, each named answersheet. The list is null until
     * setEntities is called, and getEntities returns it as it is.
     */
    @XmlElementWrapper(name = "answersheets", nillable = true)
    @XmlElement(name = "answersheet")
    private List<AnswersheetSearch> entities;

    @Override
    public List<AnswersheetSearch> getEntities() {
        return entities;
    }

    public void setEntities(List<AnswersheetSearch> entities) {
        this.entities = entities;
    }
}
