/*
 * Value container for entity answers, where each value refers to one entity of a given kind:
 * supplier, organization, category, region or person. The list is typed by the base holder, and
 * the element names below map each item to its concrete holder class. One values wrapper can
 * therefore mix several kinds in any order.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityCategoryValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityOrganizationValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityPersonValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityRegionValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntitySupplierValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.BaseAnswer3pEntityValueHolder;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pEntityValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pEntityValueContainer extends BaseAnswer3pValueContainer<BaseAnswer3pEntityValueHolder> {

    /**
     * Each item is written under the element name of its own class. For example, a list holding a
     * supplier holder and then a person holder gives a values element containing supplier and then
     * person. On reading, those names rebuild the same holder classes in the same order, so kind
     * and order both survive a round trip.
     */
    @XmlElementWrapper(name = "values")
    @XmlElements({@XmlElement(name = "supplier", type = Answer3pEntitySupplierValueHolder.class),
            @XmlElement(name = "organization", type = Answer3pEntityOrganizationValueHolder.class),
            @XmlElement(name = "category", type = Answer3pEntityCategoryValueHolder.class),
            @XmlElement(name = "region", type = Answer3pEntityRegionValueHolder.class),
            @XmlElement(name = "person", type = Answer3pEntityPersonValueHolder.class)})
    private List<BaseAnswer3pEntityValueHolder> values;

    @Override
    public List<BaseAnswer3pEntityValueHolder> getValues() {
        return values;
    }

    @Override
    public void setValues(List<BaseAnswer3pEntityValueHolder> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pEntityValueContainer{" +
                "values=" + values +
                '}';
    }
}
