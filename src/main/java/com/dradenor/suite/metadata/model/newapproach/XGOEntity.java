/*
 * Keeps an entity's hierarchy flag and hierarchy entity name consistent, so that a name is held
 * only while the entity is hierarchical and setting a name also turns hierarchy on.
 */
package com.dradenor.suite.metadata.model.newapproach;

/**
 * Concrete implementation of {@link IXGOEntity}
 */
public class XGOEntity extends Entity implements IMXGOEntity {

  private boolean hierarchical;
  private String hEntityName;

  public XGOEntity(Class entityClass) {
    super(entityClass);
  }

  public IRelatedEntity getEntity(String entityName) {
    return null;
  }

  public IRelatedEntity getEntity(Class entityClass) {
    return null;
  }

  public IMXGOEntity setHierarchical(boolean hierarchical) {
    if (!hierarchical) {
      this.hEntityName = null;
    }

    // Only on a false-to-true switch with no stored name is a default built: for class Foo this
    // gives "HFoo".
    if (!this.hierarchical && hierarchical && this.hEntityName == null) {
      this.hEntityName = "H" + getEntityClass().getSimpleName();
    }

    this.hierarchical = hierarchical;

    return this;
  }

  /**
   * Null turns hierarchy off; any other value, even an empty string, turns it on.
   */
  public IMXGOEntity setHEntityName(String hEntityName) {
    if (hEntityName == null) {
      this.hierarchical = false;
      this.hEntityName = null;
    } else {
      this.hierarchical = true;
      this.hEntityName = hEntityName;
    }

    return this;
  }

  public boolean isHierarchical() {
    return hierarchical;
  }

  public String getHEntityName() {
    // Yields null whenever hierarchy is off.
    return isHierarchical() ? hEntityName : null;
  }

}
