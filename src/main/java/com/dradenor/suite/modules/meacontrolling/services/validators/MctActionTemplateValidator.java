/*
 * Checks an action template: its title and type must be set, and no category, organization or
 * region in its scope may carry the delete flag. A failure throws a ValidationBusinessException
 * that carries a translatable label key built from a shared prefix, and the first failing check
 * ends validation.
 */
package com.dradenor.suite.modules.meacontrolling.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

import java.util.Set;

/**
 * Validator for action templates
 */
public class MctActionTemplateValidator implements Validator<MctActionTemplate> {

    public static final String MCT_TEMPLATE_VALIDATION_EXCEPTION_PREFIX = "mctActionTemplate.validation.exception.";
    /**
     * Resolves to "mctActionTemplate.validation.exception.not.all.required.fields.filled".
     */
    public static final String MCT_TEMPLATE_FIELD_REQURIED = MCT_TEMPLATE_VALIDATION_EXCEPTION_PREFIX + "not.all.required.fields.filled";
    public static final String MCT_TEMPLATE_SCOPE_HAS_DELETED_OBJECTS = MCT_TEMPLATE_VALIDATION_EXCEPTION_PREFIX + "template.scope.has.deleted.objects";

    @Override
    public void validate(MctActionTemplate instance) throws ValidationBusinessException {
        if (instance.getTitle() == null || instance.getType() == null) {
            throw new ValidationBusinessException(new TranslatableLabel(MCT_TEMPLATE_FIELD_REQURIED));
        }

        // Null or empty scope sets are skipped. The sets are checked in the order categories,
        // organizations, regions, so a deleted category stops validation before organizations and
        // regions are looked at.
        if (instance.getCategories() != null && instance.getCategories().size() > 0) {
            validateMasterDateByDeletedObjects(instance.getCategories());
        }
        if (instance.getOrganizations() != null && instance.getOrganizations().size() > 0) {
            validateMasterDateByDeletedObjects(instance.getOrganizations());
        }
        if (instance.getRegions() != null && instance.getRegions().size() > 0) {
            validateMasterDateByDeletedObjects(instance.getRegions());
        }

    }

    /**
     * Throws at the first entity whose delete flag is set; the label does not say which entity or
     * which set failed.
     */
    private void validateMasterDateByDeletedObjects(Set<? extends MasterDataEntity> masterDataEntities) {
        for (MasterDataEntity md : masterDataEntities) {
            if (md.isDeleteFlag()) {
                throw new ValidationBusinessException(new TranslatableLabel(MCT_TEMPLATE_SCOPE_HAS_DELETED_OBJECTS));
            }
        }
    }
}
