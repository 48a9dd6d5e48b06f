/*
 * Turns a RiskResultIconComponent cell object into joined icon and number content for a grid. The
 * domain RiskIcon is converted to a RiskIconInGrid with a bullet flag that depends on the column.
 * The value is formatted by RiskResultBigDecimalConverter for the current user. Any other cell
 * object leaves the incoming string unchanged.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.frontend.util.converter.RiskIconConverter;
import com.dradenor.suite.modules.ris.frontend.util.converter.RiskResultBigDecimalConverter;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.IconTextTransformation;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import java.math.BigDecimal;

public class RiskResultTransformation extends IconTextTransformation {
    private ICellData analyzableObject;

    /**
     * Read once in the constructor; transform works on this reference, not on a fresh read from
     * the cell.
     */
    private Object cellObject;

    public RiskResultTransformation(ICellData analyzableObject) {
        this.analyzableObject = analyzableObject;
        this.cellObject = analyzableObject.getCell().getObject();
    }

    public String transform(String initialData) {
        if (cellObject instanceof RiskResultIconComponent) {
            return transformFromIconComponent((RiskResultIconComponent) cellObject);
        }
        return initialData;
    }

    private String transformFromIconComponent(RiskResultIconComponent iconComponent) {
        // For example, a column identifier ending in "riskIndex" gives bullet false; any other
        // identifier gives true.
        IIcon iconForGrid = getIconForGrid(iconComponent.getIcon(), isBullet());
        String numberForGrid = getNumberForGrid(iconComponent.getValue());
        return join(iconForGrid, numberForGrid);
    }

    private RiskIconInGrid getIconForGrid(RiskIcon icon, boolean bullet) {
        return new RiskIconConverter().convertToIconInGrid(icon, bullet);
    }

    private String getNumberForGrid(BigDecimal number) {
        // A null value gives an empty number part, and the icon is still joined.
        return number != null ? new RiskResultBigDecimalConverter().convertToString(number, CurrentUser.get()) : "";
    }

    private boolean isBullet() {
        // The match is a case-sensitive suffix check on the column identifier.
        return !analyzableObject.getColumn().getColumnIdentifier().endsWith("riskIndex");
    }
}
