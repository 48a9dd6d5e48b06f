/*
 * Imports a RatingType. The DTO code is registered under RatingType.class against the new type's
 * code, and translations plus method, visibility and multiplicity settings are copied one to one.
 * The notification bundle is looked up by its code, and inquiry classes are rebuilt as new
 * RatingClass objects.
 */
package com.dradenor.suite.modules.data.rating.imp;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.rating.dto.InquiryClassDto;
import com.dradenor.suite.modules.data.rating.dto.RatingTypeDto;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationBundle;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

import java.util.Set;

class RatingTypeDtoConverter extends EntityDtoConverter<RatingTypeDto> {

    @Override
    public RatingType convert(RatingTypeDto dto) {
        RatingType type = instantiate(RatingType.class);
        // TemplateDtoConverter resolves a template's type code through this same RatingType.class
        // entry.
        codeRegistry.registerCodeChange(RatingType.class, dto.getCode(), type.getCode());
        translationFiller.fillTranslations(type.getName(), dto.getName());
        translationFiller.fillTranslations(type.getDescription(), dto.getDescription());
        translationFiller.fillTranslations(type.getIntroduction(), dto.getIntroduction());

        // The workflow is copied as a value from the DTO, not resolved through codeRegistry.
        type.setWorkflow(dto.getWorkflow());
        fillNotificationBundle(type, dto);

        type.setPollingMethod(dto.getPollingMethod());
        type.setScoringMethod(dto.getScoringMethod());
        type.setEvaluationMethod(dto.getEvaluationMethod());
        type.setVolumeScopingMethod(dto.getVolumeScopingMethod());

        type.setVisibilityExtUsers(dto.getVisibilityExtUsers());
        type.setVisibilityIntUsers(dto.getVisibilityIntUsers());
        type.setVisibilityIntUsersOfScopedOrgs(dto.getVisibilityIntUsersOfScopedOrgs());
        type.setVisibilityOrganizationScope(dto.getVisibilityOrganizationScope());

        type.setVisibilityIntParticipants(dto.getVisibilityIntParticipants());
        type.setVisibilityExtParticipants(dto.getVisibilityExtParticipants());
        type.setOrganizationMultiplicity(dto.getOrganizationMultiplicity());
        type.setContractMultiplicity(dto.getContractMultiplicity());
        type.setCategoryMultiplicity(dto.getCategoryMultiplicity());
        type.setRegionMultiplicity(dto.getRegionMultiplicity());

        type.setSupplierRating(dto.getSupplierRating());
        type.setInternalEvaluatorsMode(dto.getInternalEvaluatorsMode());
        type.setAllowConfidential(dto.getAllowConfidential());
        type.setPrefillPreviousScores(dto.getPrefillPreviousScores());
        fillInquiryClasses(type, dto);
        return type;
    }

    /**
     * Unlike the other references in these converters, the bundle code is not mapped through
     * codeRegistry. It is passed unchanged to getProxyByUniqueField and matched against the
     * bundle's "code" field.
     */
    private void fillNotificationBundle(RatingType type, RatingTypeDto dto) {
        String bundleCode = dto.getNotificationBundleCode();
        EVANotificationBundle bundle = dependencyProvider.getProxyByUniqueField(EVANotificationBundle.class, "code", bundleCode);
        type.setNotificationBundle(bundle);
    }

    /**
     * Builds a fresh HashSet and hands it to setInquiryClasses, so the type's classes are replaced
     * as a whole. An empty DTO list gives an empty set, and any order in the DTO is not kept.
     */
    private void fillInquiryClasses(RatingType type, RatingTypeDto dto) {
        Set<IInquiryClass> classes = Sets.newHashSet();
        for (InquiryClassDto clazz : dto.getInquiryClasses()) {
            classes.add(createRatingClass(clazz));
        }
        type.setInquiryClasses(classes);
    }

    /**
     * Percentage bounds and the icon are copied unchanged, while text and definition go through
     * translationFiller like the type's own texts.
     */
    private RatingClass createRatingClass(InquiryClassDto dto) {
        RatingClass c = new RatingClass();
        translationFiller.fillTranslations(c.getText(), dto.getText());
        translationFiller.fillTranslations(c.getDefinition(), dto.getDefinition());
        c.setMinPercentage(dto.getMinPercentage());
        c.setMaxPercentage(dto.getMaxPercentage());
        c.setClassIcon(dto.getClassIcon());
        return c;
    }
}
