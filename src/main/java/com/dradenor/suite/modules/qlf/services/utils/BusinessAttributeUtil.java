/*
 * Picks which attributes of a stored business object can answer a question, based on the kind of
 * answer the question expects. A business object is loaded by the id carried on the
 * BusinessObjectType enum. Its attributes are kept only when their one-letter discriminator
 * matches the constraint's concrete class, and they come back ordered by position. For region
 * object selections, address attributes for the level that is not offered (state or country) are
 * then removed by name.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFBusinessObject;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IObjectAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class BusinessAttributeUtil {

    /**
     * Loader used to fetch the QLFBusinessObject whose id is given by BusinessObjectType.
     */
    @Operator(QLFBusinessObject.class)
    Loader<QLFBusinessObject> businessObjectService;

    /**
     * Each constant carries the id handed to the loader: 1 for SUPPLIER_BUSINESS_OBJECT, 2 for
     * PERSON_BUSINESS_OBJECT.
     */
    public enum BusinessObjectType {
        SUPPLIER_BUSINESS_OBJECT(1L),
        PERSON_BUSINESS_OBJECT(2L);

        Long id;

        private BusinessObjectType(Long lng) {
            this.id = lng;
        }

        public Long getId() {
            return this.id;
        }
    }

    /**
     * Uses the question's expected answer format as the constraint.
     */
    public List<QLFAttribute> getAttributesByBusinessObject(BusinessObjectType businessObjectType, QLFAbstractQuestion question) {
        return getAttributesByBusinessObject(businessObjectType, question.getExpectedFormatForAnswer());
    }

    public List<QLFAttribute> getAttributesByBusinessObject(BusinessObjectType businessObjectType, IAnswerConstraint constraint) {

        // The enum's id is the key passed to the loader, so SUPPLIER_BUSINESS_OBJECT loads the
        // object with id 1.
        QLFBusinessObject businessObject = businessObjectService.load(businessObjectType.getId());
        return getAttributesByAnswerConstraint(businessObject, constraint);
    }

    public List<QLFAttribute> getAttributesByAnswerConstraint(QLFBusinessObject businessObject, IAnswerConstraint answerConstraint) {
        // The TreeSet orders attributes by position. Two attributes with the same position compare
        // as equal, so only the first one added is kept.
        Collection<QLFAttribute> attributesForConstraint = new TreeSet<QLFAttribute>(
                new Comparator<QLFAttribute>() {
                    public int compare(QLFAttribute o1, QLFAttribute o2) {
                        return o1.getPosition().compareTo(o2.getPosition());
                    }
                });

        // CollectionUtils.isEmpty treats null as empty, so an object without attributes yields an
        // empty list instead of failing.
        if (!CollectionUtils.isEmpty(businessObject.getAttributes())) {
            // The double cast lets the attribute collection be iterated as QLFAttribute whatever
            // its declared element type.
            for (QLFAttribute curAttribute : (Collection<QLFAttribute>) (Collection) businessObject.getAttributes()) {
                if (discriminatorMatchesConstraint(curAttribute.getAnswerConstraintDiscriminator(), answerConstraint)) {
                    attributesForConstraint.add(curAttribute);
                }
            }
            // Only selection constraints are pruned further; the check is against the
            // IObjectSelection interface, while the discriminator test uses the QLFObjectSelection
            // class.
            if (answerConstraint instanceof IObjectSelection) {
//                the ADDRESS attributes should be removed depending on the
//                ANSWER CONSTRAINT
                List<String> attributeNamesToRemove = new ArrayList<String>();
                IObjectSelection constraint = (IObjectSelection) answerConstraint;
                // Pruning only applies to REGION selections; other subtypes leave the list empty
                // of removals and skip the loop below.
                if (constraint.getTypeOfSelectedObject() == BusinessClass.REGION) {
                    if (constraint.getRegionSubType() == RegionSubType.STATES_ONLY) {
                        // Under STATES_ONLY, a name like "address.country" is removed because it
                        // contains ".country".
                        attributeNamesToRemove.add(".country");
                        attributeNamesToRemove.add("ownershipCitizenship");
                    } else if (constraint.getRegionSubType() == RegionSubType.COUNTRIES_ONLY) {
                        // Under COUNTRIES_ONLY, any name containing ".state" is dropped.
                        attributeNamesToRemove.add(".state");
                    }
                }
                if (!attributeNamesToRemove.isEmpty()) {
                    for (String attributeNameToRemove : attributeNamesToRemove) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // on the TreeSet.
                        Iterator iterator = attributesForConstraint.iterator();
                        while (iterator.hasNext()) {
                            IObjectAttribute nextAttribute = (IObjectAttribute) iterator.next();
                            // The contains test already covers an exact match, so removal is by
                            // substring and catches every name holding the fragment.
                            if (nextAttribute.getAttributeName().equals(attributeNameToRemove) || nextAttribute.getAttributeName().contains(attributeNameToRemove)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        // The result is a new LinkedList in ascending position order.
        return new LinkedList<QLFAttribute>(attributesForConstraint);
    }

    /**
     * Each constraint class is paired with one letter: C character, N number, O object selection,
     * A attachment, D date, S set of possible answers. Any other pairing returns false, so the
     * attribute is skipped.
     */
    private boolean discriminatorMatchesConstraint(String answerConstraintDiscriminator, IAnswerConstraint answerConstraint) {
        if (answerConstraint instanceof QLFCharacter &&  answerConstraintDiscriminator.equals("C")) {
            return true;
        }
        if (answerConstraint instanceof QLFNumber &&  answerConstraintDiscriminator.equals("N")) {
            return true;
        }
        if (answerConstraint instanceof QLFObjectSelection &&  answerConstraintDiscriminator.equals("O")) {
            return true;
        }
        if (answerConstraint instanceof QLFAttachment &&  answerConstraintDiscriminator.equals("A")) {
            return true;
        }
        if (answerConstraint instanceof QLFDate &&  answerConstraintDiscriminator.equals("D")) {
            return true;
        }
        if (answerConstraint instanceof QLFSetOfPossibleAnswers &&  answerConstraintDiscriminator.equals("S")) {
            return true;
        }
        return false;
    }
}
