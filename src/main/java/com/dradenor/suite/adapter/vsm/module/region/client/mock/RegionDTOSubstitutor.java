/*
 * Mutable bean with a no-argument constructor and getter/setter pairs, the shape JAXB needs to
 * store a region in the mock storage XML and read it back. It has the same fields as the category
 * form except the data source.
 */
package com.dradenor.suite.adapter.vsm.module.region.client.mock;

import java.util.HashMap;
import java.util.Map;

/**
 * JAXB-friendly form of a RegionDTO in the mock storage XML, see RegionAdapter; name translations are
 * keyed by language code.
 */
public class RegionDTOSubstitutor {

    private String code;
    private String name;
    private String parentUuid;
    private String vsmId;
    /**
     * Starts as an empty HashMap, so the getter returns null only after setNameTranslation(null).
     * The live map is handed out, not a copy.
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

    public Map<String, String> getNameTranslation() {
        return nameTranslation;
    }

    /**
     * Takes the given map itself as the new set of translations.
     */
    public void setNameTranslation(Map<String, String> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }
}
