/*
 * Lists the supplier's external persons for the dossier, one record per person. The query on
 * ExternalPerson first receives the permission service's conditions for the current user at
 * VIEWALL level. It is then limited to the report's supplier and to rows whose deleteFlag is
 * false, and sorted by last name ascending. Each result becomes a record of e-mail, names,
 * business title and contact phone, with nulls as empty strings. Because getModuleClass returns
 * ExternalPerson, the dossier analysis skips this section for users without VIEWALL on that class.
 */
package com.dradenor.suite.modules.report.general.analysis;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.impl.ExternalPersonServiceImpl;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportData_Persons;
import com.dradenor.suite.modules.report.general.generator.data.collection.GeneralSupplierDossierReportData_P_Record;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

public class GeneralSupplierDossierAnalysis_Persons
		extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, GeneralSupplierDossierReportData_Persons> {

	@Autowired
	ExternalPersonServiceImpl externalPersonService;

	@Resource(name = "permissionService")
	private PermissionServiceImpl permissionService;

	@Override
	public Class getModuleClass() {
		return ExternalPerson.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public GeneralSupplierDossierReportData_Persons analyze() {

		GeneralSupplierDossierReportData_Persons reportData = new GeneralSupplierDossierReportData_Persons();
		GeneralSupplierDossierReport report = getReport();

		reportDataInit(reportData);
		
		/*Search Logic*/
		DetachedCriteria criteria = DetachedCriteria.forClass(ExternalPerson.class);

		// Permission conditions are applied through DetachedCriteriaUtil before the supplier
		// filter, the delete flag and the ordering are added to the same criteria.
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL,
				DetachedCriteriaUtil.getCriteria(criteria));
		
		criteria.add(Restrictions.eq("supplier.id", report.getSupplier().getId()));
		criteria.add(Restrictions.eq("deleteFlag", false));
		criteria.addOrder(Order.asc("lastName"));
		// Records are added in query order, so the section lists persons alphabetically by last
		// name; an empty result yields a section with no records.
		List<ExternalPerson> persons = hibernateTemplate.findByCriteria(criteria);
		for (ExternalPerson person : persons) {
			GeneralSupplierDossierReportData_P_Record record = new GeneralSupplierDossierReportData_P_Record();
			record.setP_email(safeString(person.getEmail()));
			record.setP_firstName(safeString(person.getFirstName()));
			record.setP_function(safeString(person.getBusinessTitle()));
			record.setP_lastName(safeString(person.getLastName()));

			record.setP_phone(safeString(person.getContact().getPhone()));
			reportData.addRecord(record);
		}

		return reportData;
	}

}
