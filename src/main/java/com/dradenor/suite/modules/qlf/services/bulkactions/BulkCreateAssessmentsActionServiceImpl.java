/*
 * Turns one bulk-create request into many assessments and then persists each one.
 * prepareBulkObjects copies the request's template assessment once for every combination of its
 * non-empty material group, organization and supplier scopes, adding one item from each such list
 * to the copy's scope. processBulkObject then handles one copy at a time: it forces CREATED
 * status, saves and initiates the copy through the subclass-supplied service, registers deadline
 * events and stores the timeline, and sends a status-changed event over the JMS propagator.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.xwe.qlf.util.ScheduledEventSubscriptionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * For create flow we need here a logic, that creates a set of assessments by combination of input criterias: Supplier, Materialgroup, Organization
 */
public abstract class BulkCreateAssessmentsActionServiceImpl extends
		BaseBulkActionServiceImpl<Assessment, BulkAssessmentCreateActionDTO> {

	/**
	 * Creates the blank template assessment that instantiateBulkAction puts into the DTO and that
	 * defineScope later copies once per combination.
	 */
	@Operator(Assessment.class)
	private Instantiator<Assessment> assessmentInstantiator;

	@Autowired
	private ScheduledEventSubscriptionUtil eventSubscriptionUtil;

	/**
	 * Sends QLF_INQUIRY_STATUS_CHANGED from performAssessmentStatusChanging when the status is
	 * moved to CREATED, and again at the end of processBulkObject, so an assessment not already
	 * CREATED produces two sends.
	 */
	@Autowired
	@Qualifier("jmsEventPropagator")
	private IEventPropagator jmsEventPropagator;

	@Override
	public Set<Assessment> prepareBulkObjects(BulkAssessmentCreateActionDTO bulkDTO) {		
		// Duplicates collapse here: copies that are equal under Assessment's equals and hashCode
		// end up as one bulk object.
		return createAssessmentCombination(bulkDTO);
	}

	/**
	 * Each assessment is put into CREATED status, saved and initiated, and then gets its timeline,
	 * all in one transaction; the saved assessment, with its scope, then sends its status-changed event.
	 */
	@Override
	@Transactional
	public void processBulkObject(Assessment assessment, BulkAssessmentCreateActionDTO bulkDTO) {
		// Status is fixed before saveAndInitiate so the saved assessment already carries CREATED;
		// the timeline is stored only after that save.
		performAssessmentStatusChanging(assessment);
		getInitiateFromBulkActionService().saveAndInitiate(assessment);
		saveTimeline(assessment, bulkDTO);
		jmsEventPropagator.send(assessment, "QLF_INQUIRY_STATUS_CHANGED");
	}      

	public BulkAssessmentCreateActionDTO instantiateBulkAction() {
          BulkAssessmentCreateActionDTO actionDTOEVA = new BulkAssessmentCreateActionDTO();
		Assessment assessment = assessmentInstantiator.instantiate();
		actionDTOEVA.setAssessment(assessment);
		return actionDTOEVA;
	}

	/**
	 * Supplied by the concrete subclass; processBulkObject uses it to save and initiate each
	 * assessment, and saveTimeline uses it to store the deadlines.
	 */
	protected abstract InitiateFromBulkActionServiceImpl getInitiateFromBulkActionService();

	/**
	 * Each copy gets the template's name; its status-changed event is sent once it is processed.
	 */
	private Assessment copyAssessment(Assessment assessment) {
		Assessment assessmentCopy = assessment.copy();
		assessmentCopy.setName(assessment.getName());
		return assessmentCopy;
	}

	/**
	 * Here we create a combination of assessments
	 */
	private Set<Assessment> createAssessmentCombination(BulkAssessmentCreateActionDTO bulkAssessmentCreateActionDTO) {
		Set<Assessment> assessmentList = new HashSet<Assessment>();
		assessmentList.addAll(createAssessmentList(bulkAssessmentCreateActionDTO));
		return assessmentList;
	}

	private void performAssessmentStatusChanging(Assessment assessment) {
          boolean assessmentStatusChanged = false;
          // An assessment already in CREATED is left alone and sends no event from this method.
          if (assessment.getStatus() != InquiryStatus.CREATED) {
              assessment.setStatus(InquiryStatus.CREATED);
              assessmentStatusChanged = true;
		}
          if (assessmentStatusChanged) {
              jmsEventPropagator.send(assessment, "QLF_INQUIRY_STATUS_CHANGED");
          }
	}

	private List<Assessment> createAssessmentList(BulkAssessmentCreateActionDTO bulkAssessmentCreateActionDTO) {
		List<Assessment> assessmentList = new ArrayList<Assessment>();
		
		MaterialGroup[] categoires = bulkAssessmentCreateActionDTO.getScopeCategories().toArray(
				new MaterialGroup[bulkAssessmentCreateActionDTO.getScopeCategories().size()]);
		Organization[] organizations = bulkAssessmentCreateActionDTO.getScopeOrganizations().toArray(
				new Organization[bulkAssessmentCreateActionDTO.getScopeOrganizations().size()]);
		Supplier[] suppliers = bulkAssessmentCreateActionDTO.getScopeSuppliers().toArray(
				new Supplier[bulkAssessmentCreateActionDTO.getScopeSuppliers().size()]);

		List<Object[]> list = new ArrayList<Object[]>();

		// Empty dimensions are left out of the product, where they would yield zero combinations.
		// For example, 2 categories, no organizations and 3 suppliers give rows of 2 and 3 items
		// and 6 assessments. With all three empty, input has no rows and one unscoped copy is
		// made.
		if (categoires.length != 0) {
			list.add(categoires);
		}
		if (organizations.length != 0) {
			list.add(organizations);
		}
		if (suppliers.length != 0) {
			list.add(suppliers);
		}

		// Rows keep the order categories, organizations, suppliers, minus any empty ones; output
		// gets one slot per row.
		Object[][] input = list.toArray(new Object[list.size()][]);

		/*
		 * Now this becomes more magic than logic. We go through all scopes of criteria selection
		 * and, of course, calculate all possible combinations of them
		 */
		calculateCombinations(input, new Object[input.length], 0, bulkAssessmentCreateActionDTO, assessmentList);
		
		return assessmentList;
	}

	/**
	 * Depth-first product: level r puts each item of input[r] into slot r of the shared output
	 * array and recurses, and at r equal to input.length one assessment is built. For input [[C1,
	 * C2], [S1]] the leaves see [C1, S1] and then [C2, S1]. Reusing output works because
	 * defineScope reads it at once and keeps only its elements.
	 */
	private void calculateCombinations(Object[][] input, Object[] output, int r,
	          BulkAssessmentCreateActionDTO bulkAssessmentCreateActionDTO, List<Assessment> assessmentList) {
		if (r != input.length) {
			for (int c = 0; c < input[r].length; c++) {
				output[r] = input[r][c];
				calculateCombinations(input, output, r + 1, bulkAssessmentCreateActionDTO, assessmentList);
			}
		} else {
			Assessment assessmentCopy = defineScope(output, bulkAssessmentCreateActionDTO);
			assessmentList.add(assessmentCopy);
		}
	}

	/**
	 * Here we create Assessments by combination of input parameters
	 */
	private Assessment defineScope(Object[] scopeObjects, BulkAssessmentCreateActionDTO bulkAssessmentCreateActionDTO) {        
          // Each combination starts from its own copy of the DTO's template. Elements are routed
          // by runtime type into the copy's material group, organization or supplier scope
          // collection, and objects of other types are ignored.
          Assessment assessmentCopy = copyAssessment(bulkAssessmentCreateActionDTO.getAssessment());
		for (Object domainObject : scopeObjects) {
			if (domainObject instanceof MaterialGroup) {
				assessmentCopy.getScopeMaterialGroups().add((MaterialGroup) domainObject);
			}
			if (domainObject instanceof Organization) {
				assessmentCopy.getScopeOrganizations().add((Organization) domainObject);
			}
			if (domainObject instanceof Supplier) {
				assessmentCopy.getScopeSuppliers().add((Supplier) domainObject);
			}
		}
		return assessmentCopy;
	}

	private void saveTimeline(Assessment assessment, BulkAssessmentCreateActionDTO bulkDTO) {
		// A null deadline list skips both event registration and the timeline save.
		List<ITaskDeadLine> taskDueDates = bulkDTO.getDeadLineList();
		if (taskDueDates != null) {
			for (ITaskDeadLine taskDueDate : taskDueDates) {
				// Only entries with a deadline set and one of these three task names get event
				// registrations, but the whole list, other entries included, goes to saveTimeline.
				if (taskDueDate.getDeadLine() != null
						&& (taskDueDate.getTaskName().equals("Initiate_Assessment")
								|| taskDueDate.getTaskName().equals("Initiate_Assessment_Third_Party") 
								|| taskDueDate.getTaskName().equals("Initiate_Approval"))) {
					eventSubscriptionUtil.registerEventsForTask(taskDueDate.getTaskName(), assessment,
							taskDueDate.getDeadLine());
				}
			}
			getInitiateFromBulkActionService().saveTimeline(assessment, taskDueDates);
		}
	}
}
