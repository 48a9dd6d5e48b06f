/*
 * Declares a domain object box over a reference to a rating whose control container setup does
 * nothing, so the box adds no controls of its own.
 */
package com.dradenor.suite.modules.rating.dto.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public class EvaluationFinishInitiateReferenceBox extends DtoAbstractDomainObjectBox<ObjectReference<Rating>> {

    @Override
    protected void initControlContainer() {
    }
}
