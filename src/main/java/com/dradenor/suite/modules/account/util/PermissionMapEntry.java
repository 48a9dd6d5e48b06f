/*
 * Holds one protected object's access level for each of ten permission kinds, and entries can form
 * a tree through the children list. A setter stores the node's own value. Every permission getter
 * on a node with children ignores that value, collects the same getter's result from each child
 * (recursing down to the leaves), and merges the results with determinePermissionMapAccessType. A
 * parent reports FULL_ACCESS only when children give FULL_ACCESS and none gives RESTRICTED_ACCESS
 * or NO_ACCESS. The external flag is only stored and read back.
 */
package com.dradenor.suite.modules.account.util;

import java.util.ArrayList;
import java.util.List;

public class PermissionMapEntry {

    private String protectedObject;
    /**
     * Every permission starts at NO_AVAILABLE_PERMISSIONS. The merge skips that value, so an
     * untouched leaf does not change its parent's result.
     */
    private PermissionMapAccessType assigntoaccount = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType viewkey = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType viewall = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType createInitiate = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType editParticipatetask = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType delete = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType viewdeleted = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType viewassigned = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType special = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    private PermissionMapAccessType viewworkflowdata = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;
    /**
     * Stored and returned only; it plays no part in the merged access values.
     */
    private boolean external = false;

