package com.dradenor.suite.modules.rest.v1.resource.service;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.modules.rest.v1.resource.dto.LanguageDto;

import java.util.List;
import java.util.Set;

/**
 * REST service for retrieving languages data.
 */
public class LanguageRestService
{
    /**
     * Gets all available languages for module with passed in module name.
     * @param moduleName - name of module to get languages for.
     * @return languages data or absent if module is not multilanguage, or particular module doesn't exist.
     */
    public Optional<List<LanguageDto>> getLanguages(final String moduleName)
    {
        Optional<Class> mlStringClass = Optional.absent();

        //find multilanguage string class, which belongs to passed in module name.
        Set<Class<? extends IMultilanguageString>> allMultilanguageStringImplementation = MultilanguageUtil.getInstance().findAllMultilanguageStringImplementation();
        // The search stops at the first match. If several classes resolve to the same module, the
        // set's iteration order decides which one is used.
        for (Class curMlStringClass : allMultilanguageStringImplementation)
        {
            String resolvedModuleName = MultilanguageUtil.getInstance().resolveModuleName(curMlStringClass);
            // Classes with no resolvable module name are grouped under "ui-module", so asking for
            // "ui-module" matches the first of them.
            resolvedModuleName = StringUtil.notNullOrBlank(resolvedModuleName) ? resolvedModuleName : "ui-module";
            if (StringUtil.notNullOrBlank(resolvedModuleName) && resolvedModuleName.equals(moduleName))
            {
                mlStringClass = Optional.of(curMlStringClass);
                break;
            }
        }

        // An unknown or null module name gives absent. A present but empty list means the module
        // exists and has no active languages.
        if (!mlStringClass.isPresent())
        {
            return Optional.absent();
        }

        final List<LanguageDto> result = Lists.newArrayList();

        final List<IContentTypeLanguage> activeContentTypeLanguages = MultilanguageUtil.getInstance().getActiveContentTypeLanguages(mlStringClass.get());
        for (IContentTypeLanguage activeContentTypeLanguage : activeContentTypeLanguages)
        {
            result.add(new LanguageDto(activeContentTypeLanguage.getLanguage()));
        }

        return Optional.of(result);
    }
}
