/*
 * Loads the participants of a domain object and turns them into follow-up DTOs or old-style
 * account participants, and converts participant roles to and from strings. Loading goes through a
 * ParticipantLoaderImpl built for the object's class. The role string form is the enum class name,
 * a dot, then the constant name, and the parsing methods split on the last dot to reverse it.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.BaseAccountParticipant;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantLoader;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantLoaderImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class ParticipantsUtil {



	/**
	 * Keeps only participants whose owner is both internal and actual; every other participant is
	 * skipped.
	 */
	public List<ParticipantDTO> getParticipantsCopyForFollowup(IdClassPair sourceObjectIdClass, Collection<IParticipantRole> autoCopy){
		IParticipantLoader loader = new ParticipantLoaderImpl(sourceObjectIdClass.getClazz());

		List<IParticipant> partList = loader.loadParticipants(sourceObjectIdClass, false);
		List<ParticipantDTO> participantDTOs = new ArrayList<ParticipantDTO>();
		ParticipantDTO newPartDTO = null;
		// One role set is built once from autoCopy and passed to each DTO constructor.
		Set<IParticipantRole> newRole = new HashSet<IParticipantRole>();
		newRole.addAll(autoCopy);
		for(IParticipant part : partList){
			if(part.getOwner().isInternal() && part.getOwner().isActual()){
				newPartDTO = new ParticipantDTO(part.getOwner(), newRole);
				participantDTOs.add(newPartDTO);
			}
		}

		return participantDTOs;

	}

	/**
	 * Converts old participants to DTOs, one per account, each with the auto copy roles.
	 */
	@Deprecated
	public static List<ParticipantDTO> convertParticipantsToNewApproach(Set<IAccountParticipant> oldParticipants, Collection<IParticipantRole> autoCopy) {
		// The map is keyed by account, so participants whose accounts are equal under
		// equals/hashCode give a single DTO.
		Map<AbstractAccountEntity, Set<IParticipantRole>> abstractAccountEntityParticipantDTOMap=new HashMap<AbstractAccountEntity, Set<IParticipantRole>>();

		for (IAccountParticipant participant : oldParticipants) {
			Account account = participant.getAccount();
			Set<IParticipantRole> roles = new HashSet<IParticipantRole>();
			roles.addAll(autoCopy);
			abstractAccountEntityParticipantDTOMap.put(account, roles);
		}
		List<ParticipantDTO> participantDTOs = new ArrayList<ParticipantDTO>();
		// Output order follows HashMap iteration, not the order of oldParticipants.
		for (Map.Entry<AbstractAccountEntity, Set<IParticipantRole>> entry : abstractAccountEntityParticipantDTOMap.entrySet()) {
			participantDTOs.add(new ParticipantDTO(entry.getKey(), entry.getValue()));
		}
		return participantDTOs;
	}

	@Deprecated
	public static Set<IAccountParticipant> getOldApproachParticipants(IdClassPair idClassPair) {
		IParticipantLoader loader = new ParticipantLoaderImpl(idClassPair.getClazz());
		List<IParticipant> participants = loader.loadParticipants(idClassPair,false);
		Set<IAccountParticipant> oldParticipants = new HashSet<IAccountParticipant>();
		for (IParticipant participant : participants) {
			// Only AccountParticipant instances are converted; any other participant type
			// contributes nothing.
			if (participant instanceof AccountParticipant) {
				AccountParticipant accPart = (AccountParticipant) participant;
				// One object is created per role, but only the account is set on it, so the role
				// itself is not carried over.
				for (IParticipantRole role : accPart.getRolesEnums()) {
					BaseAccountParticipant oldPart = new BaseAccountParticipant() {
						@Override
						public Account getAccount() {
							return super.getAccount();
						}
					};
					oldPart.setAccount(accPart.getAccount());
					oldParticipants.add(oldPart);
				}
			}
		}
		return oldParticipants;
	}

	public static boolean isNewParticipantImplementer(Class<? extends IDomainObject> aClass) {
		// True when the class implements or extends IParticipantsSupport.
		return IParticipantsSupport.class.isAssignableFrom(aClass);
	}
	
	public static String convertParticipantRolesToStringPresentation(IParticipantRole role) {
		// For role constant OWNER of enum pkg.Roles this gives "pkg.Roles.OWNER". The cast throws
		// ClassCastException if the role is not an enum.
		return new StringBuilder(String.valueOf(role.getClass().getName())).append(".").append(((Enum)role).name()).toString();
	}
	
	/**
	 * Converts each role to the form: role enum class name, ".", enum constant name.
	 * @param roles
	 * @return
	 */
	public static Collection<String> convertParticipantRolesToStringPresentation(Collection<IParticipantRole> roles) {
		Set<String> rez = new HashSet<String>();
		if (CollectionUtils.isEmpty(roles)) {
			return rez;
		}
		for (IParticipantRole role : roles) {
			rez.add(convertParticipantRolesToStringPresentation(role));
		}
		
		return rez;
	}
	
	public static IParticipantRole convertParticipantRolesFromStringPresentation(String roleName) {
		try {
			// Splitting at the last dot separates the class name from the constant name, so nested
			// enum names like "pkg.Outer$Roles.OWNER" still split correctly.
			int posSep = roleName.lastIndexOf(".");
			// The asserts run only when assertions are enabled. Without them, a string with no dot
			// makes substring(0, -1) throw StringIndexOutOfBoundsException.
			assert posSep != -1;
			Class<?> aClass = Class.forName(roleName.substring(0, posSep));
			assert IParticipantRole.class.isAssignableFrom(aClass);
			assert aClass.isEnum();
			// An unknown constant name makes Enum.valueOf throw IllegalArgumentException, which is
			// not wrapped; only ClassNotFoundException is.
			return (IParticipantRole) Enum.valueOf((Class<? extends Enum>) aClass, roleName.substring(posSep + 1));
		} catch (ClassNotFoundException e) {
			// should not happen
			throw new InfrastructureException(String.format("Wrong DataBase State: unable to convert value %s to IParticipantRole", roleName), e);
		}
	}
	
	
	public static Collection<IParticipantRole> convertParticipantRolesFromStringPresentation(Collection<String> roleNames) {
		Set<IParticipantRole> rez = new HashSet<IParticipantRole>();
		// Null or empty input gives an empty mutable set, and duplicate names collapse into one
		// role.
		if (CollectionUtils.isEmpty(roleNames)) {
			return rez;
		}
		
		for (String roleName : roleNames) {
			rez.add(convertParticipantRolesFromStringPresentation(roleName));
		}
		return rez;		
	}
	
	public static Collection<IParticipantRole> convertParticipantRolesFromStringPresentation(String... roleNames) {
		if (roleNames == null || roleNames.length == 0) {
			// Null or empty varargs give an empty ArrayList; otherwise the result is the set from
			// the collection overload.
			return new ArrayList<>(0);
		}
		return convertParticipantRolesFromStringPresentation(Arrays.asList(roleNames));		
	}
	
}
