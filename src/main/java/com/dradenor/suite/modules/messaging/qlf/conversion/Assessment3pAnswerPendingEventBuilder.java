/*
 * Builds the payload of a pending third-party answer event from a qualification inquiry.
 * buildEventData fills a Qlf3pAnswerPendingEventData only for the "QLF_3P_ANSWER_PENDING" event
 * type. It copies the inquiry's kind, id, code, template code, supplier id, material-group ids and
 * organization codes. It then asks the injected RestLinkService for the 3p answer-sheet link, so
 * the event carries a URL to the questions. Optional parts that are absent are left unset on the
 * event.
 */
package com.dradenor.suite.modules.messaging.qlf.conversion;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.qlf.bean.Qlf3pAnswerPendingEventData;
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
import com.dradenor.suite.modules.qlf.restws.constants.AnswerSheet3pResourceConstants;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.RestLinkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class Assessment3pAnswerPendingEventBuilder extends BaseAppEventBuilderImpl<AbstractInquiry> {

    /**
     * Injected by Spring and used only to resolve the answer-sheet URL at the end of
     * buildEventData.
     */
    @Autowired
    protected RestLinkService restLinkService;

    /**
     * Returns AbstractInquiry.class, the same type as the class's generic parameter.
     */
    protected Class<AbstractInquiry> getSupportedEntityClass() {
        return AbstractInquiry.class;
    }

    @Override
    protected IEventData buildEventData(AbstractInquiry abstractInquiry, String eventType) {

        // Stays null, and is returned as null, for every event type other than
        // QLF_3P_ANSWER_PENDING.
        Qlf3pAnswerPendingEventData eventData = null;

        if ("QLF_3P_ANSWER_PENDING".equals(eventType)) {

            eventData = new Qlf3pAnswerPendingEventData();

            eventData.setInquiryType(getInquiryType(abstractInquiry));

            // The id's decimal string is used twice, as the event's inquiry id and as the token
            // value for the link; id 42 gives "42" in both places.
            String inquiryId = Long.toString(abstractInquiry.getId());
            eventData.setInquiryId(inquiryId);
            eventData.setInquiryCode(abstractInquiry.getCode());

            // The cast requires every inquiry passed here to implement IInquiry, or a
            // ClassCastException is thrown. A null template leaves the template code unset.
            ITemplate template = ((IInquiry) abstractInquiry).getTemplate();
            if (template != null) {
                String templateCode = null;
                // Only the three listed template kinds yield a code. Any other kind leaves
                // templateCode null, which is still written to the event.
                if (DomainObjectUtil.isInstanceOf(template, PeriodicAssessmentTemplate.class)) {
                    templateCode = (DomainObjectUtil.unwrapAndCast(template, PeriodicAssessmentTemplate.class)).getCode();
                } else if (DomainObjectUtil.isInstanceOf(template, SpontaneousAssessmentTemplate.class)) {
                    templateCode = (DomainObjectUtil.unwrapAndCast(template, SpontaneousAssessmentTemplate.class)).getCode();
                } else if (DomainObjectUtil.isInstanceOf(template, SpontaneousRegistrationTemplate.class)) {
                    templateCode = (DomainObjectUtil.unwrapAndCast(template, SpontaneousRegistrationTemplate.class)).getCode();
                }
                eventData.setTemplateCode(templateCode);
            }

            // Without a supplier the supplier id stays unset.
            if (abstractInquiry.getSupplier() != null) {
                eventData.setSupplierId(abstractInquiry.getSupplier().getVsmId());
            }

            // isNotEmpty is false for both a null and an empty scope, so categories is then left
            // unset rather than set to an empty list; organisations below works the same way.
            if (CollectionUtils.isNotEmpty(abstractInquiry.getScopeMaterialGroups())) {

                List<String> categories = new ArrayList<>();
                // Ids follow the scope's iteration order, and duplicates are kept.
                for (MaterialGroup qlfMaterialGroup : abstractInquiry.getScopeMaterialGroups()) {
                    categories.add(qlfMaterialGroup.getVsmId());
                }

                eventData.setCategories(categories);
            }

            if (CollectionUtils.isNotEmpty(abstractInquiry.getScopeOrganizations())) {

                List<String> organisations = new ArrayList<>();
                for (Organization qlfOrganization : abstractInquiry.getScopeOrganizations()) {
                    organisations.add(qlfOrganization.getCode());
                }

                eventData.setOrganisations(organisations);
            }

            // Each inner array is one key/value pair, so for id 42 the map is
            // {3pAnswersheetId=42}.
            Map<String, String> tokens = MapUtils.putAll(new HashMap<>(), new String[][]{
                {
                    AnswerSheet3pResourceConstants.ANSWERSHEET_3P_PARAM_3PANSWERSHEETID,
                    inquiryId
                }
            });
            ResourceLink resourceLink = restLinkService.findResourceLink(
                    // here we need to generate link to the 3p_answersheet resource
                    AnswerSheet3pResourceConstants.ANSWERSHEET_3P_BY_ID_RESOURCE_FULL,
                    AnswerSheet3pResourceConstants.ANSWERSHEET_3P_REL,
                    tokens
            );
            // With no link found the questions URL stays unset, and the event is still returned.
            if (resourceLink != null) {
                eventData.setQuestionsResourceUrl(resourceLink.getHref());
            }
        }

        return eventData;
    }

    /**
     * Maps Assessment to "ASSESSMENT" and Registration to "REGISTRATION" with plain instanceof
     * checks; any other subclass gives null.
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
