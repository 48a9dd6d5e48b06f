package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;

import java.util.Date;

/**
 * Specialized functional interface for loading generic {@link IHistorizable} object
 */
public interface HistorizableLoader<H extends IHistorizable> extends Loader<H>{

    /**
     * Load last released object by ID. This method **MUST** be implemented
     * to load and initialize all objects to satisfy {@link IHistorizable}
     * object impl.
     *
     * @param id the ID of the object
     * @return the instance of object
     * @throws NoSuchObjectException if object was not found
     */
    H loadLastReleased(Long id) throws NoSuchObjectException;

    /**
     * Load object version on particular date. This method **MUST** be implemented
     * to load and initialize all objects to satisfy {@link IHistorizable}
     * object impl.
     *
     * @param id the ID of the object
     * @return the instance of object
     * @throws NoSuchObjectException if object was not found
     */
    H loadOnDate(Long id, Date onDate) throws NoSuchObjectException;
}
