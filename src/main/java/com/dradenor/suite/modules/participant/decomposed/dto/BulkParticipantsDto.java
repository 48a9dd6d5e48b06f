/*
 * Groups several participant-supporting objects so they can be handled as one bulk object. Its
 * entity name is taken from the contained objects, and it creates no virtual object.
 */
package com.dradenor.suite.modules.participant.decomposed.dto;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.util.HashSet;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Bulk loading DTO.
 * 
 */
public class BulkParticipantsDto extends DomainObject implements IBulkDTO<IDomainObject>, IParticipantsSupport {

    /**
     * Starts empty; the setter replaces it by reference and may leave it null, which getEntityName
     * tolerates.
     */
    private Set<IParticipantsSupport> bulkObjects = new HashSet<>();

    public Set<IParticipantsSupport> getBulkObjects() {
        return this.bulkObjects;
    }

    public void setBulkObjects(Set<IParticipantsSupport> bulkObjects) {
        this.bulkObjects = bulkObjects;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEntityName() {
        // CollectionUtils.isEmpty treats null as empty. Otherwise the name comes from whichever
        // element the HashSet yields first, which is arbitrary if the elements have different
        // entity names.
        if (CollectionUtils.isEmpty(this.bulkObjects)) {
            return super.getEntityName();
        } else {
            return this.bulkObjects.iterator().next().getEntityName();
        }
    }

    /**
     * @return always {@code null}, no virtual object is created for bulk objects
     */
    public IParticipantsSupport createVirtualObject() {
        return null;
    }
}
