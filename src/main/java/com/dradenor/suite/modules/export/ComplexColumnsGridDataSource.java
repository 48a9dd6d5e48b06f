/*
 * Feeds rows of strings to a Jasper report, one list per row, where a field's name is the index of
 * its cell in the row. The iterator is created on the first call to next and recreated by
 * moveFirst, so the report can walk the rows again from the start.
 */
package com.dradenor.suite.modules.export;

import java.util.ArrayList;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

public class ComplexColumnsGridDataSource implements JRRewindableDataSource {
    ArrayList<ArrayList<String>> dataSource = new ArrayList<ArrayList<String>>();
    private Iterator<ArrayList<String>> iterator = null;
    private ArrayList<String> currentGridRow = null;
    private boolean initialized = false;

    public ComplexColumnsGridDataSource(final ArrayList<ArrayList<String>> finalDataSource) {
        dataSource = finalDataSource;
    }

    public boolean next() throws JRException {
        if (!initialized) {
            init();
            initialized = true;
        }
        boolean hasNext = false;
        if (iterator != null) {
            hasNext = iterator.hasNext();
            if (hasNext) {
                currentGridRow = iterator.next();
            }
        }
        return hasNext;
    }

    /**
     * Field names must be numeric or Integer.valueOf throws; an index past the row's end yields an
     * empty string, e.g. field "3" on a row of three cells gives "".
     */
    public Object getFieldValue(JRField jrField) throws JRException {
        final Integer colNumber = Integer.valueOf(jrField.getName());
        return colNumber < currentGridRow.size() ? currentGridRow.get(colNumber) : "";
    }

    public void moveFirst() throws JRException {
        iterator = dataSource.iterator();
    }

    private boolean init() {
        iterator = dataSource.iterator();
        return !dataSource.isEmpty();
    }

}
