/*
 * Grid cell representer whose evaluator adds, for cells in the scopeSuppliers column, a
 * transformative aspect that renders the row inquiry's supplier through QLFScopeTransformation;
 * cells in other columns get no aspect.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class BulkQLFUpdateInquiryParticipantsCellRepresenter extends CellRepresenter {
    
    private static final String SCOPE_SUPPLIERS = "scopeSuppliers";

    public BulkQLFUpdateInquiryParticipantsCellRepresenter(final DomainObjectConversionUtil domainObjectConversionUtil) {
	super(new ICellAspectsEvaluator() {
	    @Override
	    public void evaluate(ICellData analyzableObject,
		    IMAspectsStore targetStore) {
		String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
		// The row object is cast to AbstractInquiry for every cell, before the column is checked,
		// so each row must hold one.
		AbstractInquiry inquiry = (AbstractInquiry) analyzableObject.getRow().getObject();
		
		if (columnIdentifier.equals(SCOPE_SUPPLIERS)) {
		    // Uses the inquiry's single supplier, with the conversion utility captured from the
		    // constructor.
		    targetStore.add(new TransformativeAspect(new QLFScopeTransformation(domainObjectConversionUtil, inquiry.getSupplier())));
		}
	    }
	});
    }

}