    /**
     * A leaf returns its own field. With children, each child's getDelete is collected, which
     * recurses through grandchildren, and the list is merged. The children must form a tree with
     * no cycle, since a cycle would recurse until the stack overflows.
     */
    public PermissionMapAccessType getDelete() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getDelete());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.delete;
    }

    public void setDelete(PermissionMapAccessType delete) {
        this.delete = delete;
    }

    public String getProtectedObject() {
        return this.protectedObject;
    }

    public void setProtectedObject(String protectedObject) {
        this.protectedObject = protectedObject;
    }

    public static final String SPECIAL_PERMISSION_LEVEL = "special"; 
    
    /**
     * Same leaf-or-merge pattern as getDelete; the node's own special value is read only when it
     * has no children.
     */
    public PermissionMapAccessType getSpecial() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getSpecial());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.special;
    }

    public void setSpecial(PermissionMapAccessType special) {
        this.special = special;
    }

    /**
     * Merged from the children like getDelete; the node's own viewall applies only to a leaf.
     */
    public PermissionMapAccessType getViewall() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getViewall());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.viewall;
    }

    public void setViewall(PermissionMapAccessType viewall) {
        this.viewall = viewall;
    }

    /**
     * Merged from the children like getDelete; the node's own assigntoaccount applies only to a
     * leaf.
     */
    public PermissionMapAccessType getAssigntoaccount() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getAssigntoaccount());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.assigntoaccount;
    }

    public void setAssigntoaccount(PermissionMapAccessType assigntoaccount) {
        this.assigntoaccount = assigntoaccount;
    }

    /**
     * Merged from the children like getDelete; the node's own viewdeleted applies only to a leaf.
     */
    public PermissionMapAccessType getViewdeleted() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getViewdeleted());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.viewdeleted;
    }

    public void setViewdeleted(PermissionMapAccessType viewdeleted) {
        this.viewdeleted = viewdeleted;
    }

    /**
     * Merged from the children like getDelete; the node's own viewkey applies only to a leaf.
     */
    public PermissionMapAccessType getViewkey() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getViewkey());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.viewkey;
    }

    public void setViewkey(PermissionMapAccessType viewkey) {
        this.viewkey = viewkey;
    }

    /**
     * Merged from the children like getDelete; the node's own viewassigned applies only to a leaf.
     */
    public PermissionMapAccessType getViewassigned() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getViewassigned());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.viewassigned;
    }

    public void setViewassigned(PermissionMapAccessType viewassigned) {
        this.viewassigned = viewassigned;
    }

    /**
     * Merged from the children like getDelete; the node's own viewworkflowdata applies only to a
     * leaf.
     */
    public PermissionMapAccessType getViewworkflowdata() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getViewworkflowdata());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.viewworkflowdata;
    }

    public void setViewworkflowdata(PermissionMapAccessType viewworkflowdata) {
        this.viewworkflowdata = viewworkflowdata;
    }

    /**
     * Initialised with the instance, so the getters' size() check works on a new entry.
     * getChildren hands out this live list, so adding to it changes what this node's permission
     * getters report.
     */
    private List<PermissionMapEntry> children = new ArrayList<>();

    public List<PermissionMapEntry> getChildren() {
        return this.children;
    }

    /**
     * Stores the given list as is. Passing null makes every permission getter throw
     * NullPointerException at children.size().
     */
    public void setChildren(List<PermissionMapEntry> children) {
        this.children = children;
    }

    /**
     * The result does not depend on order. Any RESTRICTED_ACCESS, or both FULL_ACCESS and
     * NO_ACCESS, gives RESTRICTED_ACCESS; FULL_ACCESS alone gives FULL_ACCESS; NO_ACCESS alone
     * gives NO_ACCESS. NO_AVAILABLE_PERMISSIONS, ACCESS_BY_OTHER and NO_ACCESS_BY_OTHER are
     * skipped, so an empty list or a list of only those yields NO_AVAILABLE_PERMISSIONS. Example:
     * [FULL_ACCESS, ACCESS_BY_OTHER, NO_ACCESS] moves the result to FULL_ACCESS, leaves it
     * unchanged, then sets RESTRICTED_ACCESS.
     */
    private PermissionMapAccessType determinePermissionMapAccessType(List<PermissionMapAccessType> childrenTypeList) {
        PermissionMapAccessType aggregatedPermissionMapAccessType = PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;

        for (PermissionMapAccessType permissionMapAccessType : childrenTypeList) {
            // FULL_ACCESS fills an empty result or lifts NO_ACCESS to RESTRICTED_ACCESS; an
            // existing FULL_ACCESS or RESTRICTED_ACCESS stays as it is.
            if (permissionMapAccessType == PermissionMapAccessType.FULL_ACCESS) {
                if (aggregatedPermissionMapAccessType == PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.FULL_ACCESS;
                else if (aggregatedPermissionMapAccessType == PermissionMapAccessType.NO_ACCESS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.RESTRICTED_ACCESS;
            } else if (permissionMapAccessType == PermissionMapAccessType.RESTRICTED_ACCESS) {
                // RESTRICTED_ACCESS replaces each other value the result can hold, so once reached
                // the result no longer changes.
                if (aggregatedPermissionMapAccessType == PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.RESTRICTED_ACCESS;
                else if (aggregatedPermissionMapAccessType == PermissionMapAccessType.NO_ACCESS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.RESTRICTED_ACCESS;
                else if (aggregatedPermissionMapAccessType == PermissionMapAccessType.FULL_ACCESS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.RESTRICTED_ACCESS;
            } else if (permissionMapAccessType == PermissionMapAccessType.NO_ACCESS) {
                // NO_ACCESS fills an empty result or lowers FULL_ACCESS to RESTRICTED_ACCESS; it
                // leaves RESTRICTED_ACCESS and NO_ACCESS as they are.
                if (aggregatedPermissionMapAccessType == PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.NO_ACCESS;
                else if (aggregatedPermissionMapAccessType == PermissionMapAccessType.FULL_ACCESS)
                    aggregatedPermissionMapAccessType = PermissionMapAccessType.RESTRICTED_ACCESS;
            }
        }

        return aggregatedPermissionMapAccessType;
    }

    /**
     * Leaf-or-merge like the other permission getters, here for the createInitiate value.
     */
    public PermissionMapAccessType getCreateInitiate() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getCreateInitiate());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.createInitiate;
    }

    public void setCreateInitiate(PermissionMapAccessType createInitiate) {
        this.createInitiate = createInitiate;
    }

    /**
     * Leaf-or-merge like the other permission getters, here for the editParticipatetask value.
     */
    public PermissionMapAccessType getEditParticipatetask() {
        if (this.children.size() > 0) {
            List<PermissionMapAccessType> permissionMapAccessTypeList = new ArrayList<>();
            for (PermissionMapEntry permissionMapEntry : this.children) {
                permissionMapAccessTypeList.add(permissionMapEntry.getEditParticipatetask());
            }

            return determinePermissionMapAccessType(permissionMapAccessTypeList);
        } else
            return this.editParticipatetask;
    }

    public void setEditParticipatetask(PermissionMapAccessType editParticipatetask) {
        this.editParticipatetask = editParticipatetask;
    }

    /**
     * Unlike the permissions, a parent's flag is not derived from its children.
     */
    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isExternal() {
        return external;
    }

}
