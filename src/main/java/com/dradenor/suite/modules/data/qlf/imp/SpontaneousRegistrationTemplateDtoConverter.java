/*
 * Builds a new spontaneous registration template entity from its transfer object. It uses the same
 * registry-then-proxy resolution for the inquiry type and questionnaire as the other template
 * converter. After the scalar settings are copied, the redirect list is converted and sorted into
 * the entity's three redirect slots by concrete redirect class. Each redirect DTO is converted by
 * a private GenericRedirectDtoConverter, not by the inherited infrastructure.
 */
package com.dradenor.suite.modules.data.qlf.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.qlf.dto.SpontaneousRegistrationTemplateDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.GenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.imp.redirect.GenericRedirectDtoConverter;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFErrorGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SpontaneousRegistrationTemplateDtoConverter extends EntityDtoConverter<SpontaneousRegistrationTemplateDto> {

    @Override
    public SpontaneousRegistrationTemplate convert(SpontaneousRegistrationTemplateDto dto) {
        SpontaneousRegistrationTemplate result = instantiate(SpontaneousRegistrationTemplate.class);
        // Registering the code change first lets other converters resolve this template's DTO code
        // to the new entity's code.
        codeRegistry.registerCodeChange(SpontaneousRegistrationTemplate.class, dto.getCode(), result.getCode());
        translationFiller.fillTranslations(result.getName(), dto.getName());
        result.setType(dependencyProvider.getProxyByCode(QLFInquiryType.class, codeRegistry.getRegisteredCode(QLFInquiryType.class, dto.getTypeCode())));
        result.setQuestionnairePointer(dependencyProvider.getProxyByCode(QLFQuestionnairePointer.class, codeRegistry.getRegisteredCode(QLFQuestionnairePointer.class, dto
                .getQuestionnaireCode())));
        result.setActive(dto.isActive());
        result.setAdhocRenewal(dto.getAdhocRenewal());
        result.setAutoReleaseMaxScore(dto.getAutoReleaseMaxScore());
        result.setAutoReleaseMinScore(dto.getAutoReleaseMinScore());
        result.setUseAutoRelease(dto.isUseAutoRelease());
        result.setEnableAutoStart(dto.isEnableAutoStart());
        result.setEndCondition(dto.getEndCondition());
        result.setReleasersMayBeAdjusted(dto.isReleasersMayBeAdjusted());
        result.setRespondInternalPeriod(dto.getRespondInternalPeriod());
        result.setGenerationPeriod(dto.getGenerationPeriod());
        result.setInitiatePeriod(dto.getInitiatePeriod());
        result.setReleasePeriod(dto.getReleasePeriod());
        result.setRespondPeriod(dto.getRespondPeriod());
        result.setTransferRule(dto.getTransferRule());
        result.setInitiatorMustBeAsReleaser(dto.isInitiatorMustBeAsReleaser());
        result.setExpirationStrategy(dto.getExpirationStrategy());
        result.setNumberOfEvaluations(dto.getNumberOfEvaluations());
        // Both values are read from the DTO, like the fields above.
        result.setForceUserAccount(dto.isForceUserAccount());
        result.setLoginGenerationType(dto.getLoginGenerationType());
        // Redirects are filled last, after every scalar field is set; no scalar setting depends on
        // them.
        fillRedirects(result, dto);

        return result;
    }

    /**
     * Assigns each converted redirect to the finish, abort or error slot according to its runtime
     * class. A redirect of any other QLFGenericRedirect subclass is converted but not stored.
     */
    private void fillRedirects(SpontaneousRegistrationTemplate result, SpontaneousRegistrationTemplateDto dto) {
        // A null or empty redirect list leaves all three slots untouched.
        if (dto.getRedirects() != null && !dto.getRedirects().isEmpty()) {
            List<QLFGenericRedirect> converted = getConvertedRedirects(dto.getRedirects());
            // Each setter overwrites its slot, so with several redirects of one kind the last one
            // wins. For example, the list finish A, error B, finish C yields finish C and error B,
            // and the abort slot is left unset.
            for (QLFGenericRedirect r : converted) {
                if (r instanceof QLFFinishGenericRedirect) {
                    result.setOnFinishRedirect(r);
                } else if (r instanceof QLFAbortGenericRedirect) {
                    result.setOnAbortRedirect(r);
                } else if (r instanceof QLFErrorGenericRedirect) {
                    result.setOnErrorRedirect(r);
                }
            }
        }
    }

    /**
     * Converts the DTOs in iteration order into a new list. Keeping that order is what makes the
     * last-wins assignment in fillRedirects predictable.
     */
    private ArrayList<QLFGenericRedirect> getConvertedRedirects(Collection<GenericRedirectDto> dtos) {
        ArrayList<QLFGenericRedirect> result = new ArrayList<QLFGenericRedirect>();
        // A fresh converter is created on each call and is not kept between conversions.
        GenericRedirectDtoConverter converter = new GenericRedirectDtoConverter();
        for (GenericRedirectDto dto : dtos) {
            result.add(converter.convert(dto));
        }
        return result;
    }
}
