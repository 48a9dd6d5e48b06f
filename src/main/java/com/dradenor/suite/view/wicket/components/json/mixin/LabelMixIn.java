/*
 * Jackson mix-in that writes getKey as "labelId" and getTranslation as "label", escaping the label
 * through EscapeMarkupJsonConverter; NON_EMPTY leaves out null or empty values.
 */
package com.dradenor.suite.view.wicket.components.json.mixin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.view.wicket.components.json.converter.EscapeMarkupJsonConverter;

/**
 * Object mapping definition of labels.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class LabelMixIn {

    @JsonProperty(value = "labelId")
    abstract String getKey();
    
    @JsonProperty(value = "label")
    @JsonSerialize(converter = EscapeMarkupJsonConverter.class)
    abstract String getTranslation();
    
}
