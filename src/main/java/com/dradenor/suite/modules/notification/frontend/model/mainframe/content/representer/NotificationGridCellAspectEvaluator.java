/*
 * Adds display transformations to notification grid cells. For the time-generated column, a Date
 * value is formatted with a private copy of the notification date format, set to the current
 * user's time zone. For the link column, a numeric value becomes a localized yes or no. Both
 * transformations read the cell's object when they run and ignore the string they are given; other
 * columns get no aspect.
 */
package com.dradenor.suite.modules.notification.frontend.model.mainframe.content.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is to evaluate cells in notification grid
 *
 *
 */
public class NotificationGridCellAspectEvaluator implements ICellAspectsEvaluator {
    
    /**
     * The format is cloned in the constructor, so setting the user's time zone leaves the format
     * returned by Notification.getDateFormat() unchanged.
     */
    private DateFormat dateFormat;
    private EnumConverter enumConverter = new EnumConverter();

    public NotificationGridCellAspectEvaluator() {
        dateFormat = (DateFormat) Notification.getDateFormat().clone();
        // When there is no current user or no preferences, the cloned format keeps the time zone
        // it already had.
        if (CurrentUser.get() != null && CurrentUser.get().getPreferences() != null) {
            // TimeZone.getTimeZone returns GMT for an id it does not recognise.
            dateFormat.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
        }
    }

    @SuppressWarnings("serial")
    @Override
    public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
        if ("notification#timeGenerated".equals(analyzableObject.getColumn().getColumnIdentifier())) {
            targetStore.add(new TransformativeAspect(new ITransformation() {
                
                @Override
                public String transform(String initialData) {
                    Object object = analyzableObject.getCell().getObject();
                    // A null or non-Date cell object yields null, not the initial data.
                    if (object != null && object instanceof Date) {
                        return dateFormat.format((Date) object);
                    } else {
                        return null;
                    }
                }
                
            }));
        } else if ("notification#directLinkInfo.containsLink".equals(analyzableObject.getColumn().getColumnIdentifier())) {
            targetStore.add(new TransformativeAspect(new ITransformation() {
                
                @Override
                public String transform(String initialData) {
                    Object object = analyzableObject.getCell().getObject();
                    if (object != null && object instanceof Number) {
                        // Only a positive int value counts as yes. For example, 3 gives YES, while
                        // 0, 0.5 (which truncates to 0), a negative number, null or a non-number
                        // all give NO.
                        if (((Number) object).intValue() > 0) {
                            return enumConverter.convertToString(YesNoStatus.YES, CurrentUser.get());
                        } else {
                            return enumConverter.convertToString(YesNoStatus.NO, CurrentUser.get());
                        }
                    } else {
                        return enumConverter.convertToString(YesNoStatus.NO, CurrentUser.get());
                    }
                }
                
            }));
        }
    }

}
