/*
 * Validates third-party answer sheets and assessment-creation data by handing an inner validator
 * to the inherited validation methods. validate3pAnswers passes the lazily built XSD schema and a
 * validator that checks the resource id and inquiry, then delegates to Answersheet3pValidator.
 * validateCreateIquary looks up each supplier, category and organization in the data's scope
 * through the injected lookup helpers and collects the outcomes into one shared result. The cached
 * schema and the three helpers are the only state shared across calls.
 */
package com.dradenor.suite.modules.qlf.restws.service.validation;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AssessmentData;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AssessmentDataScope;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.BaseAssessmentData;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3p;
import com.dradenor.suite.modules.restws.core.service.validation.BaseValidationService;
import com.dradenor.suite.modules.restws.core.service.validation.IRestDtoValidator;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationResult;
import com.dradenor.suite.modules.restws.core.util.BusinessValidationUtil;
import com.dradenor.suite.modules.restws.core.util.XmlUtils;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.category.util.CategoryRestUtil;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.organization.util.OrganizationRestUtil;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.md.supplier.util.SupplierRestUtil;

import java.util.List;

import javax.xml.validation.Schema;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class Qlf3pBaseValidationService extends BaseValidationService {

    /**
     * Each lookup helper is filled by autowiring or by its setter below, and only
     * validateCreateIquary uses them.
     */
    @Autowired
    private SupplierRestUtil supplierRestUtil;
    @Autowired
    private CategoryRestUtil categoryRestUtil;
    @Autowired
    private OrganizationRestUtil organizationRestUtil;

    /**
     * Stays null until the first getXsdSchema call, then is reused for every later answer-sheet
     * validation.
     */
    private Schema answersheet3pSchema;

    public void setSupplierRestUtil(SupplierRestUtil supplierRestUtil) {
        this.supplierRestUtil = supplierRestUtil;
    }

    public void setCategoryRestUtil(CategoryRestUtil categoryRestUtil) {
        this.categoryRestUtil = categoryRestUtil;
    }

    public void setOrganizationRestUtil(OrganizationRestUtil organizationRestUtil) {
        this.organizationRestUtil = organizationRestUtil;
    }

    private Schema getXsdSchema() {
        if (answersheet3pSchema == null) {
            // The schema is built from a classpath resource only once, so later calls skip parsing
            // it again.
            answersheet3pSchema = XmlUtils.createSchema("/com/dradenor/suite/modules/qlf/restws/xsd/schema2.xsd");
        }
        return answersheet3pSchema;
    }

    /**
     * The anonymous validator uses doInquiry from this method's parameters, so the inquiry is
     * fixed per call rather than taken from the answer sheet.
     */
    public ValidationResult validate3pAnswers(final IInquiry doInquiry, final AnswerSheet3p answerSheet3p, String answersXml) {
        return validate(answersXml, getXsdSchema(), answerSheet3p, new IRestDtoValidator<AnswerSheet3p>() {
            @Override
            public ValidationResult validate(AnswerSheet3p answerSheet3p) {
                String inquiry = answerSheet3p.getResourceId();
                // Both a null and an empty resource id fail here, before the inquiry is checked,
                // so a sheet with no id gets this message even when doInquiry is null.
                if (StringUtils.isEmpty(inquiry)) {
                    return new ValidationResult("Empty inquiry id");
                }
                if (doInquiry == null) {
                    return new ValidationResult("Inquiry is null");
                }
                // Only a sheet with an id and a non-null inquiry reaches the detailed answer
                // checks.
                return new Answersheet3pValidator(doInquiry).validate3pAnswers(answerSheet3p);
            }
        });
    }

    /**
     * The inner validator reads the captured inquiryData argument instead of its own
     * objectToValidate parameter.
     */
    public ValidationResult validateCreateIquary(final BaseAssessmentData inquiryData) {
        return super.validateByBusinessRules(inquiryData, new IRestDtoValidator<BaseAssessmentData>() {
            @Override
            public ValidationResult validate(final BaseAssessmentData objectToValidate) {
                // Any BaseAssessmentData that is not an AssessmentData is rejected with the same
                // message as null.
                if (inquiryData == null || (!(inquiryData instanceof AssessmentData))) {
                    return new ValidationResult("Inquiry data is empty or wrong");
                }
                // The result starts as OK, and each lookup below passes this same object to
                // validateBasicEntity so all entity outcomes gather in one result.
                final ValidationResult result = new ValidationResult(ValidationResult.ValidationResultCode.OK);

                final AssessmentDataScope scope = inquiryData.getScope();
                // Data without a scope passes with no lookups at all.
                if (scope == null) {
                    return result;
                }
                List<KeyAttrSupplier> suppliers = scope.getSuppliers();
                if (CollectionUtils.isNotEmpty(suppliers)) {
                    for (KeyAttrSupplier sup : suppliers) {
                        // NumberUtils.createLong turns a resource id such as "42" into 42L and a
                        // null id into null, so the lookup can fall back on the other keys; a
                        // non-numeric id throws NumberFormatException.
                        BasicEntity basicEntity = supplierRestUtil.findSupplier(NumberUtils.createLong(sup.getResourceId()), sup.getVsmId(), sup.getSlmCode(), sup.getLocalVsmId());
                        BusinessValidationUtil.validateBasicEntity(basicEntity, result, "identifier", sup.getVsmId());
                    }
                }
                List<KeyAttrCategory> categories = scope.getCategories();
                if (CollectionUtils.isNotEmpty(categories)) {
                    for (KeyAttrCategory cat : categories) {
                        BasicEntity basicEntity = categoryRestUtil.findCategory(NumberUtils.createLong(cat.getResourceId()), cat.getVsmId(), cat.getSlmCode());                        
                        BusinessValidationUtil.validateBasicEntity(basicEntity, result, "identifier", cat.getVsmId());
                    }
                }
                List<KeyAttrOrganization> organizations = scope.getOrganizations();
                if (CollectionUtils.isNotEmpty(organizations)) {
                    for (KeyAttrOrganization organization : organizations) {
                        BasicEntity basicEntity = organizationRestUtil.findOrganization(NumberUtils.createLong(organization.getResourceId()), organization.getVsmId(), organization.getSlmCode());
                        // Organizations are reported by their SLM code, while suppliers and
                        // categories are reported by their VSM id.
                        BusinessValidationUtil.validateBasicEntity(basicEntity, result, "identifier", organization.getSlmCode());
                    }
                }
                return result;
            }
        });
    }
}
