/*
 * Builds the parameter form for a QuestionnaireDetailReport: a transparent layout holds a
 * single-column layout, which holds an extensible chapter with one required inquiry select bound
 * to the report's consideredInquiry. When the selection changes, the chosen inquiry is reloaded
 * through the loader registered for its class, and its master data is loaded. The loaded instance
 * then replaces the selection on the report. getForm returns only the outer layout, and the nested
 * controls are reached through it.
 */
package com.dradenor.suite.modules.report.frontend.model.component.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.report.domain.process.QuestionnaireDetailReport;
import com.dradenor.suite.modules.report.frontend.model.component.controls.CQuestionnaireDetailReportSingleSelect;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

public class QuestionnaireDetailReportParameterFormStrategy extends AbstractReportFormStrategy<QuestionnaireDetailReport> {

	/**
	 * Registry used to find the Loader for the selected inquiry's concrete class.
	 */
	@Autowired NServiceRegister nServiceRegister;
	
	@Override
	public Class forReportClass() {
		return QuestionnaireDetailReport.class;
	}
	
	
	@Override
	public List<CMControl> getForm() {	
		List<CMControl> resultList = new ArrayList<>();
		
		CMTransparentLayout transparentLayoutBO = new CTransparentLayoutImpl();		
		transparentLayoutBO.setLabelKey("subtab.report.parameter.bo.title");		
		resultList.add(transparentLayoutBO);
		
		CMSingleColumnLayout<CMControl> controlsContainerBO = new CSingleColumnLayoutImpl();		
		transparentLayoutBO.addControl(controlsContainerBO);
		
		CMExtensibleControlsChapter<CMControl> chapterBO = new CExtensibleControlsChapterImpl();		
		controlsContainerBO.addControl(chapterBO);	
		
		
				
		CEntitySingleSelect singleSelect = new CQuestionnaireDetailReportSingleSelect();		
		singleSelect.setModel(new PropertyModel(getReport(), "consideredInquiry"));
		singleSelect.setLabelKey("report.consideredInquiry.signleselect.title");
		singleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// The selection is read back from the report. A cleared (null) selection is left
				// untouched.
				IInquiry selectedInquiry = getReport().getConsideredInquiry();
				if (selectedInquiry != null) {
					// Reload the selected inquiry together with its master data
					Loader loader = nServiceRegister.getService(selectedInquiry.getClass(), Loader.class);
					// The loader found for this class is later cast to MasterDataLoader, so it
					// must implement that interface too.
					AbstractInquiry inquiry = (AbstractInquiry) loader.load(selectedInquiry.getId());
					((MasterDataLoader) loader).loadMasterData(inquiry);
					// The IInquiry cast relies on the loaded object being a concrete inquiry; the
					// select's getValueById unwraps values in the same way.
					getReport().setConsideredInquiry((IInquiry) inquiry);
				}
			}
		});
		// Immediate processing makes the reload run as soon as the selection changes.
		singleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		chapterBO.addControl(singleSelect);
				
		singleSelect.setRequired(true);

		return resultList;
	}

}
