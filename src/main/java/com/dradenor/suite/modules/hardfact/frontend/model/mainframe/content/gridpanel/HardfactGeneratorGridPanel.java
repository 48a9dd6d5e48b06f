/*
 * Grid panel listing hard fact generators, typed on the abstract generator class, with its
 * behaviour inherited from the base entity grid panel.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;

public class HardfactGeneratorGridPanel extends NewBasicEntityGridPanel<AbstractHardFactGenerator> {
	private static final String ICON_NAME = "hftConf";
}
