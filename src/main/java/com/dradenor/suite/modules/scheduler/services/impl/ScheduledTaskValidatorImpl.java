/*
 * Validates ScheduledTask objects by adding a case-insensitive uniqueness check on the task name
 * in front of the base DOValidatorImpl checks.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class ScheduledTaskValidatorImpl extends DOValidatorImpl<ScheduledTask> {

    private DAO<ScheduledTask> dao;

    /**
     * Takes the DAO from the caller; the no-argument constructor builds its own DAO for
     * ScheduledTask.
     */
    public ScheduledTaskValidatorImpl(DAO<ScheduledTask> dao) {
        this.dao = dao;
    }

    public ScheduledTaskValidatorImpl() {
        this.dao = DAOImpl.createDAO(ScheduledTask.class);
    }

    ;

    protected void checkUniqueLogin(ScheduledTask scheduledTask) throws UniqueFieldException {

        DetachedCriteria detachedCriteria = dao.getDetachedCriteria();

        detachedCriteria.createAlias("scheduledTaskForUpdate", "scheduledTaskForUpdate");

        // Compares the task's name with the name on the joined scheduledTaskForUpdate, ignoring
        // case: with "Nightly" stored, saving another task named "nightly" throws.
        detachedCriteria.add(Property.forName("scheduledTaskForUpdate.name").eq(scheduledTask.getName()).ignoreCase());

        // For a new task the id is null, so there is no task of its own to exclude.
        if (scheduledTask.getId() != null) {
            detachedCriteria.add(Restrictions.not(Restrictions.idEq(scheduledTask.getId())));
        }

        List<ScheduledTask> scheduledTaskList = dao.findByCriteria(detachedCriteria);

        // Any match left after the task's own row is excluded throws UniqueFieldException.
        if (!scheduledTaskList.isEmpty()) {
            throw new UniqueFieldException(new TranslatableLabel("exception.business.unique.field.scheduledTask.name"));
        }
    }

    @Override
    public void validate(ScheduledTask domainObject) throws ValidationBusinessException {
        // The uniqueness check runs first, so a name clash is reported before any base validation
        // error.
        checkUniqueLogin(domainObject);
        super.validate(domainObject);
    }
}
