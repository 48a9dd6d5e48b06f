/*
 * Finds or creates the persisted ParticipantRole entity for a given role value, so that repeated
 * calls reuse one stored entity per role. instantiate flushes the DAO, asks the injected loader
 * for every stored role entity and indexes them by role value. It then returns the match, or
 * persists a new entity through the injected Persister. The loader and Persister must be set, by
 * the Operator annotation or the setters, before instantiate runs; the DAO is built in the
 * constructor and can be replaced.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleInstantiator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Instantiates {@link com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole} instances for {@link IParticipantRole}.
 */
@Configurable
public class ParticipantRoleInstantiatorImpl implements IParticipantRoleInstantiator {

    private static Logger logger = Log.getLogger(ParticipantRoleInstantiatorImpl.class);

    /**
     * Both operators are bound to ParticipantRole; they start null and are filled by injection or
     * by the setters below.
     */
    @Operator(ParticipantRole.class) private Persister participantRolePersister;
    @Operator(ParticipantRole.class) private IParticipantRoleLoader participantRoleLoader;
    
    private DAO<ParticipantRole> dao;

    public ParticipantRoleInstantiatorImpl() {
        this.dao = DAOImpl.createDAO(ParticipantRole.class);
    }

    @Transactional
    @Override
    public ParticipantRole instantiate(IParticipantRole role) {
        // Writes pending session changes before the load below, so roles persisted earlier in the
        // same transaction can appear in its result.
        dao.flush();

        Collection<ParticipantRole> existingRoles = participantRoleLoader.loadAllExistingRoles();
        // Keys rely on equals and hashCode of IParticipantRole; if two stored entities give equal
        // roles, the later one in the loaded collection wins.
        Map<IParticipantRole, ParticipantRole> existingRolesString = new HashMap<IParticipantRole, ParticipantRole>(existingRoles.size());

        for (ParticipantRole participantRole : existingRoles) {
            try {
                existingRolesString.put(participantRole.getRole(), participantRole);
            }
            catch (InfrastructureException infrastructureException) {
                // Only a ClassNotFoundException cause is logged, but in every failing case the
                // entity is left out of the map, so a request for that role creates a new entity
                // below.
                if (infrastructureException.getCause() instanceof ClassNotFoundException) {
                    // wrong DataBase State
                    logger.error(String.format("Wrong DataBase State: unable to convert value %s to IParticipantRole",
                        participantRole));
                }
            }
        }

        // - If the role exists return the existing one;
        if (existingRolesString.containsKey(role)) {
            return existingRolesString.get(role);
        }

        // - Otherwise, create a new ParticipantRole;
        ParticipantRole participantRole = new ParticipantRole(role);
        participantRolePersister.persist(participantRole);
        return participantRole;
    }

    // Operators setters.

    @Override
    public void setParticipantRolePersister(Persister participantRolePersister) {
        this.participantRolePersister = participantRolePersister;
    }

    @Override
    public void setParticipantRoleLoader(IParticipantRoleLoader participantRoleLoader) {
        this.participantRoleLoader = participantRoleLoader;
    }

    // Other setters.

    /**
     * Sets DAO to use.
     *
     * @param dao DAO
     */
    public void setDao(DAO<ParticipantRole> dao) {
        this.dao = dao;
    }
}
