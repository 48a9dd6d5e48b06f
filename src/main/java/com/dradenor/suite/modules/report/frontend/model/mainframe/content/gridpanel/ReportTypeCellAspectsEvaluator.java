/*
 * Adds a transformation aspect to grid cells in the "abstractReport#reportType" column. The cell's
 * stored class name is then shown as a translated abbreviation and translated name, joined by
 * StringsUtil.representTwoStringsWithComma. Cells in other columns get no aspect. evaluate only
 * registers the transformation. The conversion happens later, when the grid applies the aspect to
 * the cell's text, and it uses the two injected beans at that point.
 */
package com.dradenor.suite.modules.report.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.utils.StringsUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shows the report type column as the translated abbreviation and name of the report class.
 */
class ReportTypeCellAspectsEvaluator<R extends Report> implements ICellAspectsEvaluator {
	
	@Autowired
	private IReportRegistryUtil reportRegistryUtil;
	
	@Autowired
	private ITranslationProvider translationProvider;
	
	public ReportTypeCellAspectsEvaluator() {}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see
	 * com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator#evaluate
	 * (com
	 * .dradenor.suite.view.model.components.grid.representation.data.ICellData,
	 * com.dradenor.suite.view.model.components.grid.representation.aspect
	 * .store . IMAspectsStore)
	 */
	@SuppressWarnings("serial")
	@Override
	public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
		// Putting the constant first means a null column identifier simply fails the match and
		// does not throw.
		if ("abstractReport#reportType".equals(analyzableObject.getColumn().getColumnIdentifier())) {
			targetStore.add(new TransformativeAspect(new ITransformation() {
				
				public String transform(String initialData) {
					// The anonymous transformation calls back into this instance, so it depends on
					// this evaluator's injected registry and translation beans.
					return getReportTypeColumnPresentation(initialData);
				}
			}));
		}
	}
	
	/**
	 * Gets the report type column presentation
	 * 
	 * @param initialData
	 *            name of the report class
	 * @return translated abbreviation and name, or <code>null</code> for blank input
	 */
	private String getReportTypeColumnPresentation(String initialData) {
		// Null or blank cell text gives null and skips any class lookup.
		if (StringUtil.isNullOrBlank(initialData)) {
			return null;
		}
		
		Class<R> reportClass;
		try {
			// The text must be a fully qualified class name. The cast is unchecked, so a class
			// outside R is not rejected here.
			reportClass = (Class<R>) Class.forName(initialData);
		} catch (ClassNotFoundException e) {
			// The exception is unchecked (the method declares no throws clause), so a stored name
			// that does not resolve to a class fails the rendering of that cell.
			throw new InfrastructureException(e);
		}
		// The registry entry is used without a null check, so the class must be registered.
		IReportRegistryEntry reportRegistryEntry = reportRegistryUtil
				.getReportRegistryEntryByReportClass(reportClass);
		
		// The second translation uses the registry entry's class name as its translation key. For
		// an entry of class a.b.XReport, the output joins the translation of its abbreviation key
		// with the translation of "a.b.XReport".
		return StringsUtil.representTwoStringsWithComma(
				translationProvider.getTranslation(reportRegistryEntry.getAbbreviationKey()),
				translationProvider.getTranslation(reportRegistryEntry.getReportClass().getName()));
	}
}
