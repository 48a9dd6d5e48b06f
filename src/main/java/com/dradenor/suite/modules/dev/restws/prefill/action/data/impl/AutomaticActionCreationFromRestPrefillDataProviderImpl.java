/*
 * Adapts a DevRequestPrefillTargetObjectImpl to the automatic action creation prefill provider.
 * Title, action template, project and the participant strategy go to the superclass constructor;
 * afterwards the categories, organizations, regions, suppliers and predefined participants are
 * replaced by those carried on the target object.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.data.impl;

import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestPrefillTargetObjectImpl;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl.AutomaticActionCreationPrefillDataProviderImpl;

public class AutomaticActionCreationFromRestPrefillDataProviderImpl extends AutomaticActionCreationPrefillDataProviderImpl {

    public AutomaticActionCreationFromRestPrefillDataProviderImpl(DevRequestPrefillTargetObjectImpl requestPrefillTargetObject, DevParticipantInitializeStrategy participantInitializeStrategy) {
        super(requestPrefillTargetObject.getTitle(),
                requestPrefillTargetObject.getActionTemplate(),
                requestPrefillTargetObject.getProject(),
                participantInitializeStrategy);

        // Each collection is cleared before addAll, so whatever the superclass constructor put
        // there is dropped and only the target's scope task data remains; this must run after
        // super for that reason.
        this.getCategories().clear();
        this.getCategories().addAll(requestPrefillTargetObject.getScopeTaskData().getCategories());
        this.getOrganizations().clear();
        this.getOrganizations().addAll(requestPrefillTargetObject.getScopeTaskData().getOrganizations());
        this.getRegions().clear();
        this.getRegions().addAll(requestPrefillTargetObject.getScopeTaskData().getRegions());
        this.getSuppliers().clear();
        this.getSuppliers().addAll(requestPrefillTargetObject.getScopeTaskData().getSuppliers());
        // Predefined participants are likewise replaced, here by the target's participant DTOs
        // rather than by scope task data.
        this.getPredefinedParticipants().clear();
        this.getPredefinedParticipants().addAll(requestPrefillTargetObject.getParticipantsDTOs());

    }
}
