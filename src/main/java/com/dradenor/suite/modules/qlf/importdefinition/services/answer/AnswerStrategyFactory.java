/*
 * Picks the conversion strategy for one imported answer by testing the runtime type of the answer
 * object, and returns a fresh strategy instance on every call. Selected and object answers also
 * depend on the question's answer constraint, which the matching strategy receives either directly
 * or through the entity class it names; the other answer types ignore the constraint.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;

public class AnswerStrategyFactory {
    /**
     * The instanceof checks run in order and the first match decides, so an object implementing
     * more than one answer type gets the earlier branch.
     */
    public AnswerStrategy getAnswerStrategyImpl(IAbstractAnswer abstractAnswer, IAnswerConstraint constraint) {
        if (abstractAnswer instanceof QLFCharacterAnswer) {
            return new CharacterAnswerStrategy();
        } else if (abstractAnswer instanceof QLFNumberAnswer) {
            return new NumberAnswerStrategy();
        } else if (abstractAnswer instanceof QLFDateAnswer) {
            return new DateAnswerStrategy();
        } else if (abstractAnswer instanceof QLFAttachmentAnswer) {
            return new AttachmentAnswerStrategy();
        } else if (abstractAnswer instanceof QLFSelectedAnswer) {
            return new SelectedAnswerStrategy(constraint);
        } else if (abstractAnswer instanceof QLFObjectAnswer) {
            // An object answer requires its constraint to be a QLFObjectSelection, otherwise the
            // cast throws ClassCastException.
            QLFObjectSelection objectSelection = (QLFObjectSelection) constraint;
            return new ObjectAnswerStrategy(objectSelection.getTypeOfSelectedObject().getEntityClass());
        }
        
        // Reached for a null answer or any answer type not tested above.
        throw new ImportBusinessException(new TranslatableLabel("exception.qlf.unsupported.answer.type"));
    }
}
