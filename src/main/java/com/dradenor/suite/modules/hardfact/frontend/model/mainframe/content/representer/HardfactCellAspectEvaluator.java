/*
 * Formats two hard fact grid columns for display. When a cell belongs to the creation date column
 * or the number value column, evaluate adds a transformative aspect, and that aspect's
 * transformation reads the cell's object directly and ignores the incoming string. Dates are
 * rendered with the current user's date mask plus a time part, in the user's time zone. BigDecimal
 * values go through a shared converter set to the value's own scale. Any other object type yields
 * null.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HardfactCellAspectEvaluator implements ICellAspectsEvaluator {
    
    /**
     * Shared by every instance, so the number transformation locks it while it sets the fraction
     * digits and uses them.
     */
    private static final BigDecimalConverter converter = new BigDecimalConverter(12);
    private DateFormat dateFormat;
    
    /**
     * Reads the user's preferences once, at construction, so the format stays fixed for the life
     * of this instance. The mask gains " HH:mm:ss.SSS", so a user mask of dd.MM.yyyy formats as
     * dd.MM.yyyy HH:mm:ss.SSS.
     */
    public HardfactCellAspectEvaluator() {
        String mask = CurrentUser.get().getPreferences().getDateFormat().getMask() + " HH:mm:ss.SSS";
        
        dateFormat = new SimpleDateFormat(mask);
        dateFormat.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
    }

    @Override
    public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {          
        if ("hfHardFact#createOn".equals(analyzableObject.getColumn().getColumnIdentifier())) {
            targetStore.add(new TransformativeAspect(new ITransformation() {

                @Override
                public String transform(String initialData) {
                    Object object = analyzableObject.getCell().getObject();
                    
                    if (object != null && object instanceof Date) {
                        return dateFormat.format((Date)object);
                    } else {
                        return null;
                    }
                }
            }));
        }
        
        if ("hfHardFact#hardFactValues#numberValue".equals(analyzableObject.getColumn().getColumnIdentifier())) {
             targetStore.add(new TransformativeAspect(new ITransformation() {

                @Override
                public String transform(String initialData) {
                    Object object = analyzableObject.getCell().getObject();
                    
                    if (object != null && object instanceof BigDecimal) {
                        BigDecimal value = (BigDecimal)object;
                        // Setting the digits and converting must happen as one step, or another
                        // thread could change the digits between them. Min and max both equal the
                        // scale, so 3.140 (scale 3) keeps its trailing zero and prints three
                        // decimals.
                        synchronized (converter) {
                            converter.setMinimumFractionDigits(value.scale());
                            converter.setMaximumFractionDigits(value.scale());
                            return converter.convertToString((BigDecimal)object, CurrentUser.get());
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }
        
    }
    
    
}
