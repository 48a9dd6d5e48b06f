/*
 * Loads, saves and deletes responsibility areas through one DAO, and builds new unsaved areas for
 * the edit screens. The load, save and delete methods are transactional. The two create methods
 * only build objects in memory, and nothing reaches the database until save is called with the
 * result. loadResponsibilityAreaForEdit loads every association a screen needs while its read-only
 * transaction is still open, so the returned area can be used after that transaction ends.
 */
package com.dradenor.suite.modules.resparea.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;

import org.hibernate.Hibernate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loads, saves and deletes responsibility areas and makes new ones prefilled for a screen.
 */
public class ResponsibilityAreaServiceImpl {

    private final DAO<ResponsibilityArea> dao = DAOImpl.createDAO(ResponsibilityArea.class);

    @Transactional(readOnly = true)
    public ResponsibilityArea load(IdEntity entity) {
        // The IdEntity supplies only the id; the entity itself is fetched fresh from the DAO.
        return dao.load(entity.getId());
    }

    /**
     * Loads the area with its type, person and scope collections, for editing outside the session.
     */
    @Transactional(readOnly = true)
    public ResponsibilityArea loadResponsibilityAreaForEdit(IdEntity entity) {
        ResponsibilityArea area = dao.load(entity.getId());
        // Hibernate.initialize loads each proxy or collection now, inside the transaction. An
        // association left out of this list and read after the transaction ends would need a live
        // session and fail.
        Hibernate.initialize(area.getType());
        Hibernate.initialize(area.getInternalPerson());
        Hibernate.initialize(area.getSuppliers());
        Hibernate.initialize(area.getMaterialGroups());
        Hibernate.initialize(area.getOrganizations());
        Hibernate.initialize(area.getRegions());
        return area;
    }

    @Transactional
    public void save(ResponsibilityArea area) {
        // isNew picks between insert and update. A new area goes through persist, and any other
        // area goes through update.
        if (area.isNew()) {
            dao.persist(area);
        } else {
            dao.update(area);
        }
    }

    @Transactional
    public void delete(ResponsibilityArea area) {
        dao.delete(area);
    }

    /**
     * New area of the current user's internal person, covering the given master data object.
     */
    public ResponsibilityArea createNewWithPrefilledCurrentAccount(BasicEntity object) {
        ResponsibilityArea area = new ResponsibilityArea();
        // The person is set only when the current user's person is an InternalPerson. For any
        // other person the area stays without one.
        if (CurrentUser.get().getPerson() instanceof InternalPerson) {
            area.setInternalPerson((InternalPerson) CurrentUser.get().getPerson());
        }
        // The class is taken from DomainObjectUtil.getPersistentClass and not from
        // object.getClass(). Only the first matching branch adds the object. An object of none of
        // the four types leaves every scope collection of the new area empty, so the area then has
        // a person but no scope.
        Class objectClass = DomainObjectUtil.getPersistentClass(object);
        if (Supplier.class.isAssignableFrom(objectClass)) {
            area.getSuppliers().add((Supplier) object);
        } else if (MaterialGroup.class.isAssignableFrom(objectClass)) {
            area.getMaterialGroups().add((MaterialGroup) object);
        } else if (Organization.class.isAssignableFrom(objectClass)) {
            area.getOrganizations().add((Organization) object);
        } else if (Region.class.isAssignableFrom(objectClass)) {
            area.getRegions().add((Region) object);
        }
        return area;
    }

    /**
     * Builds an area for the given person with no scope and no type. It is not saved here, and a
     * null person is stored as given.
     */
    public ResponsibilityArea createNewWithPrefilledUser(InternalPerson person) {
        ResponsibilityArea area = new ResponsibilityArea();
        area.setInternalPerson(person);
        return area;
    }
}
