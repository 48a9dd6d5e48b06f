package com.dradenor.suite.datasource;

import java.io.Serializable;
import java.util.List;

public interface IObjectRecord extends Serializable {
    /**
     * todo Можно так как в IRow, храниться объект и флаг видимости, может этого будет достаточно?
     *      Нет, не хватит. При работе с иерархиями нужно уметь подсветить записи, которые удовлетворяют фильтрации но относятся к категориям пути (не к
     *      найденным записям)
     * Может стоит запилить еще метод boolean isVisible();?
     */
    /**
     * get current record;
     *
     * @return current record
     */
    Object getObject();

    /**
     * Gets cell at passed location. This function may return null cell.
     *
     * @param index location of cell that should be retrieved
     * @return cell at passed location. Returned value may be null.
     */
    Object getCell(int index);

    /**
     * that function is need to build tree
     *
     * @return children of current record
     */
    List<IObjectRecord> getChildren();

    /**
     * @return count of cells that corresponded to one record
     */
    int getCellsCount();

    /**
     * Gets extra cell at passed location. This function may return null cell.
     * Extra cell is a property which is not visible in UI, but can be used logically into program
     *
     * @param index location of cell that should be retrieved
     * @return extra cell at passed location. Returned value may be null.
     */
    Object getExtraCell(int index);

    /**
     * @return count of extra cells that corresponded to one record
     */
    int getExtraCellsCount();
}
