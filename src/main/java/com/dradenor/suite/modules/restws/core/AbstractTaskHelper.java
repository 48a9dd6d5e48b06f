package com.dradenor.suite.modules.restws.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.IncompleteWorkflowObjectService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.core.util.XmlValidationUtils;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.opentask.helpers.TaskHelperUtil;
import com.dradenor.suite.modules.restws.person.dto.Participant;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract class with common methods needed for all task use case implemented
 */
public abstract class AbstractTaskHelper {

	public final static String EXCEPTION_TEMPLATE_NOT_FOUND = "message.exception.template.not.found";
	public final static String EXCEPTION_REPLICA_SUPPLIER = "message.exception.replica.supplier";
	public final static String EXCEPTION_ADJUST_RELEASERS = "message.exception.template.adjust.releasers";
	public final static String EXCEPTION_TOO_MANY_RESPONSIBLES = "message.exception.many.responsibles";
	public final static String EXCEPTION_INVALID_SCOPE_SUPPLIER = "message.exception.scope.supplier.invalid";
	public final static String EXCEPTION_INVALID_SCOPE_REGION = "message.exception.scope.region.invalid";
	public final static String EXCEPTION_INVALID_SCOPE_ORGANIZATION = "message.exception.scope.organization.invalid";
	public final static String EXCEPTION_INVALID_SCOPE_MATERIAlGROUP = "message.exception.scope.category.invalid";
	public final static String EXCEPTION_INVALID_ONEMANDATORY_SCOPE_SUPPLIER = "message.exception.one.mandatory.scope.supplier.invalid";
	public final static String EXCEPTION_INVALID_ONEMANDATORY_SCOPE_REGION = "message.exception.one.mandatory.scope.region.invalid";
	public final static String EXCEPTION_INVALID_ONEMANDATORY_SCOPE_ORGANIZATION = "message.exception.one.mandatory.scope.organization.invalid";
	public final static String EXCEPTION_INVALID_ONEMANDATORY_SCOPE_MATERIAlGROUP = "message.exception.one.mandatory.scope.category.invalid";

	private final static String EXCEPTION_PARTICIPANT_INCORRECT_ROLE = "message.exception.post.participant.role.invalid";
	private final static String EXCEPTION_PARTICIPANT_BAD_LOGIN = "message.exception.post.participant.login.invalid";
	private final static String EXCEPTION_PARTICIPANT_NULL_ROLE = "message.exception.post.participant.role.missed";
	private final static String EXCEPTION_PARTICIPANT_UNKNOWN_ACCOUNT = "message.exception.post.participant.account.invalid";

	protected static Logger logger = Log.getLogger(AbstractTaskHelper.class);

	// Scope amount of entities
	public final static int SINGLE_ELEMENT = 1;
	public final static int WIHTOUT_ELEMENTS = 0;

	@Autowired
	protected TaskHelperUtil taskHelperUtil;

	@Autowired
	protected IncompleteWorkflowObjectService incompleteWorkflowObjectService;

	@Autowired
	protected UrlGenerator urlGenerator;

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	private String xsdPath;

	private String module;

	// determines whether releaser was posted or not
	private boolean isReleaserPosted = false;

	// determines whether responsible was posted or not
	private ParticipantDTO responsiblePosted;

	/**
	 * This method saves posted object to IncompleteWorkflowObject table and
	 * returns back a link to OpenIncompleteTaskServlet
	 * 
	 * @param bodyStream object posted in the request body
	 * @return link to OpenIncompleteTaskServlet
	 */
	public String createIncompleteWorkflowObject(InputStream bodyStream) throws IOException {
		String inputXml = getInputStreamAsString(bodyStream);

		// check that the posted object can be unmarshalled
		getInputStreamAsObject(inputXml);

		// Saving happens only after the parse succeeds, so an unreadable body never reaches the
		// incomplete object table.
		IncompleteWorkflowObject incompleteObject = incompleteWorkflowObjectService.save(inputXml, getModule());

		// generate link to OpenIncompleteTaskServlet
		String generatedLink = generateLink(incompleteObject);
		return generatedLink;

	}

