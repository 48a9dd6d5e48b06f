/*
 * Adds two aspects to any grid cell whose object is a DomainObject: a TEXT presentment type and a
 * transformation that replaces the displayed text with the string from DomainObjectConversionUtil.
 * Cells holding null or any other type get no aspect from this evaluator.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This evaluator is responsible for converting initial value if it is an instance of {@link DomainObject}.
 * <p>
 * Use it to avoid displaying domain object's {@link Object#toString()} representation in Grid Component.
 */
public class DomainObjectToStringCellAspectsEvaluator implements ICellAspectsEvaluator {

	/**
	 * Field injection happens only when Spring creates or configures this evaluator; otherwise the
	 * field stays null and transform fails when it is called.
	 */
	@Autowired
	private DomainObjectConversionUtil	domainObjectConversionUtil;

	@Override
	public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
		final Object obj = analyzableObject.getCell().getObject();

		if (obj instanceof DomainObject) {
			targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
			targetStore.add(new TransformativeAspect(new ITransformation() {
				@Override
				public String transform(String initialData) {
					// Uses the object captured in evaluate rather than rereading the cell, and
					// ignores initialData.
					return domainObjectConversionUtil.convertDomainObjectToString((DomainObject) obj);
				}
			}));
		}
	}
}
