/*
 * Holds, as plain mutable properties, the inputs for starting an assessment. These are the user
 * login, template, title, email, the scope organizations, material groups and suppliers, the
 * participants, a series flag and a start flag type. Nothing is validated or computed: each setter
 * stores the reference it receives, so the sets are shared with the caller and not copied. Until
 * set, the reference fields are null and generateSerie is false.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;

import java.util.Set;

public class AssessmentParamHolder {

    private String userLogin;
    private ITemplate template;
    /**
     * The scope sets may be null if never set; callers must check before iterating.
     */
    private Set<Organization> scopeOrganizations;
    private Set<MaterialGroup> scopeMaterials;
    private Set<Supplier> scopeSuppliers;
    private Set<ParticipantDTO> participants;
    private String title;
    /**
     * A primitive flag, so it reads false by default rather than null.
     */
    private boolean generateSerie;
    /**
     * Nested enum type of InitialGeneratorData; null until set.
     */
    private InitialGeneratorData.StartFlagType startFlagType;
    private String email;

    public AssessmentParamHolder() {
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin( String userLogin ) {
        this.userLogin = userLogin;
    }

    public ITemplate getTemplate() {
        return template;
    }

    public void setTemplate( ITemplate template ) {
        this.template = template;
    }

    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    public void setScopeOrganizations( Set<Organization> scopeOrganizations ) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public Set<MaterialGroup> getScopeMaterials() {
        return scopeMaterials;
    }

    public void setScopeMaterials( Set<MaterialGroup> scopeMaterials ) {
        this.scopeMaterials = scopeMaterials;
    }

    public Set<Supplier> getScopeSuppliers() {
        return scopeSuppliers;
    }

    public void setScopeSuppliers( Set<Supplier> scopeSuppliers ) {
        this.scopeSuppliers = scopeSuppliers;
    }

    public Set<ParticipantDTO> getParticipants() {
        return participants;
    }

    public void setParticipants( Set<ParticipantDTO> participants ) {
        this.participants = participants;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public boolean isGenerateSerie() {
        return generateSerie;
    }

    public void setGenerateSerie( boolean generateSerie ) {
        this.generateSerie = generateSerie;
    }

    public InitialGeneratorData.StartFlagType getStartFlagType() {
        return startFlagType;
    }

    public void setStartFlagType( InitialGeneratorData.StartFlagType startFlagType ) {
        this.startFlagType = startFlagType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail( String email ) {
        this.email = email;
    }
}
