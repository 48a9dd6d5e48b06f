/*
 * JAXB bean that pairs an object id with its position in the exported grid. Both values are
 * written as XML attributes through the annotated getters.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Id of an exported row or column object together with its position in the grid.
 */
public class OrderedElement {
    private Long id;
    /**
     * Boxed, so it may be null; nothing here keeps orders unique.
     */
    private Long order;

    /**
     * The no-argument constructor is required for JAXB unmarshalling.
     */
    public OrderedElement() {
    }

    public OrderedElement(Long id, Long order) {
        this.id = id;
        this.order = order;
    }

    @XmlAttribute
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @XmlAttribute
    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }
}
