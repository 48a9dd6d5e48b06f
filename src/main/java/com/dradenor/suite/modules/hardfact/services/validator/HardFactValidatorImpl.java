/*
 * Validates a HardFact before the generic domain-object validation of its superclass runs. The
 * type must be present, each of the five scope collections must match the multiplicity the type
 * declares, the number of values must match the count the type's data type defines, and the
 * validity period must not run backwards. Checks run in a fixed order, and the first failure
 * throws a MandatoryFieldException carrying a translatable label key, so a caller learns of only
 * one problem per call.
 */
package com.dradenor.suite.modules.hardfact.services.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.hardfact.domain.DataType;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;

public class HardFactValidatorImpl extends DOValidatorImpl<HardFact> {

    @Override
    public void validate(HardFact domainObject) throws ValidationBusinessException {
        /*
         * Hard Fact general checks:
         *  - hardFactType IN (mandatory)
         * Hard Fact specific behaviour checks:
         *  - hardFactType.categoryMultiplicity   == categoryCollection
         *  - hardFactType.supplierMultiplicity   == supplierCollection
         *  - hardFactType.organizationMultiplicity == organisationCollection
         *  - hardFactType.regionMultiplicity     == regionCollection
         *  - hardFactType.contractMultiplicity     == contractCollection
         *  - hardFactType.dataType value count   == hardFactValues count
         * Hard Fact quality check:
         *  - date check: dateFrom before dateTo
         */
        // mandatory field is empty
        HardFactType hardFactType = domainObject.getHardFactType();
        // The type is checked first because every later check reads its multiplicities and its
        // data type.
        if (hardFactType == null) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.hardFactType.empty"));
        }

        Scope domainObjectScope = domainObject.getScope();
        // Each scope dimension follows the same pattern. ONE_MANDATORY demands exactly one
        // element, so both an empty collection and one with two entries fail with the "empty"
        // label. NONE demands an empty collection, and any other multiplicity passes unchecked.
        // Dimensions are tested in the order category, supplier, organisation, region, contract,
        // and the first mismatch wins.
        if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getCategoryMultiplicity()) && domainObjectScope.getCategoryCollection().size() != 1) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.category.empty"));
        } else if (Multiplicity.NONE.equals(hardFactType.getCategoryMultiplicity()) && domainObjectScope.getCategoryCollection().size() > 0) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.category.not.empty"));
        }
        if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getSupplierMultiplicity()) && domainObjectScope.getSupplierCollection().size() != 1) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.supplier.empty"));
        } else if (Multiplicity.NONE.equals(hardFactType.getSupplierMultiplicity()) && domainObjectScope.getSupplierCollection().size() > 0) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.supplier.not.empty"));
        }
        if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getOrganizationMultiplicity()) && domainObjectScope.getOrganisationCollection().size() != 1) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.organisation.empty"));
        } else if (Multiplicity.NONE.equals(hardFactType.getOrganizationMultiplicity()) && domainObjectScope.getOrganisationCollection().size() > 0) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.organisation.not.empty"));
        }
        if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getRegionMultiplicity()) && domainObjectScope.getRegionCollection().size() != 1) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.region.empty"));
        } else if (Multiplicity.NONE.equals(hardFactType.getRegionMultiplicity()) && domainObjectScope.getRegionCollection().size() > 0) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.region.not.empty"));
        }
        if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getContractMultiplicity()) && domainObjectScope.getContractCollection().size() != 1) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.contract.empty"));
        } else if (Multiplicity.NONE.equals(hardFactType.getContractMultiplicity()) && domainObjectScope.getContractCollection().size() > 0) {
            throw new MandatoryFieldException(new TranslatableLabel("validation.exception.hardFact.contract.not.empty"));
        }

        DataType dataType = hardFactType.getDataType();
        // The expected count comes from the data type. For example, a data type with 3 entries and
        // a hard fact holding 2 values fails here, and the expected 3 is handed to the label's
        // substitutor so the message can show it.
        if (dataType.getDateTypeValues().size() != domainObject.getHardFactValues().size())
            throw new MandatoryFieldException(
                    new TranslatableLabel("validation.exception.hardFact.values.size").setSubstitutor(new SimpleSubstitutor(dataType.getDateTypeValues().size()))
            );

        // date check: dateFrom before dateTo
        Scope scope = domainObjectScope;
        // Only a strictly later start date fails, so equal dates pass; if either bound is null the
        // period counts as open and is not checked.
        if (scope.getValidFrom() != null && scope.getValidTo() != null && scope.getValidFrom().after(scope.getValidTo())) {
            throw new MandatoryFieldException(new TranslatableLabel("hardfact.validation.exception.dateFrom.before.dateTo"));
        }

        // Reached only when every hard-fact-specific check above has passed.
        super.validate(domainObject);
    }

}
