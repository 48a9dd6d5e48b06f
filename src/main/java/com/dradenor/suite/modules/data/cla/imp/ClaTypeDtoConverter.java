/*
 * Rebuilds a ClaType from its imported DTO. It registers the old code against the fresh type's
 * code, copies texts and settings, resolves the notification bundle by its code and recreates each
 * nested class. Classes are built inline rather than through a separate converter and are linked
 * both ways to the type.
 */
package com.dradenor.suite.modules.data.cla.imp;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.data.cla.dto.ClaClassDto;
import com.dradenor.suite.modules.data.cla.dto.ClaTypeDto;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;

import org.apache.commons.collections.CollectionUtils;

public class ClaTypeDtoConverter extends EntityDtoConverter<ClaTypeDto> {

    @Override
    public ClaType convert(ClaTypeDto dto) {
        ClaType type = instantiate(ClaType.class);
        // Here the new code comes straight from the type, not from a history pointer as with
        // criteria and scorecards; templates later look the type up through this entry.
        codeRegistry.registerCodeChange(ClaType.class, dto.getCode(), type.getCode());
        translationFiller.fillTranslations(type.getName(), dto.getName());
        translationFiller.fillTranslations(type.getDescription(), dto.getDescription());
        type.setAllowScorecard(dto.isAllowScorecard());
        type.setCategoryScope(dto.getCategoryScope());
        type.setOrganizationScope(dto.getOrganizationScope());
        type.setWorkflow(dto.getWorkflow());
        fillBundle(type, dto);
        fillClasses(type, dto);
        return type;
    }

    private void fillClasses(ClaType type, ClaTypeDto dto) {
        if (CollectionUtils.isEmpty(dto.getClasses())) {
            return;
        }
        for (ClaClassDto clDto : dto.getClasses()) {
            ClaClass cl = new ClaClass();
            // Each multilanguage field gets a new empty string object first, so fillTranslations
            // has a target to write the DTO's translations into.
            cl.setName(new ClaMultilanguageString());
            cl.setDefinition(new ClaMultilanguageString());
            cl.setStrategy(new ClaMultilanguageString());
            cl.setActionPlan(new ClaMultilanguageString());
            translationFiller.fillTranslations(cl.getName(), clDto.getName());
            translationFiller.fillTranslations(cl.getDefinition(), clDto.getDefinition());
            translationFiller.fillTranslations(cl.getStrategy(), clDto.getStrategy());
            translationFiller.fillTranslations(cl.getActionPlan(), clDto.getActionPlan());
            cl.setClassIcon(clDto.getClassIcon());
            cl.setType(type);
            cl.setLevel(clDto.getLevel());
            cl.setMinResult(clDto.getMinResult());
            cl.setMaxResult(clDto.getMaxResult());

            // The class is tied to its type above and added to the type's own set here, keeping
            // both directions of the link in step.
            type.getClasses().add(cl);
        }
    }

    private void fillBundle(ClaType type, ClaTypeDto dto) {
        String bundleCode = dto.getNotificationBundleCode();
        ClaNotificationBundle bundle = dependencyProvider.getProxyByUniqueField(ClaNotificationBundle.class, "code", bundleCode);
        type.setNotificationBundle(bundle);
    }
}
