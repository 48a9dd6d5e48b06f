package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public abstract class HierarchicalBasicEntity<HBE extends HierarchicalBasicEntity> extends BasicEntity implements IHierarchical<HBE> {

	/**
	 * The parent is not persisted by this class; subclasses must map and load it.
	 */
	@Transient
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private HBE parent;
    
    /**
     * The property <i>isParentLocked</i> is set to <b><code>true</code></b> in order for the relation to the parent to be <b>not</b> editable.<br>
     * The default value is <b><code>false</code></b>, so the relation to the parent <b>can</b> be edited.
     */
    @Column(name="parentLocked", nullable=false)
    private boolean parentLocked = false;

    protected HierarchicalBasicEntity() {
        super();
    }

    protected HierarchicalBasicEntity(Long id) {
        super(id);
    }

    public boolean isParentLocked() {
        return parentLocked;
    }

    public void setParentLocked(boolean lockParent) {
        parentLocked = lockParent;
    }
    
    @Override
    public HBE getParent() {
        return parent;
    }

    public void setParent(HBE parent) {
        this.parent = parent;
    }
    
    /**
     * Returns the name of the hierarchical entity.
     */
    @Override
    public String getHEntityName() {
    	// Needs the concrete class to be registered as a static metadata entity.
    	return DomainObjectUtil.getHEntityName(this);
    	
    }
}
