/*
 * Plain field holder implementing the prefill target, with participants and scope data created at
 * construction so the processor can add to them without null checks.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.target.impl;

import com.dradenor.suite.modules.dev.restws.prefill.action.target.DevRequestPrefillTargetObject;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import java.util.HashSet;
import java.util.Set;

public class DevRequestPrefillTargetObjectImpl implements DevRequestPrefillTargetObject {

    private String title;
    private MctActionTemplate actionTemplate;
    /**
     * Hash set: participants equal by their equals method are kept once when added.
     */
    private Set<ParticipantDTO> participantDTOs = new HashSet<>();
    /**
     * Returned live by getScopeTaskData; the processor writes supplier, category, organization and
     * region scope into this instance.
     */
    private DevRequestScopeData scopeTaskData = new DevRequestScopeData();
    private MctProject mctProject;

    @Override
    public void setTitle(String title) {

        this.title = title;
    }

    @Override
    public String getTitle() {

        return this.title;
    }

    @Override
    public Set<ParticipantDTO> getParticipantsDTOs() {

        // Returns the field itself, so additions by the caller change this object.
        return participantDTOs;
    }

    @Override
    public void setProject(MctProject mctProject) {
        this.mctProject = mctProject;
    }

    @Override
    public MctProject getProject() {
        return this.mctProject;
    }

    @Override
    public MctActionTemplate getActionTemplate() {
        return this.actionTemplate;
    }

    @Override
    public void setActionTemplate(MctActionTemplate actionTemplate) {
        this.actionTemplate = actionTemplate;
    }

    @Override
    public DevRequestScopeData getScopeTaskData() {
        return scopeTaskData;
    }
}
