/*
 * Runs a bulk action over a set of domain objects one at a time through the configured
 * IBulkActionService, recording each object's success or failure in a BulkActionResult. When no
 * objects were set, or the set is empty, the service first builds them from the bulk DTO. A
 * failure on one object is logged and recorded without stopping the rest.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Bulk processor for domain objects, that executes specific bulk actions of the corresponding IBulkActionService and
 * returns BulkActionResult results
 * <p/>
 */
public final class BulkActionProcessorImpl<BO extends IDomainObject, BDTO extends IReference>
        implements IBulkActionProcessor<BO, BDTO> {

    IBulkActionService bulkActionService;
    private Set<BO> bulkObjects = new HashSet<BO>();

    protected BDTO bulkDTO;
    /**
     * Counts both successful and failed objects, so after process it equals the number handled; it
     * is never reset between process calls.
     */
    private Integer finishedBulkObjectsCount = 0;

    private Logger log = Log.getLogger(BulkActionProcessorImpl.class);

    public BulkActionProcessorImpl() {
    }

    @Override
    public Set<BO> getBulkObjects() {
        return bulkObjects;
    }

    @Override
    public void setBulkObjects(Set<BO> bulkObjects) {
        this.bulkObjects = bulkObjects;
    }

    @Override
    public void setInitialObject(Object object) {
        // Passes the current bulkDTO straight to the service, so setBulkDTO and
        // setBulkActionService should come before this call.
        bulkActionService.setInitialObject(object, bulkDTO);
    }

    @Override
    public BDTO getBulkDTO() {
        return bulkDTO;
    }

    @Override
    public void setBulkDTO(BDTO bulkDTO) {
        this.bulkDTO = bulkDTO;
    }

    @Override
    public void setBulkActionService(IBulkActionService bulkActionService) {
        this.bulkActionService = bulkActionService;
    }

    @Override
    public IBulkActionService getBulkActionService() {
        return bulkActionService;
    }

    @Override
    public Integer getFinishedBulkObjectsCount() {
        return finishedBulkObjectsCount;
    }

    @Override
    public BulkActionResult process() {

        assert bulkActionService != null;

        BulkActionResult bulkActionResult = new BulkActionResult();

        assert bulkObjects != null || bulkDTO != null;

        // Null and empty are treated alike; the prepared set replaces the field, so getBulkObjects
        // returns it afterwards.
        if (bulkObjects == null || bulkObjects.size() == 0) {
            bulkObjects = bulkActionService.prepareBulkObjects(bulkDTO);
        }

        assert bulkObjects != null;

        // Exceptions from processBulkObject are caught per object, so with three objects where the
        // second throws, the result holds two successes and one failure and the count reaches
        // three.
        for (Object bulkObject : bulkObjects) {
            try {
                bulkActionService.processBulkObject((IDomainObject) bulkObject, bulkDTO);
                bulkActionResult.addSuccessResult((IDomainObject) bulkObject);
                finishedBulkObjectsCount++;
            } catch (Exception e) {
                log.error("Bulk action process error:", e);
                finishedBulkObjectsCount++;
                bulkActionResult.addUnsuccessfulResult((IDomainObject) bulkObject, e);
            }
        }

        return bulkActionResult;
    }
}
