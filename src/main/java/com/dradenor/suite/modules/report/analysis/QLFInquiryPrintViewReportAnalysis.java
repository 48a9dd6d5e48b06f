/*
 * Builds the data object behind the printable view of a single inquiry. analyze takes the inquiry
 * from the report and fills header fields, each behind a permission check. It then walks the
 * questionnaire's chapter tree through generatePrintViewDetails and generateQuestionDetails. The
 * result is a flat list of chapter details, each with its visible question rows split into left
 * and right columns. Answers come either from each approval contribution separately or from all
 * contributions merged by rule. analyze stores the inquiry and the series flag in fields that
 * getReportTranslations reads later, so translations must be produced after analyze has set them.
 */
package com.dradenor.suite.modules.report.analysis;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.Answers;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.domain.process.QuestionnaireDetailReport;
import com.dradenor.suite.modules.report.generate.data.CategoryDetail;
import com.dradenor.suite.modules.report.generate.data.OrganizationDetail;
import com.dradenor.suite.modules.report.generate.data.PrintViewDetail;
import com.dradenor.suite.modules.report.generate.data.PrintViewDetailPropertiesInitializer;
import com.dradenor.suite.modules.report.generate.data.PrintViewQuestionDetail;
import com.dradenor.suite.modules.report.generate.data.QLFInquiryPrintViewGeneratorReportData;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Report analysis whose per-run state lives in the fields inquiry and isPartOfSeries, so analyze
 * and getReportTranslations have to run on the same instance in that order.
 */
