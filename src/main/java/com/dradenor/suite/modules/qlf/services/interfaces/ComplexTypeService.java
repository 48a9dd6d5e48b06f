/*
 * Declares lookups around complex types: whether a type is used, which non-deleted complex
 * questions point to it, and every non-deleted type in its last released version.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;

import java.util.List;

public interface ComplexTypeService {

    boolean isComplexTypeUsed(ComplexType complexType);

    List<QLFComplexQuestion> findNotDeletedDependingComplexQuestions(ComplexTypePointer complexTypePointer);

    List<ComplexType> getAllNotDeletedLastReleasedComplexTypes();
}
