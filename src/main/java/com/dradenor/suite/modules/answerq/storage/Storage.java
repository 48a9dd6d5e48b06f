package com.dradenor.suite.modules.answerq.storage;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.domain.AQItem;

import java.util.List;

import org.hibernate.LockMode;

/**
 * Storage operations for answer queue items, keyed by answersheet. They also cover row locking,
 * eager loading of answers, and the lookup of an answer provider's login by account id.
 */
public interface Storage {

    AQItem loadCurrentAQItemForAnswersheet(IdClassPair answersheet);

    List<AQItem> loadAllAQItemsForAnswersheet(IdClassPair answersheet);

    void updateAQItem(AQItem aqItem);

    void persistAQItem(AQItem aqItem);

    void initializeAnswers(AQItem aqItem);

    void lockAQItem(AQItem aqItem, LockMode lockMode);

    String findAnswerProviderLoginById(Long answerProviderId);

}
