/*
 * Builds the status-changed message payload for an inquiry, either an assessment or a
 * registration, filling it only for the event type QLF_INQUIRY_STATUS_CHANGED and returning null
 * for any other type. buildEventData copies the inquiry code, type, template code, status name,
 * supplier ids and scope category and organisation ids into a QlfInquiryStatusChangedEventData.
 * getInquiryType maps the concrete inquiry subclass to the type string, and
 * getSupportedEntityClass declares AbstractInquiry as the entity this builder handles.
 */
package com.dradenor.suite.modules.messaging.qlf.conversion;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.qlf.bean.QlfInquiryStatusChangedEventData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class builds the inquiry status changed event data for an
 * {@link com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry inquiry}
 * (assessment or registration).
 */
public class AssessmentStatusChangedEventBuilder extends BaseAppEventBuilderImpl<AbstractInquiry>{
    private Logger log = Log.getLogger(AssessmentStatusChangedEventBuilder.class);

    /**
     * Declares AbstractInquiry as the entity class this builder works on, the type argument given
     * to BaseAppEventBuilderImpl.
     */
    protected Class<AbstractInquiry> getSupportedEntityClass() {
        return AbstractInquiry.class;
    }

    @Override
    protected IEventData buildEventData(AbstractInquiry abstractInquiry, String eventType) {
        QlfInquiryStatusChangedEventData eventData = null;
        // Any other event type skips every step below, so the method returns null.
        if ("QLF_INQUIRY_STATUS_CHANGED".equals(eventType)) {
	        eventData = new QlfInquiryStatusChangedEventData();

	        eventData.setInquiryType(getInquiryType(abstractInquiry));
	        eventData.setCode(abstractInquiry.getCode());

	        // The inquiry is cast to IInquiry to reach its template; a null template leaves the
	        // template code unset.
	        ITemplate template = ((IInquiry) abstractInquiry).getTemplate();
	        if (template != null) {
		        String templateCode = null;
		        // The checks go through DomainObjectUtil, and unwrapAndCast unwraps the template
		        // before the cast. A template matching none of the three classes leaves
		        // templateCode null, and that null is still set on the payload.
		        if (DomainObjectUtil.isInstanceOf(template, PeriodicAssessmentTemplate.class)) {
			        templateCode = DomainObjectUtil.unwrapAndCast(template, PeriodicAssessmentTemplate.class).getCode();
                } else if (DomainObjectUtil.isInstanceOf(template, SpontaneousAssessmentTemplate.class)) {
			        templateCode = DomainObjectUtil.unwrapAndCast(template, SpontaneousAssessmentTemplate.class).getCode();
                } else if (DomainObjectUtil.isInstanceOf(template, SpontaneousRegistrationTemplate.class)) {
			        templateCode = DomainObjectUtil.unwrapAndCast(template, SpontaneousRegistrationTemplate.class).getCode();
                }

		        eventData.setTemplateCode(templateCode);
	        }

	        // The status is sent as its enum constant name; a null status leaves the field unset.
	        if (abstractInquiry.getStatus() != null) {
	        	eventData.setStatus(abstractInquiry.getStatus().name());
	        }
	        
	        if(abstractInquiry.getSupplier()!= null) {
	                eventData.setSupplierId(abstractInquiry.getSupplier().getVsmId());
	                // The local callback id is optional and is converted with toString only when
	                // present, while the supplier VSM id is copied whenever a supplier exists.
	                if(abstractInquiry.getSupplier().getVsmCallbackId() != null) {
	                        eventData.setSupplierLocalVsmId(abstractInquiry.getSupplier().getVsmCallbackId().toString());
	                }
	        }
	        
	        // Categories and organisations are set only for non-empty scope collections, so an
	        // empty or null scope leaves these fields unset rather than sending empty lists.
	        if(CollectionUtils.isNotEmpty(abstractInquiry.getScopeMaterialGroups())) {
	                List<String> categories = new ArrayList<String>();
	                for(MaterialGroup qlfMaterialGroup : abstractInquiry.getScopeMaterialGroups()) {
	                        categories.add(qlfMaterialGroup.getVsmId());
	                }
	                eventData.setCategories(categories);
	        }
	        
	        if(CollectionUtils.isNotEmpty(abstractInquiry.getScopeOrganizations())) {
	                List<String> organisations = new ArrayList<String>();
	                for(Organization qlfOrganization : abstractInquiry.getScopeOrganizations()) {
	                        organisations.add(qlfOrganization.getCode());
	                }
	                eventData.setOrganisations(organisations);
	        }


        }
        return eventData;
    }


    /**
     * Yields null for an inquiry that is neither an Assessment nor a Registration.
     */
    private String getInquiryType(AbstractInquiry abstractInquiry) {
        String result = null;

        if (abstractInquiry instanceof Assessment) {
	        result = "ASSESSMENT";
        } else if (abstractInquiry instanceof Registration) {
	        result = "REGISTRATION";
        }

        return result;
    }
}
