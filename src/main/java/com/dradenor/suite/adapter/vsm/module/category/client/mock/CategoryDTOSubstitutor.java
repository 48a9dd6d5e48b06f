/*
 * Mutable bean with a no-argument constructor and getter/setter pairs, the shape JAXB needs to
 * write a category to the mock storage XML and read it back.
 */
package com.dradenor.suite.adapter.vsm.module.category.client.mock;

import java.util.HashMap;
import java.util.Map;

/**
 * JAXB-friendly form of a CategoryDTO in the mock storage XML, see CategoryAdapter; name translations are
 * keyed by language code.
 */
public class CategoryDTOSubstitutor {

    /**
     * code, name, parentUuid and vsmId are plain strings. parentUuid is not resolved here, so a
     * missing or looping parent passes through unnoticed.
     */
    private String code;
    private String name;
    private String parentUuid;
    private String vsmId;

    /** the system the category comes from; the suite takes over only categories of SLM */
    private String dataSource;
    /**
     * Starts as an empty HashMap, so the getter returns null only after the setter was given null.
     * The getter returns the live map, so callers can add translations to it directly.
     */
    private Map<String, String> nameTranslation = new HashMap<String, String>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public Map<String, String> getNameTranslation() {
        return nameTranslation;
    }

    /**
     * Replaces the whole map with the given one, without copying it.
     */
    public void setNameTranslation(Map<String, String> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }
}
