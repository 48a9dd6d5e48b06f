/*
 * Root element import-errors, binding the import id and the error entries. It overrides the entity
 * list accessors to use its own field, so the entries are written as error elements inside an
 * errors wrapper rather than under the parent's mapping.
 */
package com.dradenor.suite.modules.restws.imports.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Errors of one import.
 */
@XmlRootElement(name = "import-errors")
@XmlType(name = "import-errors-list", namespace = "http://dradenor.com/suite/restws")
public class ImportErrorsList extends EntityList<ImportErrorDto> {
    @XmlElement
    private String importId;

    /**
     * nillable makes a null list produce an errors element marked xsi:nil instead of no element;
     * an empty list yields an empty wrapper.
     */
    @XmlElementWrapper(name = "errors", nillable = true)
    @XmlElement(name = "error")
    private List<ImportErrorDto> entities;

    @Override
    public List<ImportErrorDto> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<ImportErrorDto> entities) {
        this.entities = entities;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }
}
