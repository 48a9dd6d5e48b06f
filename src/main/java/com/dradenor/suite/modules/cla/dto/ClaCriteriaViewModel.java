/*
 * Keeps a scorecard and a sorted view of its references, ordered by position. Each change (add,
 * remove, move up or down) is passed to the scorecard and then followed by a full rebuild of that
 * view, so the view always matches the scorecard's current references. The nested wrapper turns
 * each reference into display values: code, translated title and translated criterion type.
 */
package com.dradenor.suite.modules.cla.dto;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.cla.domain.IPositionable;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaAbstractReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.services.PositionComparator;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.SortedSet;
import java.util.TreeSet;

public class ClaCriteriaViewModel {

    private ClaScorecard scorecard;

    /**
     * initWrappers replaces this with a new set after every change. A set taken from the getter
     * earlier keeps the old contents and does not see later changes.
     */
    private SortedSet<ChapterOrCriterionWrapper> chaptersAndCriteria;

    public SortedSet<ChapterOrCriterionWrapper> getChaptersAndCriteria() {
        return chaptersAndCriteria;
    }

    public ClaCriteriaViewModel(ClaScorecard scorecard) {
        this.scorecard = scorecard;
        // The rebuild must run here so the getter returns a filled set right after construction
        // and never null.
        initWrappers();
    }

    public void addCriterion(ClaCriterion criterion) {
        // Only the criterion's historized pointer goes into the new reference, not the criterion
        // object itself. The scorecard decides where the reference is placed.
        ClaCriterionReference criterionReference = new ClaCriterionReference();
        criterionReference.setCriterionPointer(criterion.getHistoryDescription()
                .getHistorizableObjectPointer());
        scorecard.addReference(criterionReference);

        initWrappers();
    }

    public void removeReference(ClaAbstractReference removeReference) {
        scorecard.removeReference(removeReference);
        initWrappers();
    }

    public void moveUp(ClaAbstractReference moveUpReference) {
        scorecard.moveUp(moveUpReference);
        initWrappers();
    }

    public void moveDown(ClaAbstractReference moveDownReference) {
        scorecard.moveDown(moveDownReference);
        initWrappers();
    }

    private void initWrappers() {
        // A fresh set is built on each call instead of clearing the old one. Its order comes from
        // PositionComparator applied to each wrapper's getPosition.
        chaptersAndCriteria = new TreeSet<ChapterOrCriterionWrapper>(new PositionComparator());

        for (ClaAbstractReference reference : scorecard.getReferences()) {
            chaptersAndCriteria.add(new ChapterOrCriterionWrapper(reference));
        }
    }

    /**
     * Adapts a reference to IPositionable so chapters and criteria can be sorted together. The
     * display getters below work only for criterion references; any other reference makes them
     * throw UnsupportedException.
     */
    public static class ChapterOrCriterionWrapper implements IPositionable {

        ClaAbstractReference reference;

        @Override
        public Integer getPosition() {
            return reference.getPosition();
        }

        public ChapterOrCriterionWrapper(ClaAbstractReference reference) {
            this.reference = reference;
        }

        public String getCode() {
            if (reference instanceof ClaCriterionReference) {
                // The code is read from the pointer, while the title and type below are read from
                // the resolved criterion.
                return ((ClaCriterionReference) reference).getCriterionPointer().getCode();
            } else {
                throw new UnsupportedException();
            }
        }

        public String getTitle() {
            if (reference instanceof ClaCriterionReference) {
                return ((ClaCriterionReference) reference).getCriterion().getTitle().getTranslation();
            } else {
                throw new UnsupportedException();
            }
        }

        public String getType() {
            if (reference instanceof ClaCriterionReference) {
                ClaCriterionType type = ((ClaCriterionReference) reference).getCriterion().getCriterionType();

                // isAssignableFrom also accepts subclasses of these three types. A non-criterion
                // reference, or any other criterion type, skips every branch and ends at the throw
                // below.
                if (ClaNumberType.class.isAssignableFrom(type.getClass())) {
                    return WicketUtility.getInstance().getTranslation(
                            EnumTranslationUtil.generateTranslationKey(ClaCriterionTypes.NUMBER));
                }
                else if (ClaAnswerChoiceType.class.isAssignableFrom(type.getClass())) {
                    return WicketUtility.getInstance().getTranslation(
                            EnumTranslationUtil.generateTranslationKey(ClaCriterionTypes.ANSWER_CHOICE));
                }
                else if (ClaCalculatedType.class.isAssignableFrom(type.getClass())) {
                    return WicketUtility.getInstance().getTranslation(
                            EnumTranslationUtil.generateTranslationKey(ClaCriterionTypes.CALCULATED));
                }
            }
            throw new UnsupportedException();
        }

        public ClaAbstractReference getReference() {
            return reference;
        }
    }
}
