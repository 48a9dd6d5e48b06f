/*
 * Exports a RatingType as a RatingTypeDto. convert fills the DTO in groups: method settings,
 * multiplicities, inquiry classes and visibility settings each come from a private helper, and
 * then code, workflow, flags, the notification bundle code and the multilingual texts are copied
 * directly. Inquiry classes are converted one at a time into InquiryClassDto objects by a private
 * overload of convert.
 */
package com.dradenor.suite.modules.data.rating.exp;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.rating.dto.InquiryClassDto;
import com.dradenor.suite.modules.data.rating.dto.RatingTypeDto;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

import java.util.Set;

class RatingTypeConverter
	extends EntityConverter<RatingType> {
	
	@Override
	public RatingTypeDto convert(RatingType type) {
		RatingTypeDto dto = new RatingTypeDto();
		initialMethods(type, dto);
		initialMultiplicities(type, dto);
		initialInquiryClasses(type, dto);
		initialPublishingDetails(type, dto);
		dto.setCode(type.getCode());
		dto.setWorkflow(type.getWorkflow());
		dto.setSupplierRating(type.isSupplierRating());
		dto.setInternalEvaluatorsMode(type.isInternalEvaluatorsMode());
		// The notification bundle must be set, since a null bundle throws NullPointerException;
		// only its code is exported.
		dto.setNotificationBundleCode(type.getNotificationBundle().getCode());
		dto.setName(mlStringConverter.convert(type.getName()));
		dto.setDescription(mlStringConverter.convert(type.getDescription()));
		dto.setIntroduction(mlStringConverter.convert(type.getIntroduction()));
		dto.setAllowConfidential(type.isAllowConfidential());
		dto.setPrefillPreviousScores(type.getPrefillPreviousScores());
		return dto;
	}

	private void initialMethods(RatingType type, RatingTypeDto dto) {
		dto.setScoringMethod(type.getScoringMethod());
		dto.setPollingMethod(type.getPollingMethod());
		dto.setEvaluationMethod(type.getEvaluationMethod());
		dto.setVolumeScopingMethod(type.getVolumeScopingMethod());
	}

	private void initialMultiplicities(RatingType type, RatingTypeDto dto) {
		dto.setRegionMultiplicity(type.getRegionMultiplicity());
		dto.setContractMultiplicity(type.getContractMultiplicity());
		dto.setCategoryMultiplicity(type.getCategoryMultiplicity());
		dto.setOrganizationMultiplicity(type.getOrganizationMultiplicity());
	}

	/**
	 * Always hands the DTO a new non-null set, which is empty when the type has no inquiry
	 * classes.
	 */
	private void initialInquiryClasses(RatingType type, RatingTypeDto dto) {
		Set<InquiryClassDto> classes = Sets.newHashSet();
		for (IInquiryClass clazz : type.getInquiryClasses()) {
			// Resolves to the private convert(IInquiryClass) overload rather than the public
			// convert(RatingType), because of the argument type.
			classes.add(convert(clazz));
		}	
		dto.setInquiryClasses(classes);
	}

	/**
	 * Icon and percentage bounds are copied as they are; only text and definition go through the
	 * multilingual converter.
	 */
	private InquiryClassDto convert(IInquiryClass clazz) {
		InquiryClassDto dto = new InquiryClassDto();
		dto.setClassIcon(clazz.getClassIcon());
		dto.setMinPercentage(clazz.getMinPercentage());
		dto.setMaxPercentage(clazz.getMaxPercentage());
		dto.setText(mlStringConverter.convert(clazz.getText()));
		dto.setDefinition(mlStringConverter.convert(clazz.getDefinition()));
		return dto;
	}

	/**
	 * Copies the six visibility settings: internal and external users, internal and external
	 * participants, the organization scope, and internal users of scoped organizations.
	 */
	private void initialPublishingDetails(RatingType type, RatingTypeDto dto) {
		dto.setVisibilityIntUsers(type.getVisibilityIntUsers());
		dto.setVisibilityExtUsers(type.getVisibilityExtUsers());
		dto.setVisibilityIntParticipants(type.getVisibilityIntParticipants());
		dto.setVisibilityExtParticipants(type.getVisibilityExtParticipants());
		dto.setVisibilityOrganizationScope(type.getVisibilityOrganizationScope());
		dto.setVisibilityIntUsersOfScopedOrgs(type.getVisibilityIntUsersOfScopedOrgs());	
	}

}
