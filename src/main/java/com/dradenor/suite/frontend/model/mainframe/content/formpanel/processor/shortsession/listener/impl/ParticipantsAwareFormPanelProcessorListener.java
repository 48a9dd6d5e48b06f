/*
 * Builds listeners that find every NewParticipantsBoxDecomposed sub-tab in a form panel's main
 * sub-tab group and pass it an initial set of participants. The private constructor leaves the
 * three static factories as the only way to get an instance. Each factory returns an anonymous
 * subclass that overrides only onAfterFormInstantiation, so the inherited
 * onBeforeFormInstantiation does nothing. The participant list given to a factory, or the source
 * object for a copy, is captured when the listener is created and read later, when the form panel
 * exists. Sub-tabs of any other type are skipped.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BaseDomainObjectFormPanel;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.List;

public class ParticipantsAwareFormPanelProcessorListener extends ProcessorListener<BaseDomainObjectFormPanel> {

    /**
     * Hands the captured DTOs to each participants box with the ADD operation; the other two
     * factories use SET.
     */
    public static ParticipantsAwareFormPanelProcessorListener forFollowUp(List<ParticipantDTO> participantDTOs) {
        return new ParticipantsAwareFormPanelProcessorListener() {

            @Override
            public void onAfterFormInstantiation(BaseDomainObjectFormPanel formPanel) {
                List<? extends IMSubTab> subTabs = formPanel.getMainSubTabGroup().getSubTabs();
                for (IMSubTab subTab : subTabs) {
                    // For the non-null sub-tabs in the list, this test is true exactly when the
                    // sub-tab is an instance of NewParticipantsBoxDecomposed or one of its
                    // subclasses.
                    if (NewParticipantsBoxDecomposed.class.isAssignableFrom(subTab.getClass())) {
                        ((NewParticipantsBoxDecomposed) subTab).suggestInitialParticipantsSets(participantDTOs, NewParticipantsBoxDecomposed.SUGGESTED_PARTICIPANT_OPERATION.ADD);
                    }
                }
            }

        };
    }

    /**
     * Same loop as forFollowUp, but it passes the SET operation with the captured DTOs.
     */
    public static ParticipantsAwareFormPanelProcessorListener forIncompleteObjectFromRest(List<ParticipantDTO> participantDTOs) {
        return new ParticipantsAwareFormPanelProcessorListener() {

            @Override
            public void onAfterFormInstantiation(BaseDomainObjectFormPanel formPanel) {
                List<? extends IMSubTab> subTabs = formPanel.getMainSubTabGroup().getSubTabs();
                for (IMSubTab subTab : subTabs) {
                    if (NewParticipantsBoxDecomposed.class.isAssignableFrom(subTab.getClass())) {
                        ((NewParticipantsBoxDecomposed) subTab).suggestInitialParticipantsSets(participantDTOs, NewParticipantsBoxDecomposed.SUGGESTED_PARTICIPANT_OPERATION.SET);
                    }
                }
            }

        };
    }

    /**
     * Unlike the other factories, the participant list is not fixed in advance: it is computed
     * from the source separately for each matching sub-tab, using that sub-tab's own store
     * service.
     */
    public static ParticipantsAwareFormPanelProcessorListener forCopy(IParticipantsSupport source) {
        return new ParticipantsAwareFormPanelProcessorListener() {

            @Override
            public void onAfterFormInstantiation(BaseDomainObjectFormPanel formPanel) {
                final List<? extends IMSubTab> subTabs = formPanel.getMainSubTabGroup().getSubTabs();
                for (IMSubTab subTab : subTabs) {
                    if (NewParticipantsBoxDecomposed.class.isAssignableFrom(subTab.getClass())) {
                        final NewParticipantsBoxDecomposed pSubTab = (NewParticipantsBoxDecomposed) subTab;
                        IParticipantStoreStatefulService participantStoreService = null;
                        if (pSubTab.getParticipantStoreService() != null) {
                            participantStoreService = pSubTab.getParticipantStoreService();
                        }
                        // Each link in the chain may be null. A missing store service or a missing
                        // adapter leaves copier null, and so does an adapter that suggests no
                        // copier. Any of these picks the fallback below.
                        ParticipantsConfigurationAdapter adopter = participantStoreService != null ? participantStoreService.getRoleConfigurationAdapter() : null;
                        ParticipantsConfiguration.ParticipantsCopier copier = null;
                        if (adopter != null) {
                            copier = adopter.suggestParticipantsCopier();
                        }
                        List<ParticipantDTO> toCopy = null;
                        if (copier == null) {
                            // Fallback: collects every top-level participant of the source, as the
                            // filter selects them, and turns each one into a DTO.
                            toCopy = new ParticipantStoreStatelessServiceImpl().findAll(
                                    source,
                                    new ParticipantToDTOTransformer(),
                                    ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
                        } else {
                            // A configured copier takes full control of which participants are
                            // carried over from the source.
                            toCopy = copier.suggestParticipant(source);
                        }
                        pSubTab.suggestInitialParticipantsSets(toCopy, NewParticipantsBoxDecomposed.SUGGESTED_PARTICIPANT_OPERATION.SET);
                    }
                }

            }
        };
    }

    private ParticipantsAwareFormPanelProcessorListener() {
    }
}
