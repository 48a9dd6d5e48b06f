/*
 * Holds StiEvaluationSearch rows for the root document stis-search-resource and returns them
 * through EntityList's getEntities override.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "stis-search-resource")
@XmlType(name = "sti-evaluations-list", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationsList extends EntityList<StiEvaluationSearch> {

    /**
     * Rows are wrapped in list_of_sti_evaluations, one sti_evaluation element each; a null list
     * writes the wrapper as xsi:nil, while an empty list writes it empty.
     */
    @XmlElementWrapper(name = "list_of_sti_evaluations", nillable = true)
    @XmlElement(name = "sti_evaluation")
    private List<StiEvaluationSearch> entities;

    @Override
    public List<StiEvaluationSearch> getEntities() {
        return entities;
    }

    public void setEntities(List<StiEvaluationSearch> entities) {
        this.entities = entities;
    }
}
