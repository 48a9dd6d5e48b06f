/*
 * Decides whether an object answer references the same domain entity as a DynamicReference
 * pattern, optionally also accepting direct hierarchy children of that entity. matches computes
 * the child id list once per call through getChildrenIds, which loads the pattern class by name
 * and, when the option is true, queries the class's hierarchy entity with a Hibernate
 * DetachedCriteria for rows whose parentId equals the pattern's id. objectMatches then compares id
 * and class name, first against each child id, then against the pattern itself. For multi-answer
 * questions any matching included answer suffices.
 */
package com.dradenor.suite.modules.qlf.services.utils.matcher;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class EntityAnswerMatcher extends AnswerMatcher<QLFObjectAnswer> {

    public EntityAnswerMatcher(QLFObjectAnswer answer) {
        super(answer);
    }

    @Override
    public boolean matches(AnswerPattern pattern) {
        if (pattern == null || pattern.getValue() == null) {
            return false;
        }
        DynamicReference patternReference = (DynamicReference) pattern.getValue();
        // Computed before branching so the database query runs at most once, even when many
        // included answers are compared.
        List<Long> childrenIds = getChildrenIds(pattern, patternReference);

        if (answer.getQuestion().isAllowMultipleAnswers()) {
            for (Object o : answer.getIncludedAnswers()) {
                IAbstractAnswer curAnswer = (IAbstractAnswer) o;
                if (((QLFObjectAnswer) curAnswer).getDynamicReference() != null
                        && objectMatches(patternReference, ((QLFObjectAnswer) curAnswer).getDynamicReference(), childrenIds)) {

                    return true;
                }
            }
            return false;
        } else {
            // A null or incomplete answer reference is handled inside objectMatches, which returns
            // false for it.
            return objectMatches(patternReference, answer.getDynamicReference(), childrenIds);
        }
    }

    // Child ids are only looked up when the pattern option asks for children to be included.
    private List<Long> getChildrenIds(AnswerPattern pattern, DynamicReference patternReference) {
        @SuppressWarnings("unchecked")
        Class patternClass = null;
        @SuppressWarnings("unchecked")
        List<Long> childrenIds = null;
        // The option's content is cast to Boolean, so a pattern for this matcher must carry a
        // Boolean option or none.
        boolean includeChildren = pattern.getOption() == null ? false : ((Boolean) pattern.getOption().get()).booleanValue();
        try {
            // An unknown class name leaves patternClass null, which skips the children query and
            // leaves only the exact-match comparison.
            patternClass = Class.forName(patternReference.getDomainObjectClassName());
        } catch (ClassNotFoundException e) {
        }
        if (patternClass != null && includeChildren) {
            childrenIds = getChildrenIds(patternClass, patternReference.getDomainObjectId());
        }
        return childrenIds;
    }

    private boolean objectMatches(DynamicReference patternReference, DynamicReference answerReference, List<Long> childrenIds) {

        // Both references need a non-null id and class name; otherwise nothing can match.
        if (dynamicReferenceIsNotEmpty(patternReference) && dynamicReferenceIsNotEmpty(answerReference)) {
            if (childrenIds != null) {
                // A child only matches when the answer has the pattern's class name too; e.g.
                // pattern class X id 5 with children [7, 9] accepts answer X/9 here, while X/5 is
                // accepted by the exact check below.
                for (Long childId : childrenIds) {
                    if (answerReference.getDomainObjectId().equals(childId)
                            && patternReference.getDomainObjectClassName().equals(answerReference.getDomainObjectClassName())) {
                        return true;
                    }
                }
            }
            if (patternReference.getDomainObjectId().equals(answerReference.getDomainObjectId())
                    && patternReference.getDomainObjectClassName().equals(answerReference.getDomainObjectClassName())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean dynamicReferenceIsNotEmpty(DynamicReference answerReference) {
        if (answerReference == null || answerReference.getDomainObjectId() == null
                || answerReference.getDomainObjectClassName() == null)
            return false;
        return true;
    }

    // Loads the ids of all entities whose hierarchy parent is the given id.
    @SuppressWarnings("unchecked")
    private List<Long> getChildrenIds(Class clazz, Long id) {
        // A null hierarchy entity name from the metadata means the class has no hierarchy, so an
        // empty list is returned and only exact matches succeed.
        IEntity staticEntity = MetadataUtil.getStaticEntityByClass(clazz);
        String hEntityName = MetadataHelper.getHEntityNameEx(staticEntity);
        if (hEntityName != null) {
            String hAlias = "H";
            DetachedCriteria criteria = DetachedCriteria.forEntityName(hEntityName, hAlias);
            // The DAO is created for the domain class, while the criteria itself targets the
            // hierarchy entity under alias H.
            DAO dao = DAOImpl.createDAO(clazz);
            criteria.add(Restrictions.eq("parentId", id));
            // Projecting to the id makes the query return identifiers rather than entities, hence
            // the unchecked List<Long> result.
            criteria.setProjection(Projections.id());
            return dao.findByCriteria(criteria);
        } else {
            return new ArrayList<>();
        }
    }
}
