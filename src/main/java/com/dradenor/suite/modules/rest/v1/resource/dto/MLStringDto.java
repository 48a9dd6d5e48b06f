/*
 * Flattens a multilanguage string into a map from language code to translation, plus the module
 * name the string belongs to, for transfer over the REST layer.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Map;

public class MLStringDto {

    /**
     * Starts as an empty map, so the no-arg and null-input constructors leave an empty map rather
     * than null.
     */
    private Map<String, String> translations = Maps.newHashMap();
    private String moduleName;

    public MLStringDto(){}

    /**
     * Stores the given map itself, so later changes to it show through this object.
     */
    public MLStringDto(Map<String, String> translations, String moduleName) {
        this.translations = translations;
        this.moduleName = moduleName;
    }

    public MLStringDto(IMultilanguageString<?> mlString){
        // A null string yields an empty map and a null module name.
        if(mlString == null) return;
        for(IMultilanguageTranslation ml : mlString.getMultilanguageSet()){
            // If two translations share a language code, only the last one iterated is kept.
            this.translations.put(ml.getLanguage().getCode(), ml.getTranslation());
        }
        moduleName = MultilanguageUtil.getInstance().resolveModuleName(mlString.getClass());
        // A blank or null resolved name falls back to the fixed name ui-module.
        if(StringUtil.isNullOrBlank(moduleName)){
            moduleName = "ui-module";
        }
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
