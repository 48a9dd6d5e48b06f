/*
 * Supplies a measure's executed-tasks sub tab with the notifications already sent for it.
 * getSentNotifications runs one criteria query over notifications whose dynamic reference points
 * either at the measure in the form panel or at any activity of that measure. It then asks the DAO
 * to initialize each result's template before returning the list.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.notification.NotificationStatus;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowExecutedTasksSubTab;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class MctWorkflowExecutedTasksSubTab extends WorkflowExecutedTasksSubTab {

    /**
     * Notification DAO created once per sub tab instance and used for both the query and the
     * template initialization.
     */
    private DAO<Notification> dao = DAOImpl.createDAO(Notification.class);

    @Override
    protected Collection<Notification> getSentNotifications() {
        // The form panel's object must be the measure; its id drives both the direct match and the
        // activity subquery.
        IDomainObject measure = (IDomainObject) getFormPanel().getObject();

        // subselect activity ids
        DetachedCriteria criteriaForMeasureActivityIds = DetachedCriteria.forClass(MctActivity.class);
        criteriaForMeasureActivityIds.add(Restrictions.eq("measure.id", measure.getId()));
        criteriaForMeasureActivityIds.setProjection(Projections.id());

        DetachedCriteria criteriaForNotifications = dao.getDetachedCriteria();
        criteriaForNotifications.add(Restrictions.eq("status", NotificationStatus.SENT));
        // Each branch matches the id together with the class name, since the class name tells
        // which kind of object the id belongs to. For example, measure 7 with activities 11 and 12
        // keeps references (7, MctMeasure) and (11 or 12, MctActivity).
        criteriaForNotifications.add(Restrictions.or(
                Restrictions.and(
                        Restrictions.eq("dynamicReference.domainObjectId", measure.getId()),
                        Restrictions.eq("dynamicReference.domainObjectClassName", MctMeasure.class.getName())),
                Restrictions.and(
                        Property.forName("dynamicReference.domainObjectId").in(criteriaForMeasureActivityIds),
                        Restrictions.eq("dynamicReference.domainObjectClassName", MctActivity.class.getName()))));
        criteriaForNotifications.add(AdvancedRestrictions.in("dynamicReference.domainObjectClassName",
                Arrays.asList(MctMeasure.class.getName(), MctActivity.class.getName())));
        // Returns each notification once, even when the query rows repeat it.
        criteriaForNotifications.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        List<Notification> notificationList = dao.findByCriteria(criteriaForNotifications);

        for (Notification notification : notificationList) {
            dao.initialize(notification.getTemplate());
        }

        return notificationList;
    }


}
