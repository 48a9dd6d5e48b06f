/*
 * Holds the loaded assessment templates keyed by template code, so import steps can look a
 * template up by the code in a record.
 */
package com.dradenor.suite.modules.qlf.importdefinition.context;

import com.dradenor.suite.modules.impexp.imp.IInputObjectsContainer;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.HashMap;
import java.util.Map;

public class QLFInputObjectsContainer implements IInputObjectsContainer<SpontaneousAssessmentTemplate>
{
    private Map<String, SpontaneousAssessmentTemplate> codeTemplateMap = new HashMap<String, SpontaneousAssessmentTemplate>();
    
    public void putTemplateObject(SpontaneousAssessmentTemplate template)
    {
        // A second template with the same code replaces the first.
        codeTemplateMap.put(template.getCode(), template);
    }
    
    @Override
    public SpontaneousAssessmentTemplate getEntityByCode(String code)
    {
        // Returns null when no template was stored for the code.
        return codeTemplateMap.get(code);
    }
    
}
