/*
 * Rejects an import when a stored classification already covers the same supplier, type and scope.
 * hasSimilarClassification resolves the supplier, then builds a criteria query: the status is
 * neither canceled nor in creation, the type matches, and the supplier matches directly or as the
 * original supplier. A scope filter is then chosen by which of the category and organization code
 * sets are non-empty, and the distinct matches are counted. The two helper methods turn codes into
 * entity ids through claImportUtil.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator.custom;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.ClaImportUtil;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.importdefinition.validator.IBasedOnClaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Validator checking if classification is not unique.
 */
public class ClaImportClassificationUniqueValidator implements IBasedOnClaTemplateImportValidator {

	@Autowired
	private ClaImportUtil claImportUtil;
	
	/**
	 * Created directly in the field initializer rather than injected; its only use is the count
	 * query.
	 */
	private DAO<ClaClassification> classificationDAO = DAOImpl.createDAO(ClaClassification.class);

	@Override
	public void validate(ClassificationInfo classificationInfo,
			ClaTemplate template) {

		if (hasSimilarClassification(classificationInfo, template)) {
			throw new ImportBusinessException(new TranslatableLabel("cla.validation.exception.classification.unique.scope.required"));
		}

	}

	/**
	 * Method returns true when there exists similar classification which might be restricted if current classification is added
	 * @param classificationInfo imported classification data
	 * @param template template of the imported classification
	 * @return true if a similar classification exists
	 */
	public boolean hasSimilarClassification (ClassificationInfo classificationInfo, ClaTemplate template) {

		// If the supplier code resolves to no supplier, the method returns false and the record
		// passes this validator.
		Supplier supplier = claImportUtil.findSupplierEntityByCode(classificationInfo
					.getSupplierCode());

		if (supplier != null) {

			DetachedCriteria criteria = DetachedCriteria
					.forClass(ClaClassification.class);

			// Canceled classifications and ones still in creation are excluded, so they never
			// block an import.
			criteria.add(Restrictions.not(Restrictions.eq("status", ClaClassificationStatus.CANCELED)));

			criteria.add(Restrictions.not(Restrictions.eq("status", ClaClassificationStatus.IN_CREATION)));

			// The comparison is by type id, so a classification made from any template of the same
			// type can conflict.
			criteria.add(Restrictions.eq("type.id", template.getType().getId()));

			// The supplier association is joined under the alias scopeSupplier. A stored
			// classification matches when that supplier is the imported one, or when its
			// originalSupplier is the imported one.
			CriteriaUtil.createIfNotAlreadyCreated(criteria, "supplier",
					"scopeSupplier").add(
					Restrictions.disjunction()
							.add(Restrictions.eq("scopeSupplier.id", supplier.getId()))
							.add(Restrictions.eq("scopeSupplier.originalSupplier.id", supplier.getId())));

			// Both sets given: the stored classification must have some category among the
			// imported ones and some organization among the imported ones. Overlap is enough, not
			// equal sets.
			if (classificationInfo.getCategoryCodes().size() > 0 && classificationInfo.getOrganizationCodes().size() > 0) {

				CriteriaUtil.createIfNotAlreadyCreated(criteria, "categories", "ctg");

				CriteriaUtil.createIfNotAlreadyCreated(criteria, "organizations", "org");

				criteria.add(Restrictions.and(
						AdvancedRestrictions.in("ctg.id", getCategoryIds(classificationInfo.getCategoryCodes())),
						AdvancedRestrictions.in("org.id", getOrganizationIds(classificationInfo.getOrganizationCodes()))
				));

			} else if (classificationInfo.getCategoryCodes().size() > 0) {

				// Example: imported categories {C1} with no organizations match a stored
				// classification with C1 and no organizations. They do not match one with C1 and
				// organization O1.
				CriteriaUtil.createIfNotAlreadyCreated(criteria, "categories", "ctg");

				criteria.add(Restrictions.and(
						AdvancedRestrictions.in("ctg.id", getCategoryIds(classificationInfo.getCategoryCodes())),
						Restrictions.isEmpty("organizations")
				));

			} else if (classificationInfo.getOrganizationCodes().size() > 0) {

				// Mirror of the category-only case: at least one organization must overlap, and
				// the stored classification must have no categories.
				CriteriaUtil.createIfNotAlreadyCreated(criteria, "organizations", "org");

				criteria.add(Restrictions.and(
						Restrictions.isEmpty("categories"),
						AdvancedRestrictions.in("org.id", getOrganizationIds(classificationInfo.getOrganizationCodes()))
				));

			} else if (classificationInfo.getCategoryCodes().size() == 0 && classificationInfo.getOrganizationCodes().size() == 0) {

				// Neither set has codes, so only a stored classification with no categories and no
				// organizations counts as similar.
				criteria.add(Restrictions.and(
											Restrictions.isEmpty("categories"),
											Restrictions.isEmpty("organizations")
				));

			}

			// The joins to categories and organizations can yield one row per matched pair, so
			// distinct ids are counted to get one per classification.
			criteria.setProjection(Projections.countDistinct("id"));

			// The count projection yields a single row; any value above zero means a conflicting
			// classification exists.
			long count = (Long) classificationDAO.findByCriteria(criteria).get(0);

			if (count > 0L)
				return true;
			else
				return false;

		} else
			return false;

	}

    /**
     * Codes that match no organization add nothing, so the id set can be smaller than the code
     * set, or empty.
     */
    private Set<Long> getOrganizationIds(Set<String> organizationCodes) {

        Set<Long> organizationIds = new HashSet<Long>();

        Collection<Organization> organizations = claImportUtil.findOrganizationEntitiesByCodes(organizationCodes);

        for (Organization organization : organizations) {
            organizationIds.add(organization.getId());
        }

        return organizationIds;
    }

    /**
     * Same mapping for categories, which are looked up as material groups; unmatched codes are
     * dropped.
     */
    private Set<Long> getCategoryIds(Set<String> categoryCodes) {

        Set<Long> categoryIds = new HashSet<Long>();

        Collection<MaterialGroup> materialGroups = claImportUtil.findMaterialGroupEntitiesByCodes(categoryCodes);

        for (MaterialGroup materialGroup : materialGroups) {
            categoryIds.add(materialGroup.getId());
        }

        return categoryIds;
    }

}
