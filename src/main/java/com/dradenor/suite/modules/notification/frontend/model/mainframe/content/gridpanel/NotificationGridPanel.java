/*
 * Grid panel for notifications that, after the base panel has initialized, registers an extra cell
 * representer that rewrites how two columns render. The generation-time column shows the date
 * followed by the current GMT offset, and the link column shows a translated yes or no. Both
 * transformations ignore the incoming text and read the cell's raw object instead.
 */
package com.dradenor.suite.modules.notification.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.common.util.date.TimeZoneUtil;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Date;

public class NotificationGridPanel extends NewBasicEntityGridPanel<Notification>
{
	/**
	 * Shared by every link-column transformation to turn YES or NO into text for the current user.
	 */
	private EnumConverter enumConverter = new EnumConverter();

	@Override
	protected void onAfterInit()
	{
		super.onAfterInit();

		getGrid().getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator()
		{
			@Override
			public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore)
			{
				// Columns are matched by exact identifier string, and any other column gets no
				// aspect from this evaluator.
				if ("notification#timeGenerated".equals(analyzableObject.getColumn().getColumnIdentifier()))
				{
					targetStore.add(new TransformativeAspect(new ITransformation()
					{
						@Override
						public String transform(String initialData)
						{
							Object object = analyzableObject.getCell().getObject();

							// A Date is formatted with Notification's date format, then a space,
							// then the offset from TimeZoneUtil. Any other value, including null,
							// yields null instead of text.
							if (object != null && object instanceof Date)
							{
								return new StringBuilder(Notification.getDateFormat().format((Date) object)).append(" ")
										.append(TimeZoneUtil.getGMTOffset()).toString();
							}

							return null;
						}
					}));
				}
				else if ("notification#directLinkInfo.containsLink"
						.equals(analyzableObject.getColumn().getColumnIdentifier()))
				{
					targetStore.add(new TransformativeAspect(new ITransformation()
					{
						@Override
						public String transform(String initialData)
						{
							Object object = analyzableObject.getCell().getObject();

							// Any positive number counts as containing a link. For example, 3
							// gives YES, while 0, a negative value, null or a non-number all give
							// NO.
							if (object != null && object instanceof Number && ((Number) object).intValue() > 0)
							{
								return enumConverter.convertToString(YesNoStatus.YES, CurrentUser.get());
							}

							return enumConverter.convertToString(YesNoStatus.NO, CurrentUser.get());
						}
					}));
				}
			}
		}));
	}
}