public class QLFInquiryPrintViewReportAnalysis
	extends AbstractReportAnalysis<IReportDefinition>
{
	
	QLFContributionServiceImpl qlfContributionService;
	

	QLFAnswerServiceImpl qlfAnswerService;
	
	/** The object which allows to extract object pointer from any historizable object. */
	HistorizableObjectUtil historizableObjectUtil;//TODO: remove because does not use !!!
	
	/** Utility for get masters relations dependencies */
	@Autowired
	private DependencyUtil dependencyUtil;
	
	/** Injected by spring: Manages the requests for contract information. */
	@Autowired
	IContractService contractService;

	/** Service for getting N-Service object using needed interface and domain object class. */
	@Autowired
	protected NServiceRegister nServiceRegister;
	
	/** Service for form question icons list for print view report */
	@Autowired
	@Qualifier("attachmentQuestionIconsUtil")
	QuestionIconsUtil iconsUtil;
	
	/**
	 * Field-level view checks on single inquiry properties, keyed by entity name plus a property
	 * suffix.
	 */
	@Autowired
	PermissionUtilImpl permissionUtil;
	
	/**
	 * Class-level and object-level authorization checks (VIEWASSIGNED, VIEWALL) for the current
	 * user.
	 */
	@Resource(name = "permissionService")
    private PermissionService permissionService;
	
	/** contains all required information about participants. */
    @Autowired
    protected IParticipantStoreStatelessService participantStoreStatelessService;
	
	 /**
	  * Loads the questionnaire structure of an inquiry when its question references are still a
	  * lazy Hibernate collection.
	  */
	 @Autowired
	 private QuestionnaireInitializer  initializer;
	 
	 /**
	  * True for a PeriodicAssessmentTemplate and false for a SpontaneousAssessmentTemplate; keeps
	  * its previous value for any other template or when the template may not be viewed.
	  * getReportTranslations uses it to choose the pTemplate label.
	  */
	 private boolean isPartOfSeries;
	 
	 /** Formats answers related properties. */
	 @Autowired
	 protected Answers answersUtil;

	 /**
	  * Inquiry being printed; written by analyze and read by getReportTranslations to choose the
	  * series label.
	  */
	 private IInquiry inquiry = null;
		    	
    /**
     * Fills the header, scope and score fields, then the per-chapter details only if the user may
     * view the whole inquiry, and finally the translation map; returns the filled
     * QLFInquiryPrintViewGeneratorReportData.
     */
    @Override
	public Object analyze()
	{
		QLFInquiryPrintViewGeneratorReportData printViewGeneratorReportData = new QLFInquiryPrintViewGeneratorReportData();
		List<IAbstractAnswer> resultAnswers=null;

	
	// A PrintViewWrapper carries the inquiry directly; a QuestionnaireDetailReport yields the
	// first of its considered inquiries. For any other report the field keeps whatever a previous
	// run stored.
	if (getReport() instanceof PrintViewWrapper){		
			    final PrintViewWrapper printViewWrapper = (PrintViewWrapper) getReport();
			    inquiry = (IInquiry) printViewWrapper.getWrappedObject();
		}
		else if (getReport() instanceof QuestionnaireDetailReport) {
			// it is needed for internal handling in the questionnaire details report of inquiry which is 
			// located in the report itself
			inquiry = ((QuestionnaireDetailReport) getReport()).getConsideredInquiries().iterator().next();	
						
		}

       assert (inquiry != null);
       
       // Hibernate.isInitialized is false for an unloaded lazy collection; initializing the
       // questionnaire here means the chapter and question traversal below works on loaded
       // references.
       if(!Hibernate.isInitialized(inquiry.getQuestionnaire().getQuestionReferences())){
    	   initializer.initializeQuestionnaireForInquiry(inquiry);
       }
       
       printViewGeneratorReportData.setId(inquiry.getCode());
       printViewGeneratorReportData.setInquiryTitle(getName(inquiry));
	   // The permission key is the entity name followed by "#type" (or "#questionnaire" below), so
	   // for an entity name X the check is on "X#type"; without permission the field stays unset.
	   if (permissionUtil.isPermittedForView(inquiry, inquiry.getEntityName()+"#type", true)) {
		   printViewGeneratorReportData.setInquiryType(getSafeTranslation(inquiry.getType().getName()));
       }
       if (permissionUtil.isPermittedForView(inquiry, inquiry.getEntityName()+"#questionnaire", true)) {
    	   printViewGeneratorReportData.setQuestionnaire(getSafeTranslation(inquiry.getQuestionnaire().getTitle()));
       }
       
       IAbstractInquiry template = inquiry.getTemplate();	 
       // The check runs on the class of the unwrapped template, so the real domain class is
       // authorized rather than a wrapper class; the template name and the series flag are only
       // set when it passes.
       if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, DomainObjectUtil.unwrap(template).getClass()))
       {
    	   printViewGeneratorReportData.setTemplate(getName(template));
    	   if (DomainObjectUtil.unwrap(template) instanceof PeriodicAssessmentTemplate) {
        	   isPartOfSeries = true;        	
		   }
		   else if ((DomainObjectUtil.unwrap(template) instanceof SpontaneousAssessmentTemplate)) {
		    	isPartOfSeries = false;
		   }
       }
       
       Account responsible = null;
 	   
 	   // Takes the first participant with the RESPONSIBLE role, transformed to an Account; the
 	   // inquiry must have one, since get() on an absent Guava Optional throws
 	   // IllegalStateException.
 	   responsible = participantStoreStatelessService.findFirst(inquiry,
                 new ParticipantToAccountTransformer(),
                 ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONSIBLE)).get();
 	   // The person linked to the account is shown when present, otherwise the account itself; the
 	   // permission is checked against the class of whichever object is displayed.
 	   if (responsible.getPerson() != null) {
 		   if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, DomainObjectUtil.unwrap(responsible.getPerson()).getClass()))
 		   {
 			   printViewGeneratorReportData.setResponsible(convertDomainObjectToString(responsible.getPerson()));
 		   }
 	   }
 	   else {
 		   if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, DomainObjectUtil.unwrap(responsible).getClass()))
		 	  { 
 			  printViewGeneratorReportData.setResponsible(convertDomainObjectToString(responsible));
 		  }
	   }
       
      // The release date is formatted for the current user; enableReleaseDate is false for
      // external users so the date can be hidden from them.
      final DateConverter dateConverter = new DateConverter();
      printViewGeneratorReportData.setReleasedDate(dateConverter.convertToString(inquiry.getReleaseDate(), CurrentUser.get()));
      printViewGeneratorReportData.setEnableReleaseDate(!CurrentUser.get().isExternal());
	  // Supplier text is "code, name", e.g. code S1 and name Beta give "S1, Beta"; a missing
	  // supplier leaves the text null and passes null to the zip, city and country helpers.
	  if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier. class))
	  {
           printViewGeneratorReportData.setSupplier(inquiry.getSupplier()==null?null:inquiry.getSupplier().getCode()+ ", "+inquiry.getSupplier().getName());
           printViewGeneratorReportData.setZip(getZip(inquiry.getSupplier()));
           printViewGeneratorReportData.setCity(getCity(inquiry. getSupplier()));
           printViewGeneratorReportData.setCountry(getCountry(inquiry.getSupplier()));
       }
       
      
       // fillContracts returns true only for an Assessment with an installed contract system,
       // which is what lets the casts to Assessment below succeed; it also loads the contract data
       // that contractsToString reads.
       if(fillContracts(inquiry))
	       {
	    	   printViewGeneratorReportData.setContractScope(contractsToString(((Assessment)inquiry).getScopeContracts()));
	    	   printViewGeneratorReportData.setContractEnable(isContractsMultiplicityDefined((Assessment)inquiry));
	       }
	       else{
	    	   printViewGeneratorReportData.setContractScope(null);
	    	   printViewGeneratorReportData.setContractEnable(false);
	       }
	       
	       
			// One OrganizationDetail per scope organization; categories below carry code,
			// translated name and display string.
			Collection <OrganizationDetail> organizationsCollection = new ArrayList <OrganizationDetail>();
				for( Organization organization: inquiry.getScopeOrganizations()){
					organizationsCollection.add(new OrganizationDetail(organization));
					}
			printViewGeneratorReportData.setOrganizationsCollection(organizationsCollection);
			
			Collection <CategoryDetail> categoriesCollection  = new ArrayList <CategoryDetail>();
			for( MaterialGroup category: inquiry.getScopeMaterialGroups()){
				categoriesCollection.add(new CategoryDetail(category.getCode(),getSafeTranslation(category.getName()), convertDomainObjectToString(category)));
				}
			
		printViewGeneratorReportData.setCategoriesCollection(categoriesCollection);	

       // Score is rounded half up to two decimals, e.g. 3.456 gives "3.46" and 2.5 gives "2.50"; a
       // null score stays null.
       printViewGeneratorReportData.setScore(inquiry.getScore()==null?null:inquiry.getScore().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
       
       // KO and critical markings are only set when the inquiry holds a value, so absent counts
       // stay unset rather than becoming "null".
       if(inquiry.getKOMarkings()!=null) printViewGeneratorReportData.setKoMarkings(inquiry.getKOMarkings().toString());
       if(inquiry.getCriticalMarkings()!=null)printViewGeneratorReportData.setCriticalMarkings(inquiry.getCriticalMarkings().toString());
  
       
       printViewGeneratorReportData.setOneColumnLayout(inquiry.getQuestionnaire().isOneColumnLayout());
	
       final Collection<PrintViewDetail>  data = new ArrayList<PrintViewDetail>();       

       // Chapter details need VIEWALL on this specific inquiry (its id/class pair); without it the
       // detail collection stays empty while the header is still filled.
       if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, inquiry.toIdClassPair()))
	    {
    		final Collection<IChapterReference> topChapterRefs = inquiry.getQuestionnaire().getSortedTopChapterReferences();
	    	// In the approval workflow every contribution gets its own pass over all top chapters,
	    	// so each chapter appears once per contributor, showing only that contributor's
	    	// answers and name.
	    	if(isApprovalWorkflow(inquiry)) {
	    		List<QLFResponderContribution> contributionsForInquiry = (List<QLFResponderContribution>) qlfContributionService.getResponderContributionsForInquiry(inquiry);
	    		for (QLFResponderContribution contribution : contributionsForInquiry) {
					assert(contribution instanceof QLFApprovalResponderContribution) : "Incorrect usage of workflow.";
				    resultAnswers = qlfAnswerService.getContributionAnswers(contribution);
				    generatePrintViewDetails(inquiry, topChapterRefs, data, (QLFApprovalResponderContribution) contribution, null, resultAnswers);
	    		}
	    	} else {	 
	    		// Otherwise all contributions are treated together and findQuestionAnswerByRule
	    		// picks one answer per question; when the list is null, resultAnswers stays null
	    		// and generateQuestionDetails does no answer lookup because both contribution
	    		// arguments are null.
	    		List<QLFResponderContribution> contributionsForInquiry = qlfContributionService.findAllInquiryContributions(inquiry);
	    
	    	    if (contributionsForInquiry!=null) {
	    	    	resultAnswers  = qlfContributionService.findQuestionAnswerByRule(inquiry, contributionsForInquiry);
	    	    }

	    	    generatePrintViewDetails(inquiry, topChapterRefs, data, null, contributionsForInquiry, resultAnswers);
	    	}
	    }
       
       printViewGeneratorReportData.setDetailCollection(data);
		printViewGeneratorReportData.setTranslations(getReportTranslations());
       
       return printViewGeneratorReportData;
	}
    
    /**
     * An inquiry counts as approval workflow only when it is an Assessment whose workflow id
     * equals "AssessmentApproval".
     */
    public boolean isApprovalWorkflow(IInquiry inquiry) {
    	return (inquiry instanceof Assessment && inquiry.getWorkflowId().equals("AssessmentApproval"));
    }
	
	/**
	 * Besides deciding, this fills contract information into the assessment's scope contracts for
	 * the inquiry's supplier, which must happen before contractsToString renders them.
	 */
	protected boolean fillContracts(IInquiry inquiry)
	{
		if ( contractService.isContractSystemInstalled() && inquiry instanceof Assessment)
		{
			contractService.fillInformation(((Assessment)inquiry).getScopeContracts(), inquiry.getSupplier(), CurrentUser.get());
			return true;
		}
		return false;
	}
    
    
    /**
	 * Checks whether the supplier sub dimension of the assessment type is the contract.
	 */
	protected boolean isContractsMultiplicityDefined(Assessment assessment){
		// True only when the type's supplier sub dimension is CONTRACT; a null sub dimension gives
		// false.
		if (assessment.getType().getSupplierSubDimension()!= null){
			return SupplierSubDimension.CONTRACT.equals(assessment.getType().getSupplierSubDimension());
		}
		return false;
		}

	
	/**
	 * Depth-first pre-order walk: each visible chapter's detail is appended before its sub
	 * chapters, so data ends up as a flat list in reading order. A chapter hidden from the current
	 * user is skipped together with all its sub chapters, because the recursion comes after the
	 * visibility check.
	 */
	private void generatePrintViewDetails(	final 	IInquiry inquiry, 
			final Collection<IChapterReference> chapterRefs,
			final Collection<PrintViewDetail> data,
			final QLFApprovalResponderContribution approvalResponderContribution,
			final List<QLFResponderContribution> contributionsForInquiry,
			final List<IAbstractAnswer> resultAnswers) {
	    
		Iterator<IChapterReference> chapterIter = chapterRefs.iterator();
		while (chapterIter.hasNext()) {
			IChapterReference curChapterReference = chapterIter.next();		
			/* if the chapter is marked as invisible for external externals, then skip it */
			if (!VisibilityResolver.isReferenceControlVisibleForCurrentUser(curChapterReference)) {
				continue;
			}
			final PrintViewDetail detail = new PrintViewDetail();
			final Collection<PrintViewQuestionDetail> leftColumn = new ArrayList<PrintViewQuestionDetail>();
			final Collection<PrintViewQuestionDetail> rightColumn = new ArrayList<PrintViewQuestionDetail>();
			// A missing chapter gives an empty title; otherwise the headline is translated.
			detail.setChapterTitle(curChapterReference.getChapter() != null ? getSafeTranslation(curChapterReference.getChapter().getHeadline()) : "");
			detail.setChapterKey(curChapterReference.getChapter().getId().toString());
			detail.setLeftColumn(leftColumn);
			detail.setRightColumn(rightColumn);

			// In the approval pass each chapter is labelled with the responder's person (or
			// account when no person is linked) and the account id.
			if (approvalResponderContribution != null) {
				Account responsible   = approvalResponderContribution.getRespondedBy();
				String responsibleStr = convertDomainObjectToString(responsible.getPerson() != null ? responsible.getPerson() : responsible);
				detail.setUsername(responsibleStr);
				detail.setUserKey(responsible.getId().toString());
				
			}
			
			final Set<IAbstractReference> children = curChapterReference.getSortedChildren();
			/* to handle mastering dependencies just generate this map for questionnaire which contains answers */
			Map<IHistorizableObjectPointer,IAbstractAnswer> questionToAnswerMap = new LinkedHashMap<IHistorizableObjectPointer,IAbstractAnswer>();
			// The map links question pointers to answers across the questionnaire and is rebuilt
			// per chapter; generateQuestionDetails uses it to evaluate master/dependent
			// visibility.
			VisibilityResolver.formQuestionToAnswerMapFromInitializedQuestionnaire(resultAnswers, inquiry.getQuestionnaire() , questionToAnswerMap);		

			// Critical marking icons are computed for internal users only.
			if (!CurrentUser.get().isExternal()) {
				calculateSegmentIcons(detail, curChapterReference, resultAnswers);
			}

			// Children are processed in their sorted order; references hidden from the current
			// user produce no row.
			for (IAbstractReference childRef : children) {
				/* if the reference control or their corresponding controls are marked as invisible, then skip them */
				if (!VisibilityResolver.isReferenceControlVisibleForCurrentUser(childRef)) {
					continue;
				}	
				generateQuestionDetails(childRef, detail,approvalResponderContribution, contributionsForInquiry, resultAnswers,questionToAnswerMap);
			}
			// The parent detail is added before recursing so sub chapters follow it in the list.
			data.add(detail);
			
			/* process the sub chapters and add them to the parent chapter */
			final Set<IChapterReference> subChapters = curChapterReference.getSortedSubChapters();

			if (!subChapters.isEmpty()) {
				generatePrintViewDetails(inquiry, subChapters, data, approvalResponderContribution, contributionsForInquiry, resultAnswers);
			}
		}
	}
	
	/**
	 * Render contract information based on contract string 
	 * 
	 * @param contracts
	 *         collection of contracts
	 * @return string to display
	 */
	protected String contractsToString(Set<ContractInfo> contracts)
	{
		// Joins rendered contracts with "; ", e.g. two contracts give "first; second"; a null or
		// empty set gives "".
		StringBuilder stringBuilder = new StringBuilder();
		if (contracts != null) {
			for (ContractInfo contractInfo : contracts) {
				if (stringBuilder.length() > 0) {
					stringBuilder.append("; ");
				}
				stringBuilder.append(getContractRenderingString(contractInfo));
			}
		}
		return stringBuilder.toString();
	}
	
	/**
     * Gets proper contract string according to the reference which
     * should be rendered
     * 
     * @param contractInfo contract to display
     * @return string to display
     */
    private String getContractRenderingString(ContractInfo contractInfo) {
        // Passes whether the code is null together with the combined "code, name" text to
        // finallyPrepareRenderingValue, which decides the final string.
        return finallyPrepareRenderingValue(contractInfo.getCode() == null, contractInfo.getCode() + ", " + contractInfo.getName());
    }
	
	/*
	 * This method returns a collection of questions for particular chapters for 
	 * questions that are answered by current responder contribution
	 */
	private Collection<IAbstractReference> getReferencesForContribution(QLFApprovalResponderContribution approvalResponderContribution) {
		// Collects the reference of each contribution item; returns an empty collection for a null
		// contribution.
		Collection<IAbstractReference> result = new ArrayList<IAbstractReference>();
		if (approvalResponderContribution != null) {
			for (IContributionItem curContributionItem : approvalResponderContribution.getContributionItems()) {
				result.add(curContributionItem.getReference());
			}
			return result;
		}
		return result;
	}

	/**
	 * Adds one row for a child reference to the matching column. In the approval pass a question
	 * not covered by the contribution is skipped; when contributions are present the answer is
	 * looked up by the question's historizable pointer, and a question hidden by its dependencies
	 * yields no row. Other reference kinds get a row with an absent answer.
	 */
	@Transactional(readOnly = true)
	private void generateQuestionDetails(	IAbstractReference childRef, 
										PrintViewDetail detail, 
				final		QLFApprovalResponderContribution approvalResponderContribution,
				final 	List<QLFResponderContribution> contributionsForInquiry,
					    final List<IAbstractAnswer> resultAnswers, 
					    final Map<IHistorizableObjectPointer,IAbstractAnswer> questionToAnswerMap) {
		// Row properties are initialized from the preferences of the account returned by
		// getAccountForPreferences.
		PrintViewDetailPropertiesInitializer printViewDetailPropertiesInitializer = new PrintViewDetailPropertiesInitializer(getAccountForPreferences());
	
		Optional<IAbstractAnswer>  answer = Optional.absent();
		
		if (childRef instanceof IQuestionReference) {
		
			Collection<IAbstractReference> questionsForContribution = getReferencesForContribution(approvalResponderContribution);
			if (approvalResponderContribution != null && !questionsForContribution.contains(childRef)) {
				return;
			} // in case when this generator is applied to responder contribution
		
			if (approvalResponderContribution != null || contributionsForInquiry != null) {
				answer = answersUtil.getAnswerByQuestion(resultAnswers, ((IQuestionReference)childRef).getQuestion().getHistoryDescription().getHistorizableObjectPointer());
				if (answer.isPresent() && !VisibilityResolver.isVisibleByDependencies(answer.get(), dependencyUtil, questionToAnswerMap))
					return;
			}
		}
		
		PrintViewQuestionDetail questionDetail = PrintViewQuestionDetail.newBuilder()
																			.setPropertiesInitializer(printViewDetailPropertiesInitializer) 
																			.setReference(childRef)
																			.setAnswer(answer)
																			.build();
		// The left column takes references marked as first column and every reference in a
		// one-column questionnaire; all others go right.
		if (childRef.isFirstColumn() || childRef.getQuestionnaire().isOneColumnLayout()) {
			addDetailIntoColumn(detail.getLeftColumn(), questionDetail);
		} else {
			addDetailIntoColumn(detail.getRightColumn(), questionDetail);
		}
	}
		
	/**
	 * For each question reference of the chapter, finds the first answer with the same question
	 * pointer by linear search and counts KO and attention flags. KO wins: 1 KO and 3 attention
	 * give the KO icon, 0 KO and 2 attention give the attention icon, and no flags leave the icon
	 * unset.
	 */
	private void calculateSegmentIcons(PrintViewDetail detail, IChapterReference curChapterReference, Collection<IAbstractAnswer> answers) {
		
		Integer criticalMarkings = 0; 
		Integer KOMarkings = 0; 
		IAbstractAnswer answer;
		CriticalMarkingsIconUtil imageUtil = new CriticalMarkingsIconUtil();

		for (IQuestionReference questionReference : curChapterReference.getQuestionAllReferences()) {

			answer = null;
			for (IAbstractAnswer findAnswer : answers) {
				if (findAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(questionReference.getQuestionPointer())) {
					answer = findAnswer; 
					break;
				}
			}
				
			if (answer != null) {
				if (answer.hasKO()) {
					KOMarkings ++;					
				}
				if (answer.hasAttention()) {
					criticalMarkings ++;
				}
			}
		}
		
		if (KOMarkings > 0) {
			detail.setCriticalMarkingsIcon(imageUtil.getKoIcon());
		} else if (criticalMarkings > 0) {
			detail.setCriticalMarkingsIcon(imageUtil.getAttentionIcon());
		}
	}
	

	
	private void addDetailIntoColumn(Collection<PrintViewQuestionDetail> column, PrintViewQuestionDetail detail) {
		column.add(detail);	
	}
	
	/**
	 * Sets qlfContributionService instance.
	 *
	 * @param qlfContributionService
	 *          Instance to set.
	 */
	@Required
	public void setQlfContributionService(QLFContributionServiceImpl qlfContributionService)
	{
		this.qlfContributionService = qlfContributionService;
	}

    /**
	 * @return the qlfAnswerService
	 */
    @Required
	public QLFAnswerServiceImpl getQlfAnswerService()
	{

	     return qlfAnswerService;
	}

	/**
	 * @param qlfAnswerService the qlfAnswerService to set
	 */
	@Required
	public void setQlfAnswerService(QLFAnswerServiceImpl qlfAnswerService)
	{
	   this.qlfAnswerService = qlfAnswerService;
	}
    
	/**
	 * Sets historizableObjectUtil instance.
	 * 
	 * @param historizableObjectUtil
	 *            Instance to set.
	 */
	@Required
	public void setHistorizableObjectUtil(HistorizableObjectUtil historizableObjectUtil)
	{
		this.historizableObjectUtil = historizableObjectUtil;
	}

	/**
	 * Returns the name of the unwrapped inquiry or template; names of the two spontaneous template
	 * kinds are translated, other names are returned as stored, and an unknown type gives null.
	 */
	private String getName(final IAbstractInquiry domainObject) {
		 IAbstractInquiry  unwrappedObject = (IAbstractInquiry) DomainObjectUtil.unwrap(domainObject);
		 if ( unwrappedObject instanceof Assessment )   {
	            return ((Assessment) unwrappedObject ).getName();
	    }
	    if ( unwrappedObject   instanceof Registration)  {
	    		return ( (Registration) unwrappedObject).getName();
	    }
	    if ( unwrappedObject   instanceof PeriodicAssessmentTemplate)  {
			return ( (PeriodicAssessmentTemplate) unwrappedObject).getName();
	    }
	    if ( unwrappedObject   instanceof SpontaneousAssessmentTemplate)  {
	    		return getSafeTranslation(((SpontaneousAssessmentTemplate) unwrappedObject).getName());
	    }
	    if ( unwrappedObject   instanceof SpontaneousRegistrationTemplate)  {
	    			return getSafeTranslation(((SpontaneousRegistrationTemplate) unwrappedObject).getName());
	    }
	    
	    return null;
	}
	
	/**
	 * Produces appropriate map between keys and translations.
	 * <p>
	 * Here are translated parameters of report and titles of columns in report.
	 * 
	 * @return Map with translations.
	 */
	public Map<String, String> getReportTranslations()
	{
		// Extends the common translations with this report's labels; several keys share one
		// message key, such as code and name for categories and organizations. The series and
		// template labels depend on the inquiry and isPartOfSeries set by analyze.
		Map<String, String> translations = getCommonReportTranslations();
		
		translations.put("pMasterData", translate("report.parameter.master.data"));
		translations.put("pGeneralInfo", translate("report.parameter.general.info"));
		translations.put("pResult", translate("report.parameter.approval.by"));
		translations.put("pPerfomanceEvaluationScope", translate("report.parameter.scope"));
		translations.put("pTimeFrame", translate("report.parameter.time.frame"));
		translations.put("pCode", translate("report.parameter.code"));
		translations.put("pName", translate("report.parameter.name"));
		translations.put("pCategoryCode", translate("report.parameter.code"));
		translations.put("pCategoryName", translate("report.parameter.name"));
		translations.put("pOrganizationCode", translate("report.parameter.code"));
		translations.put("pOrganizationName", translate("report.parameter.name"));
		translations.put("pContractScope", translate("report.parameter.scopeContract"));
		translations.put("pFirstName", translate("report.parameter.firstname"));
		translations.put("pLastName", translate("report.parameter.lastname"));
		translations.put("pTitle", translate("report.parameter.title"));
		translations.put("report.parameter.type", translate("report.parameter.type"));
		translations.put("pScope", translate("report.parameter.scope"));
		translations.put("pScoreAttention", translate("report.parameter.score.attention"));
		translations.put("pKoMarkings", translate("report.parameter.koMarkings"));
		translations.put("pCriticalMarkings", translate("report.parameter.criticalMarkings"));
 		// A Registration shows the template label under the series key; every other inquiry shows
 		// the series label.
 		if (inquiry instanceof Registration ) {
 			translations.put("report.parameter.series", translate("report.parameter.template"));
 		}
 		else {
 			translations.put("report.parameter.series", translate("report.parameter.series"));
 		}
		translations.put("report.parameter.questionnaire", translate("report.parameter.questionnaire"));
		translations.put("pResponsible", translate("qlf.report.parameter.responsible"));
		translations.put("pReleasedOn", translate("report.parameter.assessment.releasedOn"));
		translations.put("pSupplier", translate("report.parameter.supplier"));
		translations.put("pZIP", translate("report.parameter.zip"));
		translations.put("pCountry", translate("report.parameter.country"));
		translations.put("pCategories", translate("report.parameter.category"));
		translations.put("pOrganizations", translate("report.parameter.qlf.organization"));

		// Spontaneous or unknown templates get the template label; periodic ones get the series
		// label.
		if (!isPartOfSeries) {			
			 translations.put("pTemplate", translate("qlf.report.parameter.template"));   			
		}
		else
			 translations.put("pTemplate", translate("qlf.report.parameter.seria"));
		translations.put("pOrganization", translate("qlf.report.parameter.organizationName"));
		return translations;
	}
	
	
		
}
