/*
 * Loads a measure's lazy associations on demand, inside read-only transactions, and returns the
 * same instance the caller passed in. Most methods first reattach the detached measure through the
 * inherited DAO and then initialize the associations the caller needs: projects with their
 * calculations, the template, the scope collections or the activities with their participants. A
 * projection query reads the stored time status by id, and a separate method reattaches a measure
 * only when it is not new.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class MctMeasureLoaderImpl extends DOLoaderImpl<MctMeasure> {

    /**
     * The domain class is handed to the base loader, which supplies the DAO used by every method
     * here.
     */
    public MctMeasureLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    public MctMeasure loadMctMeasureProject(MctMeasure measure) {
        // Reattaching comes first so that the project and old-project associations below are
        // initialized through the current session.
        getDAO().reassociate(measure);
        getDAO().initialize(measure.getProject());
        // A measure may have no project, so its calculation is initialized only when one is set;
        // the old project is handled the same way.
        if (measure.getProject() != null) {
            getDAO().initialize(measure.getProject().getCalculation());
        }
        getDAO().initialize(measure.getOldProject());
        if (measure.getOldProject() != null) {
            getDAO().initialize(measure.getOldProject().getCalculation());
        }
        return measure;
    }

    @Transactional(readOnly = true)
    public MctMeasure loadMctMeasureType(MctMeasure measure) {
        // Only the type is reassociated here, not the measure itself.
        getDAO().reassociate(measure.getType());
        return measure;
    }

    @Transactional(readOnly = true)
    public MctMeasure loadMctActionTemplate(MctMeasure measure) {
        // A transient measure is not reattached, but its template is still initialized.
        if (!getDAO().isTransient(measure)) {
            getDAO().reassociate(measure);
        }
        getDAO().initialize(measure.getTemplate());
        return measure;
    }

    @Transactional(readOnly = true)
    public MctMeasure loadMctMeasureScopes(MctMeasure measure) {
        getDAO().reassociate(measure);
        // The four scope collections are initialized one after another on the reattached measure.
        getDAO().initialize(measure.getSuppliers());
        getDAO().initialize(measure.getCategories());
        getDAO().initialize(measure.getRegions());
        getDAO().initialize(measure.getOrganizations());
        return measure;
    }

    @Transactional(readOnly = true)
    public void loadMctMeasureActivies(MctMeasure measure) {
        getDAO().reassociate(measure);
        if (measure != null) {
            Set<MctActivity> activities = measure.getActivities();
            // Each activity's participants are loaded through a loader created here for this call.
            MctActivityLoaderImpl activityLoader = new MctActivityLoaderImpl(MctActivity.class);
            for (final MctActivity activity : activities) {
                activityLoader.loadMctActivityParticipants(activity);
            }
        }
    }

    /**
     * Reads only the timeStatus column by id, so the value comes from the database rather than
     * from the measure instance. If no row has that id, get(0) throws.
     */
    public MctTimeStatus loadTimeStatus(MctMeasure measure) {
        DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
        criteria.add(Restrictions.idEq(measure.getId()));
        // With this projection each result row is a single time status value, so the list holds
        // time statuses rather than measures.
        criteria.setProjection(Projections.property("timeStatus"));

        List<MctTimeStatus> resultList = getDAO().findByCriteria(criteria);
        return resultList.get(0);
    }

    @Transactional(readOnly = true)
    public MctMeasure reassociate(MctMeasure measure) {
        // A new measure is returned untouched; only existing ones are reassociated.
        if (!measure.isNew()) {
            getDAO().reassociate(measure);
        }
        return measure;
    }

}
