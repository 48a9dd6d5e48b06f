/*
 * JAXB root element named sce carrying the ordered rows and columns of an export.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sce")
public class SupplierComparisonExportConfiguration {
    private Collection<OrderedElement> rows;
    private Collection<OrderedElement> columns;
    
    /**
     * Columns are written inside a cols wrapper, one col element per entry; nillable false keeps
     * null entries from being written as nil elements.
     */
    @XmlElementWrapper(name = "cols")
    @XmlElement(name = "col", nillable = false)
    public Collection<OrderedElement> getColumns() {
        return columns;
    }

    public void setColumns(Collection<OrderedElement> columns) {
        this.columns = columns;
    }
    
    
    /**
     * Rows follow the same pattern with a rows wrapper and row elements.
     */
    @XmlElementWrapper(name = "rows")
    @XmlElement(name = "row", nillable = false)
    public Collection<OrderedElement> getRows() {
        return rows;
    }
    
    public void setRows(Collection<OrderedElement> rows) {
        this.rows = rows;
    }
}
