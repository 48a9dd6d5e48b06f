/*
 * Renders a Date option by wrapping it in DateTime and formatting it with the given
 * DateTimeConverter for CurrentUser.get().
 */
package com.dradenor.suite.view.controls.base.selectable.renderer;

import com.dradenor.suite.kernel.converter.impl.DateTimeConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Date;

public class DateToDateTimeOptionRenderer extends DefaultOptionRenderer<Date> {

  private DateTimeConverter dateTimeConverter;

  public DateToDateTimeOptionRenderer(DateTimeConverter dateTimeConverter) {
    this.dateTimeConverter = dateTimeConverter;
  }

  @Override
  protected String representForDisplaying(final Date value) {
    // A null date never gets here, because DefaultOptionRenderer returns the null representation
    // first.
    return dateTimeConverter.convertToString(new DateTime(value), CurrentUser.get());
  }
}
