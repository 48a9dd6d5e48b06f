/*
 * Turns an externally updated material group event into a MaterialGroup entity, either updating
 * the instance passed in or creating a new one. The conversion copies the identifiers and resolves
 * the parent through the category lookup service. It then copies the code and builds name,
 * description and keywords as multilanguage strings, each holding a default-language value plus
 * any translations. Last, it sets the delete flag. The language list is loaded once per call and
 * shared by all three multilanguage builds, and the reverse direction throws.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.service.CategoryVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class MaterialGroupJmsNgConvertor extends
        AbstractConvertor<VsmMaterialGroupExternallyUpdatedEventData, MaterialGroup> {

    /**
     * Static logger shared by all instances; in this class it is used only for the warning about a
     * parent that cannot be found.
     */
    private static Logger log = Log.getLogger(MaterialGroupJmsNgConvertor.class);

    @Autowired
    private CategoryVsmServiceUtil categoryVsmServiceUtil;

    /**
     * Language loader injected through the Operator annotation; its loadAll result is used both to
     * pick the default language and to map translations.
     */
    @Operator(Language.class)
    private Loader<Language> languageLoader;

    @Override
    public MaterialGroup internalConvert(VsmMaterialGroupExternallyUpdatedEventData updatedEventData,
            MaterialGroup materialGroup) {
        // A null target means a new entity is built; otherwise the given entity is updated in
        // place, and fields not set below keep their earlier values.
        if (materialGroup == null) {
            materialGroup = new MaterialGroup();
        }

        materialGroup.setVsmId(updatedEventData.getVsmId());
        materialGroup.setVsmCallbackId(updatedEventData.getVsmCallbackId());

        // Parent
        Long categoryParentId = updatedEventData.getParentId();
        Long categoryVsmCallbackParentId = updatedEventData.getVsmCallbackParentId();
        String categoryVsmParentId = updatedEventData.getVsmParentId();

        // The parent is cleared only when all three parent identifiers are null; if any one is
        // set, the lookup runs with all three, e.g. (null, 7, null).
        if (categoryParentId == null && categoryVsmCallbackParentId == null && categoryVsmParentId == null) {
            materialGroup.setParent(null);
        } else {
            MaterialGroup parentCategory = categoryVsmServiceUtil.findCategory(categoryParentId,
                    categoryVsmCallbackParentId, categoryVsmParentId);

            // When the lookup finds nothing, the existing parent is left as it was rather than
            // cleared, and only a warning is logged, so the conversion still completes.
            if (parentCategory != null) {
                materialGroup.setParent(parentCategory);
            } else {
                log.warn("Parent category can't be found, "
                        + "categoryParentId={}, categoryVsmCallbackParentId={}, categoryVsmParentId={}. ",
                        new Object[] {categoryParentId, categoryVsmCallbackParentId, categoryVsmParentId});
            }
        }

        // Code
        materialGroup.setCode(updatedEventData.getCode());

        // Name, description, keywords
        List<Language> allNgLanguages = languageLoader.loadAll();
        // The default language is chosen from the loaded list by the event's default locale; it
        // receives the plain name, description and keyword values.
        Language defaultNgLanguage = SlmDtoToNgConversionUtil.getDefaultNgLanguage(allNgLanguages,
                updatedEventData.getDefaultLocale());

        // Name
        UIMultilanguageString multilanguageString = new UIMultilanguageString();
        // The plain value goes into the string first, and the translations are then merged into
        // the same instance.
        SlmDtoToNgConversionUtil.addOrUpdateTranslation(multilanguageString, defaultNgLanguage,
                updatedEventData.getName());

        // With a null translation map, the name holds only the default-language entry.
        if (updatedEventData.getNameTranslations() != null) {
            SlmDtoToNgConversionUtil.convertToNgMultiLanguageString(updatedEventData.getNameTranslations(),
                    allNgLanguages, multilanguageString);
        }

        materialGroup.setName(multilanguageString);

        // Description
        multilanguageString = new UIMultilanguageString();
        SlmDtoToNgConversionUtil.addOrUpdateTranslation(multilanguageString, defaultNgLanguage,
                updatedEventData.getDescription());

        if (updatedEventData.getDescriptionTranslations() != null) {
            SlmDtoToNgConversionUtil.convertToNgMultiLanguageString(updatedEventData.getDescriptionTranslations(),
                    allNgLanguages, multilanguageString);
        }

        materialGroup.setDescription(multilanguageString);

        // Key words
        multilanguageString = new UIMultilanguageString();
        SlmDtoToNgConversionUtil.addOrUpdateTranslation(multilanguageString, defaultNgLanguage,
                updatedEventData.getKeyWords());

        if (updatedEventData.getKeyWordsTranslations() != null) {
            SlmDtoToNgConversionUtil.convertToNgMultiLanguageString(updatedEventData.getKeyWordsTranslations(),
                    allNgLanguages, multilanguageString);
        }

        materialGroup.setKeywords(multilanguageString);

        // Delete flag
        materialGroup.setDeleteFlag(updatedEventData.isDeleted() || updatedEventData.isMarkAsDeleted());

        // The delete flag set above is true when the event reports either deleted or marked as
        // deleted; nothing is persisted here, and the caller receives the filled entity.
        return materialGroup;
    }

    @Override
    public VsmMaterialGroupExternallyUpdatedEventData internalReverseConvert(MaterialGroup object,
            VsmMaterialGroupExternallyUpdatedEventData dObject) {
        // Only the event-to-entity direction is supported; any reverse call fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
