package com.dradenor.suite.frontend.utils.url.processor.action.opentask;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.modules.followup.ParticipantDTO;

import java.util.List;

/**
 * Interface for object that knows how to create a domain object from an incomplete workflow object together with
 * its list of participants.
 */
public interface IncompleteWorkflowObjectCreator<T extends BasicEntity> {

    /**
     * Verifies whether or not incomplete workflow object can be created by this creator.
     */
    boolean supports(IncompleteWorkflowObject taskObject);

    /**
     * Creates domain object from incomplete workflow object. The list of participants is also included into holder
     * so that it can be checked later by validateAndAdjustParticipants.
     * 
     * @see IncompleteWorkflowObjectCreator#validateAndAdjustParticipants(IncompleteWorkflowObjectHolder)
     */
    IncompleteWorkflowObjectHolder<T> create(IncompleteWorkflowObject taskObject);

    /**
     * Evaluates the name of the form used to open the object that is being created.
     * 
     * @param taskObject incomplete workflow object
     * @param taskObjectHolder holder with the created domain object
     * @return form name of the wizard that the entity should support
     */
    String evaluateUIFormName(IncompleteWorkflowObject taskObject, IncompleteWorkflowObjectHolder<T> taskObjectHolder);

    /**
     * Holder class that is returned by a create method, holding the domain object created based upon some definition of
     * incomplete workflow object.
     *
     * @param <T> domain object type
     */
    public class IncompleteWorkflowObjectHolder<T> {
        /**
         * Fields are package-private, so classes in this package can reach them without getters.
         */
        T object;
        List<ParticipantDTO> participants;
        IncompleteObjectProvidedDataDTO dto;

        /**
         * Constructor.
         *
         * @param object object to be used inside a wizard
         * @param participants list of participants given by incomplete object creator for partial validation
         * @param dto additional data restored from incomplete workflow object
         */
        public IncompleteWorkflowObjectHolder(T object, List<ParticipantDTO> participants,
                IncompleteObjectProvidedDataDTO dto) {
            super();
            this.object = object;
            this.participants = participants;
            this.dto = dto;
        }

        /**
         * Getter of domain object.
         * 
         * @return domain object that will be opened in UI
         */
        public T getObject() {
            return object;
        }

        /**
         * Getter of list of participants.
         * 
         * @return collection of participants
         */
        public List<ParticipantDTO> getParticipants() {
            return participants;
        }

        /**
         * Getter of additional data.
         * 
         * @return data restored from incomplete request
         */
        public IncompleteObjectProvidedDataDTO getDto() {
            return dto;
        }
    }

    /**
     * Validates the participants of the holder and adjusts them to the domain entity extracted from holder.
     * 
     * @param taskObjectHolder wrapper for domain's object
     * @return true if everything is ok, false otherwise
     */
    boolean validateAndAdjustParticipants(IncompleteWorkflowObjectHolder<T> taskObjectHolder);
}
