/*
 * Mutable holder that implements DevRequestPrefillDataProvider with plain fields: callers fill it
 * through the setters, and consumers then read it through the interface getters. The getters hand
 * back the stored references directly, so a caller changing the returned participant set changes
 * this holder's state. Fields other than the participant set stay null until their setter is
 * called.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.data.impl;

import com.dradenor.suite.modules.dev.restws.dto.tasks.DevTaskData;
import com.dradenor.suite.modules.dev.restws.prefill.action.data.DevRequestPrefillDataProvider;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestScopeData;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import java.util.HashSet;
import java.util.Set;

public class DevRequestPrefillDataProviderImpl implements DevRequestPrefillDataProvider {

    private DevTaskData taskData;
    /**
     * Starts as an empty HashSet so getRequestParticipants returns an empty set rather than null
     * before any setter call.
     */
    private Set<ParticipantDTO> participantDTOs = new HashSet<ParticipantDTO>();
    private MctActionTemplate actionTemplate;
    private MctProject mctProject;
    private DevRequestScopeData requestScopeData;

    @Override
    public DevTaskData getTaskData() {
        return taskData;
    }

    @Override
    public Set<ParticipantDTO> getRequestParticipants() {
        return participantDTOs;
    }

    @Override
    public MctActionTemplate getAcionTemplate() {
        return actionTemplate;
    }

    @Override
    public MctProject getProject() {
        // Backed by the mctProject field, which setMctProject fills.
        return mctProject;
    }

    @Override
    public DevRequestScopeData getRequestScope() {
        return requestScopeData;
    }

    /**
     * Stores the given set itself, replacing the default empty set; passing null makes
     * getRequestParticipants return null.
     */
    public void setParticipantDTOs(Set<ParticipantDTO> participantDTOs) {
        this.participantDTOs = participantDTOs;
    }

    public void setActionTemplate(MctActionTemplate actionTemplate) {
        this.actionTemplate = actionTemplate;
    }

    public void setRequestScopeData(DevRequestScopeData requestScopeData) {
        this.requestScopeData = requestScopeData;
    }

    public void setTaskData(DevTaskData taskData) {
        this.taskData = taskData;
    }

    public void setMctProject(MctProject mctProject) {
        this.mctProject = mctProject;
    }
}
