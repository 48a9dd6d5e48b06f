package com.dradenor.suite.kernel.domain;

import java.util.Date;

/**
 * Interface for domain objects that store creation date.
 */
public interface CreationDateAware {

    /**
     * Returns date of entity creation
     *
     * @return date
     */
    Date getCreationDate();

    /**
     * @param creationDate the date to set
     */
    void setCreationDate(Date creationDate);
}
