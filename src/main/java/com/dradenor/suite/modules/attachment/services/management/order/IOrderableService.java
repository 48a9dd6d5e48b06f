/*
 * Supplies the next order number for a document among documents sharing its owner.
 */
package com.dradenor.suite.modules.attachment.services.management.order;

import com.dradenor.suite.modules.attachment.domain.Document;

public interface IOrderableService {

    Integer getNextOrderNum(Document forObject);

}
