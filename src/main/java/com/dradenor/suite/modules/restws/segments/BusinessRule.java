/*
 * Describes one business rule as a Spring bean that JAXB also marshals as a businessRule element.
 * Its Spring bean name becomes the resourceId, and the annotated fields carry the description,
 * base pillar, single-select type, segments and rollup. The base pillar is kept as a raw string
 * and must be set in the bean definition. Filters, additional pillars, ordering and the row count
 * are plain properties. BusinessRuleService gathers every such bean from the context.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Required;

@XmlRootElement(name = "businessRule")
@XmlType(name = "businessRule", namespace = "http://dradenor.com/suite/segments")
public class BusinessRule extends AbstractRestObject implements BeanNameAware {

    /**
     * Assigned only through setBeanName, so it holds the Spring bean name; there is no setter for
     * it.
     */
    @XmlElement(name = "resourceId")
    private String resourceId;

    @XmlElement(name = "description")
    private String description;

    @XmlElement(name = "basePillar")
    private String basePillar;

    @XmlElement(name = "singleSelectType")
    private String singleSelectType;

    /**
     * Has a getter but no setter here; being protected, only this class, its subclasses or the
     * package can assign it.
     */
    protected String entity;

    private Map<String, List<String>> filters;

    private Map<String, String> additionalPillars;

    /**
     * Serialized as a segments wrapper holding segment elements; nillable lets a null list appear
     * as an explicit nil wrapper.
     */
    @XmlElementWrapper(name = "segments", nillable=true)
    @XmlElement(name = "segment")
    private List<SegmentKeyAttr> segments;

    private String orderBy;

    private String order;

    /**
     * Being an int, an unset row count reads as 0.
     */
    protected int rows;

    protected ModuleConstants module;

    @XmlElement(name = "rollup")
    private String rollup;


    public String getEntity() {
        return entity;
    }

    public String getSingleSelectType() {
        return singleSelectType;
    }

    public void setSingleSelectType(String singleSelectType) {
        this.singleSelectType = singleSelectType;
    }

    public ModuleConstants getModule() {
        return module;
    }

    public Map<String, List<String>> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, List<String>> filters) {
        this.filters = filters;
    }

    public void setBeanName(String name) {
        this.resourceId = name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBasePillar() {
        return basePillar;
    }

    @Required
    public void setBasePillar(String basePillar) {
        this.basePillar = basePillar;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getOrder() {
        return order;
    }

    public List<SegmentKeyAttr> getSegments() {
        return segments;
    }

    public void setSegments(List<SegmentKeyAttr> segments) {
        this.segments = segments;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getRollup() {
        return rollup;
    }

    public void setRollup(String rollup) {
        this.rollup = rollup;
    }

    public Map<String, String> getAdditionalPillars() {
        return additionalPillars;
    }

    public void setAdditionalPillars(Map<String, String> additionalPillars) {
        this.additionalPillars = additionalPillars;
    }
}
