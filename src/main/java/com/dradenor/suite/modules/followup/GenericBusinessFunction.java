/*
 * Builds a prefilled domain object of a configured class for a follow-up, together with the
 * participants to copy onto it. parseTransferObject gets a fresh instance from the Instantiator
 * registered for the target class. It then lets the subclass copy mandatory data and, on request,
 * scope data, and on request appends participants to the caller's list. The three-argument parse
 * always throws, so callers must use the list-taking variant.
 */
package com.dradenor.suite.modules.followup;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.followup.domain.AbstractBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class GenericBusinessFunction<DO extends IDomainObject> extends AbstractBusinessFunction implements IParticipantsAwareBusinessFunction {
	private String functionNameTranslationKey; 
	private Class<DO> targetEntityClass;
    
    @Autowired
    private ParticipantsUtil participantsUtil;

    /**
     * Role set handed to ParticipantsUtil on every participant copy; it starts empty, and the
     * getter returns this live set, so adding to it changes later follow-ups.
     */
    private Set<Enum<? extends IParticipantRole>> copyRolesOnFollowUp = new HashSet<Enum<? extends IParticipantRole>>();

	protected GenericBusinessFunction(Class<DO> targetEntityClass, String functionNameTranslationKey) {
		this.functionNameTranslationKey = functionNameTranslationKey;
		this.targetEntityClass = targetEntityClass;
	}	
	
	public void setTargetEntityClass(Class targetEntityClass) {
		this.targetEntityClass = targetEntityClass;
	}
	
	public void setFunctionNameTranslationKey(String functionNameTranslationKey) {
		this.functionNameTranslationKey = functionNameTranslationKey;
	}
	
	public Set<Enum<? extends IParticipantRole>> getCopyRolesOnFollowUp() {
		return copyRolesOnFollowUp;
	}

	public void setCopyRolesOnFollowUp(Set<Enum<? extends IParticipantRole>> copyRoles) {
		copyRolesOnFollowUp = copyRoles;
	}

	@Override
	public String getFunctionName() {
		// The key is translated anew on each call rather than cached.
		return new TranslatableLabel(functionNameTranslationKey).getTranslation();
	}

    @Override
    public DO parseTransferObject(IFollowupDTO transferObject, boolean prefillScope, boolean prefillParticipants, List<ParticipantDTO> participantDTOs) {
	    // Created first so both subclass hooks write into the same fresh instance.
	    final DO targetObject = instantiateTargetObject();
        
		transferMandatoryObjectData(transferObject, targetObject);

		if(prefillScope) {
			transferScopeObjectData(transferObject, targetObject);
		}
		if(prefillParticipants) {            
			// The participants go into the caller's list, not onto targetObject; the list must be
			// non-null and mutable because addAll is called on it.
			transferObjectParticipants(transferObject, participantDTOs);
		}

		return targetObject;
	}

	private DO instantiateTargetObject() {
        // Looked up on every call with no caching; targetEntityClass selects which Instantiator
        // the register returns.
        Instantiator<DO> instantiator = getNServiceRegister().getService(targetEntityClass, Instantiator.class);
        return instantiator.instantiate();
    }

	protected abstract void transferScopeObjectData(IFollowupDTO transferObject, DO targetObject);
	
	protected abstract void transferMandatoryObjectData(IFollowupDTO transferObject, DO targetObject);
    
    protected void   transferObjectParticipants(IFollowupDTO transferObject, List<ParticipantDTO> participantDTOs) {
        // Source classes implementing IFollowupRequestNewParticipants have their participants read
        // by id and class through the injected participantsUtil; any other source has the
        // participants carried in the DTO converted instead. The raw Collection cast reinterprets
        // the enum set as IParticipantRole without copying it.
        if(IFollowupRequestNewParticipants.class.isAssignableFrom(transferObject.getFollowupSourceObjectClass())) {
            IdClassPair sourceObjectIdClass = new IdClassPair(transferObject.getFollowupSourceObjectId(), transferObject.getFollowupSourceObjectClass());
            participantDTOs.addAll(participantsUtil.getParticipantsCopyForFollowup(sourceObjectIdClass, (Collection<IParticipantRole>) (Collection) copyRolesOnFollowUp));
        }
        else {
            participantDTOs.addAll(ParticipantsUtil.convertParticipantsToNewApproach(transferObject.getFollowupParticipants(), (Collection<IParticipantRole>) (Collection) copyRolesOnFollowUp));
        }
    }
    
    @Deprecated
    @Override
	public final IDomainObject parseTransferObject(IFollowupDTO transferObject, boolean prefillScope, boolean prefillParticipants) {
		throw new InappropriateUsageException(new TranslatableLabel("Use parseTransferObject(IFollowupDTO, boolean, boolean, List<ParticipantDTO>) instead", false));
	}
	
	
}