	/**
	 * This method validates input stream as object against the configured xsd path and unmarshalls it
	 *
	 * @param bodyStream object posted in the request body
	 * @return unmarshalled object
	 * @throws IOException
	 */
	public AbstractRestObject validateAndUnmarshallWorkflowObject(InputStream bodyStream) throws IOException {
		String inputXml = getInputStreamAsString(bodyStream);
		// Validation against the XSD runs before unmarshalling, so schema errors surface before
		// any object is built.
		XmlValidationUtils.validateXml(inputXml, xsdPath);

		return (AbstractRestObject) getMarshallerService().unmarshal(inputXml);
	}

	public String getInputStreamAsString(InputStream bodyStream) throws IOException {
		// The request body is always decoded as UTF-8, whatever encoding the client declared.
		return IOUtils.toString(bodyStream, "UTF-8");
	}

	public AbstractRestObject getInputStreamAsObject(InputStream bodyStream) throws IOException {
		String inputXml = getInputStreamAsString(bodyStream);
		return (AbstractRestObject) getMarshallerService().unmarshal(inputXml);
	}

	public AbstractRestObject getInputStreamAsObject(String objectAsString) throws IOException {
		return (AbstractRestObject) getMarshallerService().unmarshal(objectAsString);
	}

	/**
	 * Subclasses that parse or save posted objects must override this; the base version throws
	 * UnsupportedOperationException.
	 */
	protected IMarshallerService getMarshallerService() {
		throw new UnsupportedOperationException();
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getXsdPath() {
		return xsdPath;
	}

	public void setXsdPath(String xsdPath) {
		this.xsdPath = xsdPath;
	}

	public void isDuplicate(Supplier supplier) {
		// A supplier whose id differs from its original supplier's id is a replica and is
		// rejected, with the supplier code shown in the message.
		if (!(supplier.getId().equals(supplier.getOriginalSupplier().getId()))) {
			throw new InvalidParameterException(new TranslatableLabel(EXCEPTION_REPLICA_SUPPLIER).setSubstitutor(new SimpleSubstitutor(supplier.getCode())));
		}
	}

	/**
	 * Generates OpenTask Url for sending back by REST WS
	 * 
	 * @param task
	 *            WorkflowTask to open through servlet
	 * @return generated link
	 */
	protected String generateLink(IWorkflowTask task) {
		String link = null;

		if (task != null) {
			// The link is bound to the task's process instance, the task name and the current
			// user; a null task gives a null link.
			link = urlGenerator.generateOpenTaskUrl(task.getBusinessProcessInstance().getIdentity(), task.getTaskName(), CurrentUser.get());
		}

		return link;
	}

	/**
	 * Generates OpenIncompleteTask Url for sending back by REST WS
	 * 
	 * @param incompleteObject IncompleteObject to open through servlet
	 * @return generated link
	 */
	protected String generateLink(IncompleteWorkflowObject incompleteObject) {
		// Both the object and its uuid must be set, because the uuid is what identifies the object
		// in the generated link.
		Preconditions.checkNotNull(incompleteObject);
		Preconditions.checkNotNull(incompleteObject.getUuid());

		String link = urlGenerator.generateOpenIncompleteTaskUrl(incompleteObject.getUuid(), CurrentUser.get());

		return link;
	}

	/**
	 * This method returns number of scope entities - differences sets for null and empty one
	 *
	 * @param scopeEntities set with entities
	 *
	 * @return 0 or number of entities
	 */
	protected int getScopeCount(Collection scopeEntities) {
		// A null collection counts as zero, so null and empty scopes are treated the same by the
		// multiplicity checks.
		return scopeEntities == null ? 0 : scopeEntities.size();
	}

	/**
	 * This method makes sure if both scope and description have the same multiplicity and therefore correlates (NoneMultiplicity is associated as 0 elements at
	 * scope, SingleMultiplicity as 1 element and MultipleMultiplicities - the amount of elements in different range)
	 *
	 * @param scopeMultiplicity
	 *            multiplicity from description.xml
	 * @param scopeCount
	 *            amount of scope elements
	 * @param exceptionMessage
	 *            message for case of invalid value
	 */
	protected void checkBaseMultiplicityCorrelateWithScope(Multiplicity scopeMultiplicity, int scopeCount, String exceptionMessage) {
		// None allows exactly zero elements and Single allows at most one. Zero elements pass for
		// Single, and other multiplicities are not checked here.
		if (scopeMultiplicity.isNone() && scopeCount != WIHTOUT_ELEMENTS || scopeMultiplicity.isSingle() && scopeCount > 1) {
			throw getBadRequestException(exceptionMessage);
		}
	}

	/**
	 * This method checks Mandatory Multiplicity and scope correlation(NoneMultiplicity is associated as 0 elements at scope, SingleMultiplicity as 1 element
	 * and MultipleMultiplicities - the amount of
	 * elements in different range). If not correlated - mark the corresponding exception message. Multiplicity should be set as it's got by common scope
	 * checks(not null and etc.)
	 *
	 * @param scopeMultiplicity
	 *            multiplicity from description.xml
	 * @param scopeCount
	 *            amount of scope elements
	 * @param exceptionMessage
	 *            message for case of invalid value
	 */
	protected void checkOneMandatoryMultiplicityCorrelateWithScope(Multiplicity scopeMultiplicity, int scopeCount, String exceptionMessage) {
		// Only ONE_MANDATORY is checked, and only against the posted count, e.g. two posted
		// categories fail even if they resolve to the same entity.
		if (scopeMultiplicity.equals(Multiplicity.ONE_MANDATORY) && scopeCount > 1) { // if one but with duplicates
			throw getBadRequestException(exceptionMessage);
		}
	}

	/**
	 * This method makes sure if both region scope and description have the same multiplicity and therefore correlates
	 */
	protected void checkRegionMultiplicityCorrelateWithScope(Multiplicity scopeMultiplicity, int scopeCount) {
		checkBaseMultiplicityCorrelateWithScope(scopeMultiplicity, scopeCount, EXCEPTION_INVALID_SCOPE_REGION);
	}

	/**
	 * This method makes sure if both category scope and description have the same multiplicity and therefore correlates
	 */
	protected void checkCategoryMultiplicityCorrelateWithScope(Multiplicity scopeMultiplicity, int scopeCount) {
		checkBaseMultiplicityCorrelateWithScope(scopeMultiplicity, scopeCount, EXCEPTION_INVALID_SCOPE_MATERIAlGROUP);
	}

	/**
	 * This method makes sure if both organization scope and description have the same multiplicity and therefore correlates
	 */
	protected void checkOrganizationMultiplicityCorrelateWithScope(Multiplicity scopeMultiplicity, int scopeCount) {
		checkBaseMultiplicityCorrelateWithScope(scopeMultiplicity, scopeCount, EXCEPTION_INVALID_SCOPE_ORGANIZATION);
	}

	/**
	 * This method makes sure if both supplier scope and description have the same multiplicity and therefore correlates
	 */
	protected void checkSupplierMultiplicityCorrelateWithScope(Multiplicity scopeMultiplicity, int scopeCount) {
		checkBaseMultiplicityCorrelateWithScope(scopeMultiplicity, scopeCount, EXCEPTION_INVALID_SCOPE_SUPPLIER);
	}

	/**
	 * This method collects actual scope from both REST call and definition(scope rule: single in case we have 1 in any part) and checks for incorrect value
	 * by given multiplicity
	 *
	 * @param templateScopeEntities
	 *            starting entities of template
	 * @param multiplicity
	 *            from description.xml
	 * @param postedScopeEntities
	 *            posted entities(if present)
	 *
	 * @return set with posted actual scope for workflow
	 */
	protected Set<MaterialGroup> getScopeCategories(Set<MaterialGroup> templateScopeEntities, Multiplicity multiplicity, List<KeyAttrCategory> postedScopeEntities) {
		Set<MaterialGroup> actualScopeEntities = Sets.newHashSet();

		if (CollectionUtils.isNotEmpty(templateScopeEntities)) {
			actualScopeEntities.addAll(templateScopeEntities);
		}

		if (CollectionUtils.isNotEmpty(postedScopeEntities)) {
			// The posted count is checked before merging, so a second posted entity is rejected
			// even when the template already supplies one.
			checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedScopeEntities.size(), EXCEPTION_INVALID_ONEMANDATORY_SCOPE_MATERIAlGROUP);

			// if CCC pattern is single and there is one in CCC template - we ignore posted scope
			if (!multiplicity.isSingle() || CollectionUtils.isEmpty(templateScopeEntities)) {
				taskHelperUtil.getCategoryRestUtil().addToScope(postedScopeEntities, actualScopeEntities);
			}
		}
		// The final check runs on the merged set, e.g. two template entities plus one posted one
		// give 3, which fails for Single.
		checkCategoryMultiplicityCorrelateWithScope(multiplicity, actualScopeEntities.size());

		return actualScopeEntities;
	}

