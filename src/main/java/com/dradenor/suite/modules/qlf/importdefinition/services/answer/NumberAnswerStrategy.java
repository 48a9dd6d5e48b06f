/*
 * Parses imported numeric strings into BigDecimal values, one per input, in the same order, with
 * empty strings giving null.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.kernel.domain.Language;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NumberAnswerStrategy implements AnswerStrategy {

    @Override
    public List prepareAnswer(List<String> allAnswers, Language language) {
        List<Object> resultList = new ArrayList<Object>();
        
        for(String answer : allAnswers){
            Object result = null;
            if(answer.length() == 0){
                result = null;
            } else {
                // BigDecimal keeps the written scale, so "12.50" stays 12.50 rather than 12.5;
                // text that is not a decimal literal throws NumberFormatException.
                result = new BigDecimal(answer);
            }
            resultList.add(result);
        }
        return resultList;
    }

}
