/*
 * Converts a query parameter value into the answer constraint class it names. A static map, filled
 * once when the class is loaded, maps the six names "Text", "Number", "PossibleAnswer", "Date",
 * "Entity" and "Attachment" to their constraint classes. convert looks the value up and rejects
 * names the map does not know.
 */
package com.dradenor.suite.modules.qlf.restws.filters.complextypes;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

import java.util.Map;
import java.util.TreeMap;

/**
 * Complex type filter converter.
 * In order to search complex types by answe constrain classes.
 * Allowed values are: "Text","Number","PossibleAnswer","Date","Entity","Attachment".
 */
public class ComplexTypeDataSourceFilterConverter implements ICustomParameterValueFilterConverter<String, Class> {
    /**
     * The case-insensitive comparator makes lookups ignore case, so "text", "TEXT" and "Text" all
     * resolve to QLFCharacter.
     */
    static Map<String, Class> complexTypesMap = new TreeMap<String, Class>(String.CASE_INSENSITIVE_ORDER);
    static {
        complexTypesMap.put("Text", QLFCharacter.class);
        complexTypesMap.put("Number", QLFNumber.class);
        complexTypesMap.put("PossibleAnswer", QLFSetOfPossibleAnswers.class);
        complexTypesMap.put("Date", QLFDate.class);
        complexTypesMap.put("Entity", QLFObjectSelection.class);
        complexTypesMap.put("Attachment", QLFAttachment.class);
    }

    public Class convert(String queryParameterValue) {
        // An unknown value, such as "Boolean", throws InvalidParameterException with the value
        // substituted into the message. As a result, this converter never returns null.
        if (!complexTypesMap.containsKey(queryParameterValue)) {
            throw new InvalidParameterException(new TranslatableLabel("Unsupported query parameter value {}.", false)
                    .setSubstitutor(new SimpleSubstitutor(new String[] { queryParameterValue })));
        }
        return complexTypesMap.get(queryParameterValue);
    }
}
