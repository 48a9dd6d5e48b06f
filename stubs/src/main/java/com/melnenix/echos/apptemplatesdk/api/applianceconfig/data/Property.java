// Stand-in for Property of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: a named
// value of the appliance configuration tree, with its annotations.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

import com.melnenix.echos.apptemplatesdk.api.applianceconfig.annotation.AnnotationType;

import java.util.EnumSet;
import java.util.Set;

public class Property extends BaseNode {

    private String name;
    private String value;
    private final Set<AnnotationType> annotations = EnumSet.noneOf(AnnotationType.class);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Set<AnnotationType> getAnnotations() {
        return annotations;
    }

    public boolean hasAnnotation(AnnotationType type) {
        return annotations.contains(type);
    }
}
