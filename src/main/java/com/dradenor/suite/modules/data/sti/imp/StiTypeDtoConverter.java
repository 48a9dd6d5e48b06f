/*
 * Converts an imported type DTO into a new StiType. It registers the type's code change so that
 * templates converted later can find it, and copies translations, workflow and multiplicity
 * settings. It then attaches a notification bundle and rebuilds result classes as child entities
 * that point back to the type. The bundle is looked up differently from the other references: by
 * its unique "code" field, using the imported code as is, without going through the code registry.
 */
package com.dradenor.suite.modules.data.sti.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.sti.dto.StiResultClassDto;
import com.dradenor.suite.modules.data.sti.dto.StiTypeDto;
import com.dradenor.suite.modules.sti.domain.notification.StiNotificationBundle;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import org.apache.commons.collections.CollectionUtils;

public class StiTypeDtoConverter extends EntityDtoConverter<StiTypeDto> {

    @Override
    public StiType convert(StiTypeDto source) {
        StiType result = instantiate(StiType.class);
        // Lets StiTemplateDtoConverter translate a template's imported type code into this
        // entity's code.
        codeRegistry.registerCodeChange(StiType.class, source.getCode(), result.getCode());
        translationFiller.fillTranslations(result.getTitle(), source.getTitle());
        translationFiller.fillTranslations(result.getDescription(), source.getDescription());
        result.setWorkflow(source.getWorkflow());
        result.setCategoryMultiplicity(source.getCategoryMultiplicity());
        result.setOrganizationMultiplicity(source.getOrganizationMultiplicity());
        result.setRegionMultiplicity(source.getRegionMultiplicity());
        fillNotificationBundle(result, source);
        fillResultClasses(result, source);
        return result;
    }

    private void fillResultClasses(StiType result, StiTypeDto source) {
        // A null or empty list adds no result classes.
        if (CollectionUtils.isEmpty(source.getResultClasses())) return;

        for (StiResultClassDto classDto : source.getResultClasses()) {
            StiResultClass custom = new StiResultClass();
            custom.setStiType(result);
            translationFiller.fillTranslations(custom.getText(), classDto.getText());
            translationFiller.fillTranslations(custom.getDescription(), classDto.getDescription());
            // The percentage bounds are copied unchanged; this method does not compare min with
            // max or check overlap with other classes.
            custom.setMinPercentage(classDto.getMinPercentage());
            custom.setMaxPercentage(classDto.getMaxPercentage());
            custom.setClassIcon(classDto.getClassIcon());
            result.getResultClasses().add(custom);
        }
    }

    private void fillNotificationBundle(StiType result, StiTypeDto source) {
        String code = source.getNotificationBundleCode();
        // Unlike the type and scorecard references, this code is not translated through
        // codeRegistry, so the bundle is matched by the code exactly as it appears in the import.
        StiNotificationBundle bundle = dependencyProvider.getProxyByUniqueField(StiNotificationBundle.class, "code", code);
        result.setNotificationBundle(bundle);
    }
}