	/**
	 * This method collects actual scope from both REST call and definition(scope rule: single in case we have a single one in any part) and checks for incorrect
	 * value by given multiplicity
	 *
	 * @param templateScopeEntities
	 *            starting entities of template
	 * @param multiplicity
	 *            from description.xml
	 * @param postedScopeEntities
	 *            posted entities(if present)
	 *
	 * @return set with posted actual scope for workflow
	 */
	protected Set<Organization> getScopeOrganizations(Set<Organization> templateScopeEntities, Multiplicity multiplicity, List<KeyAttrOrganization> postedScopeEntities) {
		Set<Organization> actualScopeEntities = Sets.newHashSet();

		if (CollectionUtils.isNotEmpty(templateScopeEntities)) {
			actualScopeEntities.addAll(templateScopeEntities);
		}

		if (CollectionUtils.isNotEmpty(postedScopeEntities)) {
			// The posted count is checked before merging, so a second posted organization is
			// rejected even when the template already supplies one.
			checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedScopeEntities.size(), EXCEPTION_INVALID_ONEMANDATORY_SCOPE_ORGANIZATION);

			// if CCC pattern is single and there is one in CCC template - we ignore posted scope
			if (!multiplicity.isSingle() || CollectionUtils.isEmpty(templateScopeEntities)) {
				taskHelperUtil.getOrganizationRestUtil().addToScope(postedScopeEntities, actualScopeEntities);
			}
		}

