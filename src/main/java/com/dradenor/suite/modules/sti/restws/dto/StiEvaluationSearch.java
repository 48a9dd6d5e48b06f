/*
 * Row type for evaluation search results, listed by StiEvaluationsList. On top of the key
 * attributes it carries result, supplier, linked class, type and template, and workflow status.
 * The shared fields reuse StiEvaluation's element names, but this type has no scope or
 * participants and adds a supplier that StiEvaluation lacks.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-evalution-search", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationSearch extends StiEvaluationKeyAttr  {

        @XmlElement(name = "sti_evaluationResult", nillable = true)
        private String result;
        /**
         * The supplier is held as KeyAttrSupplier and written under the element name supplier; a
         * null value becomes an xsi:nil element.
         */
        @XmlElement(nillable = true)
        private KeyAttrSupplier supplier;
        /**
         * The linked class, type and template are held as StiClassSimple, StiTypeSimple and
         * StiTemplateSimple, the same types StiEvaluation uses.
         */
        @XmlElement(name = "sti_evaluationClass", nillable = true)
        private StiClassSimple stiClass;
        @XmlElement(name = "sti_evaluationType", nillable = true)
        private StiTypeSimple stiType;
        @XmlElement(name = "sti_evaluationTemplate", nillable = true)
        private StiTemplateSimple stiTemplate;
        /**
         * Status uses the shared WorkflowStatus type, written as workflowStatus just as in
         * StiEvaluation.
         */
        @XmlElement(name = "workflowStatus", nillable = true)
        private WorkflowStatus status;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public KeyAttrSupplier getSupplier() {
            return supplier;
        }

        public void setSupplier(KeyAttrSupplier supplier) {
            this.supplier = supplier;
        }

        public StiClassSimple getStiClass() {
            return stiClass;
        }

        public void setStiClass(StiClassSimple stiClass) {
            this.stiClass = stiClass;
        }

        public StiTypeSimple getStiType() {
            return stiType;
        }

        public void setStiType(StiTypeSimple stiType) {
            this.stiType = stiType;
        }

        public StiTemplateSimple getStiTemplate() {
            return stiTemplate;
        }

        public void setStiTemplate(StiTemplateSimple stiTemplate) {
            this.stiTemplate = stiTemplate;
        }

        public WorkflowStatus getStatus() {
            return status;
        }

        public void setStatus(WorkflowStatus status) {
            this.status = status;
        }
}
