/*
 * Validates a CLA template in this order: title and type are required, a type that disallows
 * scorecards must not have one, and no organization or category in its scope may be flagged
 * deleted. The first failing check throws a ValidationBusinessException.
 */
package com.dradenor.suite.modules.cla.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import java.util.Set;

public class ClaTemplateValidator implements Validator<ClaTemplate> {

    /**
     * All message keys below share this prefix and append their own suffix.
     */
    public static final String CLA_TEMPLATE_VALIDATION_EXCEPTION_PREFIX = "claTemplate.validation.exception.";

    public static final String CLA_TEMPLATE_FIELD_REQURIED = CLA_TEMPLATE_VALIDATION_EXCEPTION_PREFIX +
            "not.all.required.fields.filled";

    public static final String CLA_TEMPLATE_TYPE_DOES_NOT_ALLOW_SCORECARD = CLA_TEMPLATE_VALIDATION_EXCEPTION_PREFIX +
            "type.does.not.allow.scorecard";

    public static final String CLA_TEMPLATE_SCOPE_HAS_DELETED_OBJECTS = CLA_TEMPLATE_VALIDATION_EXCEPTION_PREFIX + "" +
            "template.scope.has.deleted.object";

    @Override
    public void validate(ClaTemplate claTemplate) throws ValidationBusinessException {
        if (claTemplate.getTitle() == null || claTemplate.getType() == null) {
            throw new ValidationBusinessException(new TranslatableLabel(CLA_TEMPLATE_FIELD_REQURIED));
        } else {
            if (!claTemplate.getType().isAllowScorecard() && claTemplate.getScorecard() != null){
                throw new ValidationBusinessException(new TranslatableLabel(
                        CLA_TEMPLATE_TYPE_DOES_NOT_ALLOW_SCORECARD));
            } else {
                // Null or empty organization and category sets are skipped, so a template without
                // scope passes.
                if (claTemplate.getOrganizations() != null && claTemplate.getOrganizations().size()>0){
                    validateMasterDateByDeletedObjects(claTemplate.getOrganizations());
                }
                if (claTemplate.getCategories() != null && claTemplate.getCategories().size()>0){
                    validateMasterDateByDeletedObjects(claTemplate.getCategories());
                }
            }
        }
    }

    /**
     * Throws on the first entity carrying the delete flag, with one message for organizations and
     * categories alike.
     */
    private void validateMasterDateByDeletedObjects(Set<? extends MasterDataEntity> masterDataEntities) {
        for (MasterDataEntity md : masterDataEntities){
            if (md.isDeleteFlag()){
                throw new ValidationBusinessException(new TranslatableLabel(CLA_TEMPLATE_SCOPE_HAS_DELETED_OBJECTS));
            }
        }

    }
}
