/*
 * Template-based prefill data for creating an action automatically. It adds a name, an optional
 * project, a participant initialization strategy and a set of predefined participants. All
 * template values and scope collections come from the superclass, which snapshots the template's
 * collections at construction.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.AutomaticActionCreationPrefillDataProvider;

import java.util.Collection;
import java.util.HashSet;

public class AutomaticActionCreationPrefillDataProviderImpl extends ActionTemplatePrefillDataProviderImpl
        implements
        AutomaticActionCreationPrefillDataProvider {

    private String name;

    private MctProject project;

    private DevParticipantInitializeStrategy participantInitializeStrategy;

    /**
     * No setter exists. Callers fill it by adding to the live set returned by
     * getPredefinedParticipants.
     */
    private Collection<ParticipantDTO> predefinedParticipants = new HashSet<>();

    public AutomaticActionCreationPrefillDataProviderImpl(String name, MctActionTemplate template,
            DevParticipantInitializeStrategy participantInitializeStrategy) {
        // Must run first. It copies the template's tasks, categories, organizations and regions,
        // and a null template leaves them empty.
        super(template);
        this.name = name;
        this.participantInitializeStrategy = participantInitializeStrategy;
    }

    public AutomaticActionCreationPrefillDataProviderImpl(String name, MctActionTemplate template, MctProject project,
            DevParticipantInitializeStrategy participantInitializeStrategy) {
        // Delegates so name, template and strategy are set the same way. The project stays null
        // when the shorter constructor is used directly.
        this(name, template, participantInitializeStrategy);
        this.project = project;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MctProject getProject() {
        return project;
    }

    public void setProject(MctProject project) {
        this.project = project;
    }

    @Override
    public DevParticipantInitializeStrategy getDevParticipantPrefillStrategy() {
        return participantInitializeStrategy;
    }

    public void setParticipantInitializeStrategy(DevParticipantInitializeStrategy participantInitializeStrategy) {
        this.participantInitializeStrategy = participantInitializeStrategy;
    }

    @Override
    public Collection<ParticipantDTO> getPredefinedParticipants() {
        return predefinedParticipants;
    }

}
