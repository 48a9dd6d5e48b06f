/*
 * Mutable holder of the inputs for generating an inquiry from a template. Callers create it,
 * optionally with the template, set whatever applies through setters and pass it on. Nothing here
 * validates or derives values except the two ad hoc queries, which read a private generation mode.
 */
package com.dradenor.suite.modules.qlf.frontend.util.generators;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.assessment.RenewalInfo;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;

import java.util.Set;

public class InitialGeneratorData {

    /**
     * Outside code sees this mode only through the two ad hoc queries and changes it only through
     * setAdHocGeneration. In DEFAULT, both queries return false.
     */
    protected enum GenerationType {
        AD_HOC_FULL,
        AD_HOC_ONLY_INTERNAL,
        DEFAULT;
    }

    public enum StartFlagType {
        FORCE_START, IGNORE_START, DEFAULT
    }

    private ITemplate template;
    private Supplier supplier;
    private IFollowupDTO dto;
    private AdmissibleFollowupType followupType;
    private String title;
    /**
     * Starts as DEFAULT rather than null, so readers can compare it without a null check unless
     * null is set explicitly.
     */
    private StartFlagType startFlagType = StartFlagType.DEFAULT;
    private String email;
    /**
     * The three flags start false until a setter changes them.
     */
    private boolean passive = false;
    private boolean automatic = false;
    private boolean restRequest = false;
    /**
     * Starts as DEFAULT and can only move to one of the two ad hoc modes; no method here sets it
     * back to DEFAULT.
     */
    private GenerationType adHoCGeneration = GenerationType.DEFAULT;

    private RenewalInfo renewalInfo;
    private PrefillingRulesData prefillingRulesData;

    /**
     * Leaves the template null; it must be set before anything reads it.
     */
    public InitialGeneratorData() {
    }

    public InitialGeneratorData(ITemplate template) {
        this.template = template;
    }

    public ITemplate getTemplate() {
        return template;
    }

    public void setTemplate(ITemplate template) {
        this.template = template;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public IFollowupDTO getDto() {
        return dto;
    }

    public void setDto(IFollowupDTO dto) {
        this.dto = dto;
    }

    public AdmissibleFollowupType getFollowupType() {
        return followupType;
    }

    public void setFollowupType(AdmissibleFollowupType followupType) {
        this.followupType = followupType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StartFlagType getStartFlagType() {
        return startFlagType;
    }

    public void setStartFlagType(StartFlagType startFlagType) {
        this.startFlagType = startFlagType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The scope sets and participants are package-private and start null, not empty. Getters
     * return the stored reference itself.
     */
    Set<Organization> scopeOrganizations;

    Set<MaterialGroup> scopeMaterialGroups;

    Set<ContractInfo> scopeContracts;

    Set<ParticipantDTO> participants;

    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public Set<MaterialGroup> getScopeMaterialGroups() {
        return scopeMaterialGroups;
    }

    public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
        this.scopeMaterialGroups = scopeMaterialGroups;
    }

    public Set<ContractInfo> getScopeContracts() {
        return scopeContracts;
    }

    public void setScopeContracts(Set<ContractInfo> scopeContracts) {
        this.scopeContracts = scopeContracts;
    }

    public Set<ParticipantDTO> getParticipants() {
        return participants;
    }

    public void setParticipants(Set<ParticipantDTO> participants) {
        this.participants = participants;
    }

    public boolean isPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public String getSuggestedCode() {
        return suggestedCode;
    }

    public void setSuggestedCode(String suggestedCode) {
        this.suggestedCode = suggestedCode;
    }

    public RenewalInfo getRenewalInfo() {
        return this.renewalInfo;
    }

    public void setRenewalInfo(RenewalInfo renewalInfo) {
        this.renewalInfo = renewalInfo;
    }

    public PrefillingRulesData getPrefillingRulesData() {
        return prefillingRulesData;
    }

    public void setPrefillingRulesData(PrefillingRulesData prefillingRulesData) {
        this.prefillingRulesData = prefillingRulesData;
    }

    /**
     * Package-private like the scope sets, and null until set.
     */
    String suggestedCode;

    public boolean isRestRequest() {
        return restRequest;
    }

    public void setRestRequest(boolean restRequest) {
        this.restRequest = restRequest;
    }

    /**
     * True only after setAdHocGeneration(true).
     */
    public boolean isAdHocInternalOnlyGeneration() {
        return GenerationType.AD_HOC_ONLY_INTERNAL.equals(adHoCGeneration);
    }

    /**
     * True only after setAdHocGeneration(false); both queries stay false before any call.
     */
    public boolean isAdHocFullGeneration() {
        return GenerationType.AD_HOC_FULL.equals(adHoCGeneration);
    }

    /**
     * true selects internal-only and false selects full ad hoc generation. Each call replaces the
     * previous mode.
     */
    public void setAdHocGeneration(boolean internalOnly) {
        adHoCGeneration = internalOnly ? GenerationType.AD_HOC_ONLY_INTERNAL : GenerationType.AD_HOC_FULL;
    }

    /**
     * Starts false when not set.
     */
    private boolean shouldCreateFromFollowUpRequest ;

    public boolean isShouldCreateFromFollowUpRequest() {
        return shouldCreateFromFollowUpRequest;
    }

    public void setShouldCreateFromFollowUpRequest(boolean shouldCreateFromFollowUpRequest) {
        this.shouldCreateFromFollowUpRequest = shouldCreateFromFollowUpRequest;
    }

}
