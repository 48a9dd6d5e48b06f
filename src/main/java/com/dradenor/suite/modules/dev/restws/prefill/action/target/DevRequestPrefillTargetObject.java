/*
 * Describes the mutable holder the prefill processor writes into: title, action template, project,
 * participants and scope data. Only the scalar fields have setters; participants and scope are
 * filled through the objects the getters return.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.target;

import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestScopeData;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.PrefillTargetObject;

import java.util.Set;

/**
 * Measure form mockup for filling pre defined values
 */
public interface DevRequestPrefillTargetObject extends PrefillTargetObject {

    public void setTitle(String title);

    public String getTitle();

    public void setActionTemplate(MctActionTemplate actionTemplate);

    public MctActionTemplate getActionTemplate();

    public DevRequestScopeData getScopeTaskData();

    /**
     * The processor adds to this set directly, so implementations must return a modifiable set.
     */
    public Set<ParticipantDTO> getParticipantsDTOs();

    public void setProject(MctProject project);

    public MctProject getProject();
}