		checkOrganizationMultiplicityCorrelateWithScope(multiplicity, actualScopeEntities.size());

		return actualScopeEntities;
	}

	/**
	 * This method collects actual scope from both REST call and definition(scope rule: single in case we have a single one in any part) and checks for incorrect
	 * value by given multiplicity
	 *
	 * @param templateScopeEntities
	 *            starting entities of template
	 * @param multiplicity
	 *            from description.xml
	 * @param postedScopeEntities
	 *            posted entities(if present)
	 *
	 * @return set with posted actual scope for workflow
	 */
	protected Set<Region> getScopeRegions(Set<Region> templateScopeEntities, Multiplicity multiplicity, List<BaseKeyAttrRegion> postedScopeEntities) {
		Set<Region> actualScopeEntities = Sets.newHashSet();

		if (CollectionUtils.isNotEmpty(templateScopeEntities)) {
			actualScopeEntities.addAll(templateScopeEntities);
		}

		if (CollectionUtils.isNotEmpty(postedScopeEntities)) {
			// The posted count is checked before merging, so a second posted region is rejected
			// even when the template already supplies one.
			checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedScopeEntities.size(), EXCEPTION_INVALID_ONEMANDATORY_SCOPE_REGION);

			// if CCC pattern is single and there is one in CCC template - we ignore posted scope
			if (!multiplicity.isSingle() || CollectionUtils.isEmpty(templateScopeEntities)) {
				taskHelperUtil.getRegionRestUtil().addToScope(postedScopeEntities, actualScopeEntities);
			}
		}

		checkRegionMultiplicityCorrelateWithScope(multiplicity, actualScopeEntities.size());

		return actualScopeEntities;
	}

	/**
	 * This method collects actual supplier scope from REST call and checks it
	 *
	 * @param postedScopeEntities posted entities(if present)
	 * @return set with posted supplier scope
	 */
	protected Set<Supplier> getScopeSuppliers(List<KeyAttrSupplier> postedScopeEntities) {
		// Suppliers have no template part; the scope is only what was posted, and an empty result
		// is allowed.
		Set<Supplier> actualScopeEntities = Sets.newHashSet();

		if (CollectionUtils.isNotEmpty(postedScopeEntities)) {
			// More than one posted supplier is rejected before any of them is resolved.
			if (!isSupplierScopeCorrect(postedScopeEntities)) {
				throw getBadRequestException(EXCEPTION_INVALID_ONEMANDATORY_SCOPE_SUPPLIER);
			}
			taskHelperUtil.getSupplierRestUtil().addToScope(postedScopeEntities, actualScopeEntities);
		}
		return actualScopeEntities;
	}

	/**
	 * This method returns true if suppliers' scope is correct i.e. contains either single or none supplier
	 *
	 * @param postedScopeEntities
	 * @return result of scope correction
	 */
	private boolean isSupplierScopeCorrect(Collection<KeyAttrSupplier> postedScopeEntities) {
		return postedScopeEntities.size() <= 1;
	}

	/**
	 * Creates BadRequestRestException for pointed translation
	 *
	 * @param label
	 *            to exception translation with supplied id
	 */
	protected BadRequestRestException getBadRequestException(String label) {
		return new BadRequestRestException(new TranslatableLabel(label));
	}

	/**
	 * @param postParticipants
	 * @return {@link java.util.Set<ParticipantDTO>} built from the posted participants
	 */
	protected Set<ParticipantDTO> getParticipants(List<Participant> postParticipants){
		int numberOfResponsibles = 0;
		// The releaser flag and the posted responsible are reset on each call.
		isReleaserPosted = false;
		responsiblePosted = null;

		Set<ParticipantDTO> participantDTOs = new HashSet<ParticipantDTO>();

		if (CollectionUtils.isNotEmpty(postParticipants)) {
			for (Participant participant : postParticipants) {
				ParticipantDTO participantDTO = processParticipant(participant);
				// A null result is skipped. processParticipant itself never returns null; it
				// either returns a DTO or throws.
				if (participantDTO != null) {
					if (isReleaserPosted == false) { // does not make sense to check
																						// releaserPosted
																						// each time
						if (isReleaser(participantDTO)) {
							isReleaserPosted = true;
						}
					}

					if (isResponsible(participantDTO)) {
						numberOfResponsibles++;
						// When several responsibles are posted, the last one is kept here, but the
						// count check below then rejects the request.
						responsiblePosted = participantDTO;
					}
					// Participants are collected in a HashSet, so duplicates merge only if
					// ParticipantDTO defines equality.
					participantDTOs.add(participantDTO);
				}
			}
		}
		// The count is checked only after every participant has been processed, so a bad login or
		// role fails first.
		if (checkAmountOfResponsibles(numberOfResponsibles) == false) {
			throw getBadRequestException(EXCEPTION_TOO_MANY_RESPONSIBLES);
		}
		return participantDTOs;
	}

	/**
	 * @param participants
	 * @return false if there are more than 1 element, true otherwise
	 */
	protected boolean checkAmountOfResponsibles(int participants) {
		if (participants <= 1) {
			return true;
		}
		return false;
	}

	/**
	 * @param participantDto
	 *            posted participant to add to workflow
	 * @return ParticipantDTO with the posted role
	 */
	protected ParticipantDTO processParticipant(Participant participantDto) {

		// A participant needs a person with a login or a uuid; otherwise the request fails with
		// the bad login message.
		if (participantDto.getPerson() != null
				&& (participantDto.getPerson().getLogin() != null || participantDto.getPerson().getUuid() != null)) {
			// The role presence is checked before the account lookup, so a missing role is
			// reported even for an unknown person.
			if (participantDto.getRole() == null) {
				// The message is filled with the login, which may be null when only a uuid was
				// posted.
				throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_PARTICIPANT_NULL_ROLE).setSubstitutor(new SimpleSubstitutor(participantDto.getPerson().getLogin())));
			}

			Account participantAccount = taskHelperUtil.getPersonRestUtil().findAccount(participantDto.getPerson().getLogin(), participantDto.getPerson().getUuid());
			if (participantAccount == null) {
				throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_PARTICIPANT_UNKNOWN_ACCOUNT)
						.setSubstitutor(new SimpleSubstitutor(participantDto.getPerson().getLogin())));
			}

			IParticipantRole participantRole = getParticipantRoleByString(participantDto.getRole());
			if (participantRole == null) {
				throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_PARTICIPANT_INCORRECT_ROLE)
						.setSubstitutor(new SimpleSubstitutor(participantDto.getRole())));
			}

			// Each posted participant carries exactly one role.
			return new ParticipantDTO(participantAccount, Arrays.asList(participantRole));
		}

		throw getBadRequestException(EXCEPTION_PARTICIPANT_BAD_LOGIN);
	}

	protected IParticipantRole getParticipantRoleByString(String role){
		IParticipantRole participantRoleFromString = null;

		// Any exception from the subclass lookup means an unknown role; it is logged and turned
		// into null, and the caller then rejects the request.
		try {
			participantRoleFromString = getParticipantRole(role);
		} catch (Exception e) {
			logger.warn("Role '" + role + "' is unknown for participant");
		}

		return participantRoleFromString;
	}

	abstract protected IParticipantRole getParticipantRole(String role);

	protected boolean isResponsible(ParticipantDTO participantDTO) {
		// A null DTO is never treated as responsible.
		if (participantDTO != null && participantDTO.getRoles().contains(getResponsibleParticipantRole())) {
			return true;
		}
		return false;
	}

	protected boolean isReleaser(ParticipantDTO participantDTO) {
		// By default no participant counts as a releaser, so isReleaserPosted stays false unless a
		// subclass overrides this.
		return false;
	}

	protected boolean isReleaserPosted() {
		return isReleaserPosted;
	}

	protected boolean isResponsiblePosted() {
		if (responsiblePosted != null) {
			return true;
		}
		return false;
	}

	/**
	 * Adds participants from REST request to participant service.
	 * If template prohibits adjusting releasers while
	 * REST request contains them exception thrown.
	 *
	 * @param postedParticipants posted Participants
	 */
	protected void prefillParticipantsFromRequest(Collection<ParticipantDTO> postedParticipants) {
		// Responsibles are filtered out here, since the responsible role is handed over separately
		// in switchResponsible.
		Collection<ParticipantDTO> filteredPostParticipant = Collections.unmodifiableCollection(Collections2.filter(postedParticipants, new Predicate<ParticipantDTO>() {
			@Override
			public boolean apply(@Nullable ParticipantDTO participantRestDTO) {
				return !isResponsible(participantRestDTO);
			}
		}));

		if (CollectionUtils.isNotEmpty(filteredPostParticipant)) {
			// Adjusting releasers is refused only if the template forbids it and a releaser was
			// seen by the last getParticipants call.
			if (getTemplate().isReleasersMayBeAdjusted() == false && isReleaserPosted == true) {
				throw getBadRequestException(EXCEPTION_ADJUST_RELEASERS);
			}

			getParticipantStoreService().addRoles(filteredPostParticipant);
		}
	}

	/**
	 * @return {@link IParticipantStoreStatefulService} which provides participant storage of child implementation
	 */
	protected IParticipantStoreStatefulService getParticipantStoreService() {
		// Returns null by default; subclasses that prefill or switch participants must override
		// it.
		return null;
	}

	protected IParticipantTemplatePolicyProvider getTemplate() {
		return null;
	}

	public ParticipantDTO getResponsiblePosted() {
		return responsiblePosted;
	}

	/**
	 * Removes the responsible role from the current user and gives it to the responsible from REST request. Also saves into DB.
	 * Runs transactionally.
	 */
	@Transactional
	protected void switchResponsible() {
		// The role moves only when the posted responsible is not the current user. A null
		// responsiblePosted throws here, so callers must check isResponsiblePosted first.
		if (CurrentUser.get().equals(getResponsiblePosted().getEntity()) == false) {
			getParticipantStoreService().removeRole(CurrentUser.get(), getResponsibleParticipantRole());
			getParticipantStoreService().addRole(getResponsiblePosted().getEntity(), getResponsibleParticipantRole());

			// Both role changes are written in a single update, so they share the transaction.
			getParticipantStoreService().performParticipantsUpdateInDB(true);
		}
	}

	/**
	 * @return participant role relates to IWorkflowTask responsible
	 */
	abstract protected IParticipantRole getResponsibleParticipantRole();

	public TaskHelperUtil getTaskHelperUtil() {
		return taskHelperUtil;
	}

	protected boolean calculateAutostart(boolean templateAutostart, String postAutostart) {
		// Autostart requires both the template flag and a posted "yes" (any case); null or any
		// other value means no autostart.
		if (templateAutostart && "yes".equalsIgnoreCase(postAutostart)) {
			return true;
		}

		return false;
	}
}
