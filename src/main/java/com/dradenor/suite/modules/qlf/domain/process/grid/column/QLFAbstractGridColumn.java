/*
 * Base mapping for the grid column entities in this package. It holds the ID column, which JPA
 * never inserts or updates, and defines identity on it. Both equals and hashCode first pass
 * objects through DomainObjectUtil.unwrapAndCast, so the comparison runs on the unwrapped
 * instances. Rows of different runtime classes are never equal, even when they share an id.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
abstract class QLFAbstractGridColumn implements Serializable {

    @Id
    @Column(name = "ID", insertable = false, updatable = false)
    private Long id;

    Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = DomainObjectUtil.isInstanceOf(o, QLFAbstractGridColumn.class);

        if (!result) {
            return false;
        }

        QLFAbstractGridColumn unwrappedGridColumnThis = DomainObjectUtil.unwrapAndCast(this,
                QLFAbstractGridColumn.class);
        QLFAbstractGridColumn unwrappedGridColumnThat = DomainObjectUtil.unwrapAndCast(o,
                QLFAbstractGridColumn.class);

        if (unwrappedGridColumnThis == unwrappedGridColumnThat) {
            return true;
        }

        if (unwrappedGridColumnThis.getClass() != unwrappedGridColumnThat.getClass()) {
            return false;
        }

        return unwrappedGridColumnThis.id.equals(unwrappedGridColumnThat.id);
    }

    @Override
    public int hashCode() {
        QLFAbstractGridColumn unwrappedGridColumn = DomainObjectUtil.unwrapAndCast(this,
                QLFAbstractGridColumn.class);
        Long id = unwrappedGridColumn.getId();

        // Without an id, the unwrapped object's identity hash is used. With one, the result is 31
        // * 17 + id.hashCode(); for id 5 that gives 527 + 5 = 532.
        if (id == null) {
            return System.identityHashCode(unwrappedGridColumn);
        }

        int result = 17;
        result = 31 * result + id.hashCode();
        return result;
    }
}
