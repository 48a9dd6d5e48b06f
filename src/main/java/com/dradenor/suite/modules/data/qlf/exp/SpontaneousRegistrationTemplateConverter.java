/*
 * Flattens a spontaneous registration template into its export DTO. It follows the assessment
 * template converter, but uses enable and use flags for auto start and auto release instead of
 * strategies, and adds account settings and a list of redirects. Scalar settings are copied as
 * they are and the name goes through the inherited multilingual string converter. Type and
 * questionnaire are exported by code, and each redirect is converted by a generic redirect
 * converter created on each call.
 */
package com.dradenor.suite.modules.data.qlf.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.qlf.dto.SpontaneousRegistrationTemplateDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.GenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.exp.redirect.GenericRedirectConverter;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

import java.util.ArrayList;
import java.util.Collection;

public class SpontaneousRegistrationTemplateConverter extends EntityConverter<SpontaneousRegistrationTemplate> {

    @Override
    public SpontaneousRegistrationTemplateDto convert(SpontaneousRegistrationTemplate dm) {
        SpontaneousRegistrationTemplateDto dto = new SpontaneousRegistrationTemplateDto();
        dto.setCode(dm.getCode());
        dto.setName(mlStringConverter.convert(dm.getName()));
        dto.setActive(dm.isActive());
        dto.setAdhocRenewal(dm.getAdhocRenewal());
        dto.setAutoReleaseMaxScore(dm.getAutoReleaseMaxScore());
        dto.setAutoReleaseMinScore(dm.getAutoReleaseMinScore());
        dto.setUseAutoRelease(dm.isUseAutoRelease());
        // The type here and the questionnaire pointer below are dereferenced unchecked, so a
        // template must have both.
        dto.setTypeCode(dm.getType().getCode());
        dto.setEnableAutoStart(dm.isEnableAutoStart());
        dto.setEndCondition(dm.getEndCondition());
        dto.setQuestionnaireCode(dm.getQuestionnairePointer().getCode());
        dto.setReleasersMayBeAdjusted(dm.isReleasersMayBeAdjusted());
        dto.setRespondInternalPeriod(dm.getRespondInternalPeriod());
        dto.setGenerationPeriod(dm.getGenerationPeriod());
        dto.setInitiatePeriod(dm.getInitiatePeriod());
        dto.setReleasePeriod(dm.getReleasePeriod());
        dto.setRespondPeriod(dm.getRespondPeriod());
        dto.setTransferRule(dm.getTransferRule());
        dto.setInitiatorMustBeAsReleaser(dm.isInitiatorMustBeAsReleaser());
        dto.setExpirationStrategy(dm.getExpirationStrategy());
        dto.setNumberOfEvaluations(dm.getNumberOfEvaluations());
        dto.setForceUserAccount(dm.isForceUserAccount());
        dto.setLoginGenerationType(dm.getLoginGenerationType());
        // Redirects are always set, so a template with none yields an empty list rather than an
        // unset field. The collection must not be null, because the helper iterates it directly.
        dto.setRedirects(getConvertedRedirects(dm.getRedirects()));
        return dto;
    }

    /**
     * Creates a fresh redirect converter on each call, and the result list keeps the collection's
     * iteration order.
     */
    private ArrayList<GenericRedirectDto> getConvertedRedirects(Collection<QLFGenericRedirect> redirects) {
        ArrayList<GenericRedirectDto> dtos = new ArrayList<>();
        GenericRedirectConverter converter = new GenericRedirectConverter();
        for (QLFGenericRedirect dm : redirects)
            dtos.add(converter.convert(dm));
        return dtos;
    }
}
