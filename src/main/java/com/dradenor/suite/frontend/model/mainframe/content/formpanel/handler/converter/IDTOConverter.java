package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.IOperator;
import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * A converter used by the DO and DTO handlers in order to convert them in both sides.
 */
public interface IDTOConverter<DO extends IDomainObject, DTO extends IReference> extends IOperator {

    /**
     * Receives the target object to fill as well as the source; both directions take an existing
     * instance.
     */
    public DO convertToDomainObject(DTO dto, DO domainObject);
    public DTO convertToDTO(DO domainObject, DTO dto);
}
