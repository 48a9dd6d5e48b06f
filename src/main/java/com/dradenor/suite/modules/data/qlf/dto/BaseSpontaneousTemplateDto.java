/*
 * Holds the settings shared by spontaneous template DTOs as a mutable bean: a localized name, an
 * active flag, five TimePeriod values, end, expiration and transfer settings, an evaluation count,
 * release options, score bounds, and two references kept as string codes. Every accessor reads or
 * writes one field directly, with no validation, defaulting or copying, so values pass through
 * exactly as set. The class has no XmlRootElement of its own. SpontaneousAssessmentTemplateDto and
 * SpontaneousRegistrationTemplateDto extend it and add their own root elements and fields.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.qlf.domain.process.enums.ExpirationStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.enums.TransferRule;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;

public class BaseSpontaneousTemplateDto extends EntityDto {
    private MlStringDto name;
    /**
     * Primitive flag, so a value that was never set reads as false and looks the same as an
     * explicitly inactive template.
     */
    private boolean active;
    /**
     * The five periods are independent fields, and each may be null; nothing here relates one to
     * another or checks their order.
     */
    private TimePeriod generationPeriod;
    private TimePeriod initiatePeriod;
    private TimePeriod respondPeriod;
    private TimePeriod respondInternalPeriod;
    private TimePeriod releasePeriod;
    private SeriesEndCondition endCondition;
    private ExpirationStrategy expirationStrategy;
    /**
     * Boxed Integer, so null means no value was given, which is different from zero.
     */
    private Integer numberOfEvaluations;
    /**
     * Both release-related flags are primitives and read false when never set.
     */
    private boolean initiatorMustBeAsReleaser;
    private boolean releasersMayBeAdjusted;
    /**
     * Min and max score are separate nullable Integers, and the class keeps no rule between them:
     * min 80 with max 50 is stored exactly as given.
     */
    private Integer autoReleaseMinScore;
    private Integer autoReleaseMaxScore;
    /**
     * typeCode and questionnaireCode hold references as plain strings, not nested DTOs, so
     * resolving them is left to whatever consumes this DTO.
     */
    private String typeCode;
    private String questionnaireCode;
    private TransferRule transferRule;
    private AdhocRenewal adhocRenewal;

    public MlStringDto getName() {
        return name;
    }

    public void setName(MlStringDto name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public TimePeriod getGenerationPeriod() {
        return generationPeriod;
    }

    public void setGenerationPeriod(TimePeriod generationPeriod) {
        this.generationPeriod = generationPeriod;
    }

    public TimePeriod getInitiatePeriod() {
        return initiatePeriod;
    }

    public void setInitiatePeriod(TimePeriod initiatePeriod) {
        this.initiatePeriod = initiatePeriod;
    }

    public TimePeriod getRespondPeriod() {
        return respondPeriod;
    }

    public void setRespondPeriod(TimePeriod respondPeriod) {
        this.respondPeriod = respondPeriod;
    }

    public TimePeriod getRespondInternalPeriod() {
        return respondInternalPeriod;
    }

    public void setRespondInternalPeriod(TimePeriod respondInternalPeriod) {
        this.respondInternalPeriod = respondInternalPeriod;
    }

    public TimePeriod getReleasePeriod() {
        return releasePeriod;
    }

    public void setReleasePeriod(TimePeriod releasePeriod) {
        this.releasePeriod = releasePeriod;
    }

    public SeriesEndCondition getEndCondition() {
        return endCondition;
    }

    public void setEndCondition(SeriesEndCondition endCondition) {
        this.endCondition = endCondition;
    }

    public ExpirationStrategy getExpirationStrategy() {
        return expirationStrategy;
    }

    public void setExpirationStrategy(ExpirationStrategy expirationStrategy) {
        this.expirationStrategy = expirationStrategy;
    }

    public Integer getNumberOfEvaluations() {
        return numberOfEvaluations;
    }

    public void setNumberOfEvaluations(Integer numberOfEvaluations) {
        this.numberOfEvaluations = numberOfEvaluations;
    }

    public boolean isInitiatorMustBeAsReleaser() {
        return initiatorMustBeAsReleaser;
    }

    public void setInitiatorMustBeAsReleaser(boolean initiatorMustBeAsReleaser) {
        this.initiatorMustBeAsReleaser = initiatorMustBeAsReleaser;
    }

    public boolean isReleasersMayBeAdjusted() {
        return releasersMayBeAdjusted;
    }

    public void setReleasersMayBeAdjusted(boolean releasersMayBeAdjusted) {
        this.releasersMayBeAdjusted = releasersMayBeAdjusted;
    }

    public Integer getAutoReleaseMinScore() {
        return autoReleaseMinScore;
    }

    public void setAutoReleaseMinScore(Integer autoReleaseMinScore) {
        this.autoReleaseMinScore = autoReleaseMinScore;
    }

    public Integer getAutoReleaseMaxScore() {
        return autoReleaseMaxScore;
    }

    public void setAutoReleaseMaxScore(Integer autoReleaseMaxScore) {
        this.autoReleaseMaxScore = autoReleaseMaxScore;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getQuestionnaireCode() {
        return questionnaireCode;
    }

    public void setQuestionnaireCode(String questionaireCode) {
        this.questionnaireCode = questionaireCode;
    }

    public TransferRule getTransferRule() {
        return transferRule;
    }

    /**
     * Assigns through the p-prefixed parameter without this., which works because the names
     * differ; the effect matches the other setters.
     */
    public void setTransferRule(final TransferRule pTransferRule) {
        transferRule = pTransferRule;
    }

    public AdhocRenewal getAdhocRenewal() {
        return adhocRenewal;
    }

    public void setAdhocRenewal(AdhocRenewal adhocRenewal) {
        this.adhocRenewal = adhocRenewal;
    }
}
