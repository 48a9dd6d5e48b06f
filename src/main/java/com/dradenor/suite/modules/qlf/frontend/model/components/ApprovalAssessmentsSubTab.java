/*
 * Shows the inquiries of an Approval, both assessments and registrations, in a grid built from the
 * inquiry objects and configured by injected settings. initControlContainer sets the title, builds
 * the layout and calls getAssessmentGrid. That method turns the configured column ids into
 * property paths, sorts by the column whose id contains "#name", strips brackets from supplier
 * scope cells and routes row opening to a form panel chosen by inquiry type. visibleColumns and
 * modulePrefix must be injected before initControlContainer runs, and isContainData later reads
 * the grid it creates.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridOrder;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultHibernateDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapperWrap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Required;

public class ApprovalAssessmentsSubTab extends AbstractBasicEntitySubTab<Approval> {

	@Resource(name = "nServiceRegister")
	private NServiceRegister nServiceRegister;

	private IMetaDataSource dataSource;

	/**
	 * Grid column ids in which '#' separates the parts, such as "inquiry#supplier#name". The part
	 * before the first '#' is dropped to form the object property path.
	 */
	protected List<String> visibleColumns;

	/**
	 * Appended to the translation keys for the title and the grid caption; a null value yields the
	 * literal text "null" in those keys.
	 */
	protected String modulePrefix;

	/**
	 * Form panel used to open selected Assessment rows; when it is null they open through the
	 * default openAndEditReferencedDomainObjectInNextTab.
	 */
	private String assessmentFormPanelName;

	private String registrationFormPanelName;
	
	/**
	 * Replaced by a new grid in initControlContainer, so a value set through the setter matters to
	 * isContainData only until then.
	 */
	private CGridImpl assessmentsGrid;

	public void setRegistrationFormPanelName(String registrationFormPanelName) {
		this.registrationFormPanelName = registrationFormPanelName;
	}

	public void setAssessmentsGrid(CGridImpl assessmentsGrid) {
		this.assessmentsGrid = assessmentsGrid;
	}

	public void setModulePrefix(String moduleName) {
		this.modulePrefix = moduleName;
	}

	public ApprovalAssessmentsSubTab() {
		super(new TranslatableLabel("subtab.ratings"));
	}

	/**
	 * @param theDataSource
	 *            the dataSource to set
	 */
	@Required
	public void setDataSource(IMetaDataSource theDataSource) {
		// Checked only when assertions are enabled; otherwise a null is stored.
		assert theDataSource != null;
		this.dataSource = theDataSource;
	}

	/**
	 * @param theVisibleColumns
	 *            the visibleColumns to set
	 */
	@Required
	public void setVisibleColumns(List theVisibleColumns) {
		// Raw List: every element must be a String, or the loops in getAssessmentGrid throw
		// ClassCastException.
		this.visibleColumns = theVisibleColumns;
	}

	@Override
	protected void initControlContainer() {

		// Here modulePrefix is appended after the pattern is formatted, whereas the caption below
		// appends it to the pattern before formatting.
		setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.inquries.%s.") + modulePrefix));

		CMSingleColumnLayout<CMControl> controlContainer = new CSingleColumnLayoutImpl();
		CMAutoControlsContainer nestedContainer = new CTransparentLayoutImpl();
				
		controlContainer.addControl(nestedContainer);

		assessmentsGrid  = new CGridImpl();
		assessmentsGrid.setEntityIconName("qlfAssessment");
		assessmentsGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "inquiries"));
		nestedContainer.addControl(assessmentsGrid);

		// Built once; the anonymous Model returns this same IGrid instance on every getObject
		// call.
		final IGrid gridModel = getAssessmentGrid();

		assessmentsGrid.setModel(new Model<IGrid>() {

			@Override
			public IGrid getObject() {
				return gridModel;
			}

		});

		assessmentsGrid.setCaption(new TranslatableLabel(getEntityFormattedLabel("formPanel.assessments.subtab.%s.label."
		        + modulePrefix)));

		setControlContainer(controlContainer);
	}

	private IGrid getAssessmentGrid() {
		Collection<IInquiry> inquiries = null;

		inquiries = getObject().getInquiries();

		List<String> visibleColumnsModified = new ArrayList<>();

		// The first pass derives property paths: "inquiry#supplier#name" becomes
		// "inquiry.supplier.name", and the text up to the first '.' is then cut, giving
		// "supplier.name". An id without '#', such as "name", is kept whole because indexOf
		// returns -1.
		for (String visibleColumn : visibleColumns) {

			String visibleColumnModified = visibleColumn.replaceAll("#", ".");
			visibleColumnsModified.add(visibleColumnModified.substring(visibleColumnModified.indexOf(".") + 1));
		}

		IObjectData iObjectData = ObjectDataConverter.createObjectData(inquiries,
		        visibleColumnsModified.toArray(new String[visibleColumnsModified.size()]));

		ObjectDataSource source = new ObjectDataSource(iObjectData);

		final DSGrid grid = new DSGrid(false, null, source);

		grid.setCaptionMapper(new PrefixCaptionMapperWrap("tableColumn."));

		List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();

		DefaultHibernateDSGridColumn column = null;

		// The second pass keeps the original '#' ids as grid column ids. The last id containing
		// "#name" becomes the sort column, so if "a#name" and "b#nameShort" both match, the later
		// one wins.
		for (String columnName : visibleColumns) {
			DefaultHibernateDSGridColumn dsGridColumn = new DefaultHibernateDSGridColumn(columnName);
			// Finishes each column's setup by hand before getDataSourceColumn is read for sorting
			// below.
			dsGridColumn.afterPropertiesSet();

			visibleGridColumns.add(dsGridColumn);

			if (columnName.contains("#name")) {
				column = dsGridColumn;
			}
		}

		// With assertions disabled, a missing "#name" column leaves column null, and the next
		// statement throws NullPointerException.
		assert column != null : "Default sorting column name is absent!";

		// The same data source column and false flag are given to the grid order here and to the
		// source's sort column below.
		DSGridOrder gridOrder = new DSGridOrder(new PropertyHibernateDataSourceOrder(
				(IPropertyHibernateDataSourceColumn) ((IDSGridColumn) column).getDataSourceColumn(), false));

		gridOrder.setGridColumn(column);

		grid.setOrder(gridOrder);

		source.setSortColumn((IPropertyHibernateDataSourceColumn) ((IDSGridColumn) column).getDataSourceColumn(), false);

		grid.setVisibleColumns(visibleGridColumns);
		grid.refresh();
		// In columns whose id contains "#scopeSuppliers", every '[' and ']' in a cell is replaced
		// by a space and the result is trimmed, so "[A, B]" shows as "A, B"; a null value stays
		// null.
		grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				if (analyzableObject.getColumn().getColumnIdentifier().contains("#scopeSuppliers")) {
					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(String initialData) {
							String result = null;
							if (initialData != null) {
								result = initialData.replace('[', ' ').replace(']', ' ').trim();
							}

							return result;
						}
					}));
				}

			}
		}));

		// Opens each selected row in turn: an Assessment goes to assessmentFormPanelName and a
		// Registration to registrationFormPanelName when those are set, and any other case uses
		// the default opening. Rows whose object is null are skipped.
		grid.addOpening(new ICommand() {

			@Override
			public void execute() {

				if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
					for (DSGridRow selectedRow : grid.getSelectedRows()) {
						AbstractInquiry abstractInquiry = (AbstractInquiry) selectedRow.getObject();
						if (abstractInquiry != null) {
							if (assessmentFormPanelName != null && abstractInquiry instanceof Assessment) {
								openAndEditReferencedDomainObjectInNextTab(abstractInquiry, assessmentFormPanelName);
							}
							else if (registrationFormPanelName != null && abstractInquiry instanceof Registration) {
								openAndEditReferencedDomainObjectInNextTab(abstractInquiry, registrationFormPanelName);
							}
							else {
								openAndEditReferencedDomainObjectInNextTab(abstractInquiry);
							}
						}
					}

				}

			}
		});
		return grid;
	}

	public String getAssessmentFormPanelName() {
		return assessmentFormPanelName;
	}

	public void setAssessmentFormPanelName(String assessmentFormPanelName) {
		this.assessmentFormPanelName = assessmentFormPanelName;
	}

	public NServiceRegister getnServiceRegister() {
		return nServiceRegister;
	}

	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	/**
	 * True only when the grid exists, has a model object, and that object has a non-empty row
	 * list. Before initControlContainer runs, the result depends on any grid set through
	 * setAssessmentsGrid.
	 */
	public boolean isContainData() {

		if (assessmentsGrid != null && assessmentsGrid.getObjectFromModel() != null ){
			
			if (assessmentsGrid.getObjectFromModel().getRows() != null && !assessmentsGrid.getObjectFromModel().getRows().isEmpty()){
				return true;
			}
		}
		
		return false;
	}

}
