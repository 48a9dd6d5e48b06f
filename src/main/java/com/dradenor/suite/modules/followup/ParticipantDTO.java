/*
 * Holds one account entity together with an unmodifiable collection of its participant roles, for
 * moving participant data out of follow-up DTOs. Roles come from role objects, from role names
 * converted by ParticipantsUtil, or from an existing IParticipant, and getRoles and getRolesEnums
 * return the same collection.
 */
package com.dradenor.suite.modules.followup;

import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.impl.IAccessibleParticipant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Temporary class that represents a participant.<br />
 * Used to transfer participants related data from follow-up DTO, where new and old approach to participants coexists.
 * 
 */
public class ParticipantDTO implements IAccessibleParticipant {
	private AbstractAccountEntity entity; 
    private Collection<IParticipantRole> roles = null;
	
    public static ParticipantDTO createFromNames(AbstractAccountEntity who, Collection<String> roleNames) {
        return new ParticipantDTO(who, ParticipantsUtil.convertParticipantRolesFromStringPresentation(roleNames));
    }
    
    public static ParticipantDTO createFromNames(AbstractAccountEntity who, String[] roleNames) {
        return new ParticipantDTO(who, ParticipantsUtil.convertParticipantRolesFromStringPresentation(roleNames));
    }
    
	public ParticipantDTO(AbstractAccountEntity who, Collection<? extends IParticipantRole> roles) {
		this.entity = who;
        // Copies into a new list before wrapping, so later changes to the caller's collection are
        // not seen and the roles cannot be modified through this DTO.
        this.roles = Collections.unmodifiableCollection(new ArrayList<IParticipantRole>(roles));
	}
	
    public ParticipantDTO(AbstractAccountEntity who, IParticipantRole role) {
        // Arrays.asList makes a one-element list, which the main constructor then copies.
        this(who, Arrays.asList(role));
    }
    
    public ParticipantDTO(IParticipant reference) {
        this.entity = reference.getOwner();
        // Unlike the other constructors this wraps without copying, so the roles reflect whatever
        // collection getRolesEnums returned.
        this.roles = Collections.unmodifiableCollection(reference.getRolesEnums());
    }
		
	@Override
	public AbstractAccountEntity	getEntity() {
		return entity;
	}

    public Collection<IParticipantRole>    getRoles() {
        return roles;
    }
    
    @Override
    public Collection<IParticipantRole> getRolesEnums() {
        return roles; 
    }

    @Override
    public String toString() {
        // An Account is shown by its login; any other entity is cast to AccountGroup and shown by
        // its name.
        return new StringBuilder("ParticipantDTO{")
                .append("entity=").append((entity instanceof Account) ? ((Account) entity).getLogin() : ((AccountGroup) entity).getName())
                .append(", roles=").append(roles)
                .append('}')
                .toString();
    }
}
