/*
 * Turns imported date strings into date values with the month.day.year pattern, keeping one output
 * element per input in the same order.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DateAnswerStrategy implements AnswerStrategy {

    @Override
    public List prepareAnswer(List<String> allAnswers, Language language) {
        List<Object> preparedList = new ArrayList<Object>();
        
        for(String answer : allAnswers){
            Object result = null;
            // An empty string becomes a null entry instead of being parsed, so blank cells keep
            // their position in the list.
            if(answer.length() == 0){
                result = null;
            } else {
                result = DateUtil.toDate("MM.dd.yyyy", answer);
            }
            preparedList.add(result);
        }
        return preparedList;
    }

}
