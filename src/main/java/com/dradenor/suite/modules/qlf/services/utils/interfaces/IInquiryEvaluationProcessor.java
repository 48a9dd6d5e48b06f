/*
 * Declares the operations that drive contributions through an inquiry evaluation: assigning and
 * listing responder contributions, saving, starting per party (purchaser, supplier, third party)
 * or per contribution, finishing, reopening for supplier or purchaser, creating an archiving
 * contribution and completing a contribution.
 */
package com.dradenor.suite.modules.qlf.services.utils.interfaces;

import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

import java.util.Collection;
import java.util.List;

public interface IInquiryEvaluationProcessor {
    void assignContributions();

    List<IAbstractResponderContribution> getContributions();

    void processSave();

    void processPurchaserStart();

    void processSupplierStart();

    void processThirdPartyStart();

    void processStart(IAbstractResponderContribution contribution);

    void processFinish(IAbstractResponderContribution contribution);

    void processReopenForSupplier();

    void processReopenForPurchaser();

    /**
     * The clazz argument selects which responder contribution type the archiving contribution is
     * created for.
     */
    QLFArchivingContribution createArchivingContribution(IInquiry inquiry, Class<? extends IAbstractResponderContribution> clazz);

    /**
     * The evaluatorsMode collection is passed alongside the completed contribution so an
     * implementation can apply completion per evaluator mode.
     */
    void completeContribution(IAbstractResponderContribution completedContribution, Collection<EvaluatorsMode> evaluatorsMode);
}
