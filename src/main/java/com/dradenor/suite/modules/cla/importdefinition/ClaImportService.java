/*
 * Creates a classification from a ClassificationInfo and then completes its class-editing workflow
 * step. initiateClassification loads the template by code and resolves the supplier, participants,
 * organizations and categories from their codes. It fills the scopes on a prefill provider,
 * generates the classification, processes attachments, and finally calls editClassificationClass.
 * The participant strategy is a single field, and each call replaces its participants, so they
 * stay in place until the next initiation.
 */
package com.dradenor.suite.modules.cla.importdefinition;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.importdefinition.strategy.ClaImportInitializeParticipantsStrategy;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationGenerator;
import com.dradenor.suite.modules.cla.services.creation.ClaPriorityScopeCopier;
import com.dradenor.suite.modules.cla.services.creation.impl.ClaClassificationPrefillDataProviderImpl;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionEditClassTaskServiceImpl;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseProcessToStoreService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class ClaImportService extends BaseProcessToStoreService {

	@Operator(ClaTemplate.class)
	private ClaTemplateLoader templateLoader;

	private ClaClassificationGenerator claClassificationGenerator;
	
	@Required
	public void setClaClassificationGenerator(ClaClassificationGenerator claClassificationGenerator) {
		this.claClassificationGenerator = claClassificationGenerator;
	}

	@Required
	public void setClaParticipantInitializeStrategy(ClaImportInitializeParticipantsStrategy claParticipantInitializeStrategy) {
		this.claParticipantInitializeStrategy = claParticipantInitializeStrategy;
	}
	
	/**
	 * The required setter replaces this inline default with the configured strategy.
	 */
	private ClaImportInitializeParticipantsStrategy claParticipantInitializeStrategy = new ClaImportInitializeParticipantsStrategy();
	
	@Autowired
	@Qualifier("claClassificationEditClassOptionService")
    private ClaOptionEditClassTaskServiceImpl editClassTaskService; //NOSONAR
    
    @Autowired
    @Qualifier("claPriorityScopeCopier")
    private ClaPriorityScopeCopier scopeCopier;
    
    @Autowired
    @Qualifier("claImportUtil")
    private ClaImportUtil claImportUtil;

	public void initiateClassification(ClassificationInfo classificationInfo) {
		ClaTemplate template = this.templateLoader.loadByCode(classificationInfo.getTemplateCode());

		Supplier supplier = claImportUtil.findSupplierEntityByCode(classificationInfo.getSupplierCode());
		// The same strategy object is handed to the prefill provider below, so it carries this
		// classification's participants.
		claParticipantInitializeStrategy.setParticipants(claImportUtil.findParticipantDTOs(classificationInfo.getParticipantRoleMap()));
		ClaClassificationPrefillDataProviderImpl prefillDataProvider = new ClaClassificationPrefillDataProviderImpl(classificationInfo.getCode(),
				classificationInfo.getTitle(), template, claParticipantInitializeStrategy);
		// The single supplier is wrapped in a one-element list because the copier takes a
		// collection of suppliers.
		scopeCopier.prefillSupplierScopesFromSource(prefillDataProvider , Arrays.asList(supplier));
        
		Collection<Organization> organizationScope = claImportUtil.findOrganizationEntitiesByCodes(classificationInfo.getOrganizationCodes());
		scopeCopier.prefillOrganizationScopesFromSource(prefillDataProvider, organizationScope);

		Collection<MaterialGroup> categoryScope = claImportUtil.findMaterialGroupEntitiesByCodes(classificationInfo.getCategoryCodes());
		scopeCopier.prefillCategoryScopesFromSource(prefillDataProvider, categoryScope);
		
		// Generation runs only after the supplier, organization and category scopes have all been
		// pre-filled on the provider.
		ClaClassification classification = claClassificationGenerator.generate(prefillDataProvider);
		processAttachments(classification, classificationInfo.getAttachments());

		editClassificationClass(classificationInfo, classification);
	}

	/**
	 * When the class name is null or empty, claClass stays null, so the result class is set to
	 * null. When a name is given but no class of the classification's type matches it,
	 * checkNotNull throws a NullPointerException before any task is opened.
	 */
	public void editClassificationClass(ClassificationInfo classificationInfo, ClaClassification classification) {
		String className = classificationInfo.getClassName();
		ClaClass claClass = null;
		if(StringUtils.isNotEmpty(className)) {
			claClass = claImportUtil.findClassByName(className, classification.getType());
			Preconditions.checkNotNull(claClass);
		}
		
		IBusinessProcessInstance businessProcessInstance = this.editClassTaskService.getWorkflowFacadeService().getBusinessProcessInstance(classification.toIdClassPair());
		// Takes the first task named "Edit_Class" of the classification's process instance. If
		// there is no such task, next() throws a NoSuchElementException.
		IWorkflowTask task = this.editClassTaskService.getWorkflowFacadeService().findWorkflowTasksByName(businessProcessInstance, "Edit_Class").iterator().next();

		// The task has to be opened before getDTO, since the DTO read next is the one tied to this
		// task. The result class is then set, and only after that is the option completed.
		editClassTaskService.openTask(task, classification);
		ClaClassificationDTO classificationDTO = editClassTaskService.getDTO();
		classificationDTO.getResult().setResultClass(claClass);
		editClassTaskService.completeOption();
	}
	
}
