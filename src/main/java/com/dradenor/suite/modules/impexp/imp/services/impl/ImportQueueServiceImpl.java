/*
 * Keeps a database-backed queue of import jobs: the mode given to the constructor chooses check
 * jobs (CHECK) or store jobs (any other value), and with that the DAO and the job class used to
 * look up persister, updater and deleter services. New jobs take increasing order positions from
 * an in-memory counter that init seeds from the highest stored orderPosition. If init has not run,
 * the first position handed out is 1. Saving and each single removal flush the DAO at once.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportCheckJob;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJob;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStoreJob;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.mutable.MutableLong;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates import jobs and stores them in the corresponding queue
 */
public class ImportQueueServiceImpl<JobType extends ImportProcessJob> implements IImportQueueService {

    private Logger log = Log.getLogger(ImportQueueServiceImpl.class);

    private DAO<JobType> dao;

    @Autowired
    NServiceRegister nServiceRegister;

    public static final int CHECK = 1;
    public static final int IMPORT = 2;

    private int mode;
    
    /**
     * Shared by init and calculatePosition. Both lock on it, so a reseed and an increment never
     * interleave.
     */
    private final MutableLong lastGeneratedPosition = new MutableLong(0);

    /**
     * Load last generated position from DB
     */
    public void init() {
        synchronized(lastGeneratedPosition) {
            // Reset first so that, if the query below throws, the counter stays at 0 rather than
            // keeping a stale value.
            lastGeneratedPosition.setValue(0);
            DetachedCriteria criteria = dao.getDetachedCriteria();
            // The max projection yields at most one value. An empty list or a null maximum both
            // leave the counter at 0; with a stored maximum of 41 the next job gets 42. The cast
            // assumes orderPosition is mapped as a Long.
            criteria.setProjection(Projections.max("orderPosition"));
            List jobs = dao.findByCriteria(criteria);
            Object lastProcessedRecord = null;
            if(CollectionUtils.isNotEmpty(jobs)) {
                lastProcessedRecord = jobs.get(0);
            }
            lastGeneratedPosition.setValue(lastProcessedRecord != null ? (Long)lastProcessedRecord : 0);
        }
    }


    public ImportQueueServiceImpl(int mode) {
        this.mode = mode;
        // The DAO is fixed per instance by the mode, so one instance only ever queries one kind of
        // job.
        this.dao = createDaoByMode();
    }

    private DAO<JobType> createDaoByMode() {
        return (DAO<JobType>) DAOImpl.createDAO(getJobClass());
    }

    private Class<JobType> getJobClass() {
        return (Class<JobType>) ((this.mode == CHECK) ? ImportCheckJob.class : ImportStoreJob.class);
    }

    @Override
    public IProcessRecord createNewImportJob(Import imp) {
        // The job is only built here, not stored; the caller must pass it to saveImportJob. Its
        // position is used up even if it is never saved, which leaves a gap in the order.
        ImportProcessJob importProcessJob = (this.mode == CHECK) ? new ImportCheckJob() : new ImportStoreJob();
        Long position = calculatePosition();

        importProcessJob.setImportObj(imp);
        importProcessJob.setOrderPosition(position);
        
        return importProcessJob;
    }

    @Override
    public List<IProcessRecord> findImportJob(Import imp) {
        org.hibernate.criterion.DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add(Restrictions.eq("importObj", imp));
        List<IProcessRecord> result = (List<IProcessRecord>)dao.findByCriteria(criteria);
        // Callers get an empty list, never null, when no job refers to the import.
        return CollectionUtils.isNotEmpty(result) ? result : new ArrayList<IProcessRecord>();
    }

    private Long calculatePosition() {
        Long position = null;
        // Incrementing and reading under one lock means no two jobs get the same position.
        synchronized(lastGeneratedPosition) {
            lastGeneratedPosition.increment();
            position = lastGeneratedPosition.longValue();
        }
        return position;
    }

    @Override
    public void saveImportJob(IProcessRecord processRecord) {
        // The assert only runs with assertions enabled; otherwise a wrong type fails with
        // ClassCastException on the cast.
        assert(processRecord instanceof ImportProcessJob);
        ImportProcessJob importProcessJob = (ImportProcessJob)processRecord;

        // isNew decides between insert and update, and both services are looked up by the mode's
        // job class.
        if(importProcessJob.isNew()) {
            final Persister persister = nServiceRegister.getService(getJobClass(), Persister.class);
            persister.persist(importProcessJob);
        }
        else {
            final Updator updator = nServiceRegister.getService(getJobClass(), Updator.class);
            updator.update(importProcessJob);
        }

        dao.flush();
    }

    @Override
    public void removeImportJobFromQueue(Import imp) {
        List<IProcessRecord> importJobs = findImportJob(imp);
        removeImportJobFromQueue(importJobs);
    }

    @Override
    public void removeImportJobFromQueue(IProcessRecord processRecord) {
        assert(processRecord instanceof ImportProcessJob);
        ImportProcessJob importProcessJob = (ImportProcessJob)processRecord;
        // The deleter is looked up by the job's runtime class, not by the mode's job class.
        Deleter del = nServiceRegister.getService(importProcessJob.getClass(), Deleter.class);
        del.delete(importProcessJob);
        dao.flush();
    }

    @Override
    public void removeImportJobFromQueue(List<IProcessRecord> processRecords) {
        // Each job is deleted and flushed on its own; an empty list does nothing.
        for(IProcessRecord processRecord : processRecords) {
            removeImportJobFromQueue(processRecord);
        }
    }
    
}
