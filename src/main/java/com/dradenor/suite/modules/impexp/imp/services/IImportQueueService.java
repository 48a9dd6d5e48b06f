package com.dradenor.suite.modules.impexp.imp.services;

import com.dradenor.suite.modules.impexp.imp.domain.Import;

import java.util.List;

/**
 * Main queue work layer
 */
public interface IImportQueueService {

    /**
     * <p>Creates a new import job for the given import.</p>
     *
     * @param importObj
     * @return
     */
    IProcessRecord createNewImportJob(Import importObj);

    /**
     * <p>Entry point to find import jobs by object</p>
     *
     * @param importObj
     * @return
     */
    List<IProcessRecord> findImportJob(Import importObj);

    /**
     * <p>Will try to save or update this object.</p>
     *
     * @param job
     */
    void saveImportJob(IProcessRecord job);

    /**
     * <p>
     *     Look job to remove</p>
     *     <p>
     *
     *     As a difference from the next methods this one finds the job and remove even if there is some restrictions
     *     </p>
     *
     * @param job
     */
    void removeImportJobFromQueue(IProcessRecord job);


    /**
     * <p>Main method to remove jobs from the queue, depends from state of the job</p>
     *
     * @param jobs
     */
    void removeImportJobFromQueue(List<IProcessRecord> jobs);

    /**
     * Look import to remove
     *
     * @param importObj
     */
    void removeImportJobFromQueue(Import importObj);
}
