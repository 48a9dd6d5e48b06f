/*
 * Holds the mutable input for generating an inquiry: the template, supplier, title, email, start
 * flag, scope sets, participants, prefilling rules and several boolean flags. Callers fill it
 * through setters, either by hand or through InitialGeneratorDataBuilder. RegistrationGenerator
 * then reads it and fills any gaps from the template. Setters store the references they are given
 * and getters return them, so a set returned by a getter is the stored set itself.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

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

public class InitialGeneratorData  {

    /**
     * Only FORCE_START changes what RegistrationGenerator does: it then finishes the initiation
     * after initialising the registration, while IGNORE_START and DEFAULT both leave the
     * registration initialised and draft-saved.
     */
    public enum StartFlagType {
        FORCE_START,

        IGNORE_START,

        // parameter is not defined
        DEFAULT
    }

    private RenewalInfo renewalInfo;

    private ITemplate template;
    /**
     * When this is null, RegistrationGenerator takes the supplier from the template instead.
     */
    private Supplier supplier;

    private IFollowupDTO dto;
    private AdmissibleFollowupType followupType;
    /**
     * A null or empty title makes RegistrationGenerator use the translated template name instead.
     */
    private String title;
    /**
     * Starts as DEFAULT, so a holder built without a start flag never forces a start; null also
     * means no start, since only FORCE_START is compared.
     */
    private StartFlagType startFlagType = StartFlagType.DEFAULT;
    private String email;

    private boolean passive = false;
    /**
     * InitialGeneratorDataBuilder.buildFromSeries sets this to true; all four flags start false.
     */
    private boolean automatic = false;
    private boolean restRequest = false;
    private boolean adHoCGeneration = false;
    
    /**
     * Null until set. RegistrationGenerator replaces it with template-only rules before prefilling
     * scopes, so a value set here does not survive generateRegistration.
     */
    private PrefillingRulesData prefillingRulesData;

    /**
     * These four sets stay null, not empty, until their setter runs, and they are package-private,
     * so code in the same package can reach them without the getters.
     */
    Set<Organization> scopeOrganizations;
    Set<MaterialGroup> scopeMaterialGroups;
    Set<ContractInfo> scopeContracts;
    Set<ParticipantDTO> participants;
    
    String suggestedCode;

    /**
     * Leaves every reference field null. The template must be set before the holder reaches
     * RegistrationGenerator, which casts it and dereferences it.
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

    public Set<Organization> getScopeOrganizations() {
            return scopeOrganizations;
    }

    /**
     * Stores the caller's set itself rather than a copy, so later changes the caller makes to that
     * set show through here.
     */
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
		return renewalInfo;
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

	public boolean isRestRequest() {
		return restRequest;
	}

	public void setRestRequest(boolean restRequest) {
		this.restRequest = restRequest;
	}
	
	public boolean isAdHoCGeneration() {
		return adHoCGeneration;
	}

	public void setAdHoCGeneration(boolean adHoCGeneration) {
		this.adHoCGeneration = adHoCGeneration;
	}
}
