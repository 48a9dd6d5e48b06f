/*
 * Describes where a grid row sits in a tree: a nesting level, a node mode and a list of extra node
 * images. NodeImage ties each connector or fold picture to a CSS class and says whether it can be
 * clicked. NodeMode pairs an expanded flag with the image drawn for that position. The instance
 * setters return the same object so calls can be chained, and PLAIN_NODE is a ready-made
 * description for a row with mode PLAIN.
 */
package com.dradenor.suite.view.wicket.components.grid.content.row;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines positioning of this row in the tree.
 */
public class TreeNodeDescription implements Serializable {

  /**
   * Possible images, placed before content of the row.
   */
  public enum NodeImage implements Serializable {

    BLANK("b_empty", false),
    VERTICAL_LINE("b_line", false),
    ROOT_WITH_CHILDREN_COLLAPSED("b_plus1", true),
    ROOT_WITH_CHILDREN_EXPANDED("b_minus1", true),
    MIDDLE_WITHOUT_CHILDREN("b_line_middle", false),
    MIDDLE_COLLAPSED("b_plus2", true),
    MIDDLE_EXPANDED("b_minus2", true),
    LAST_WITHOUT_CHILDREN("b_line_last", false),
    LAST_COLLAPSED("b_plus2_last", true),
    LAST_EXPANDED("b_minus2_last", true);

    /**
     * Prefix put in front of every image's own class, so each image carries both the common class
     * and its specific one.
     */
    private final static String PARENT_CSS_CLASS = "branch";

    private final String cssStyleClass;

    /**
     * True only for the plus and minus images, which stand for nodes with children that can be
     * folded.
     */
    private final boolean clickable;

    private NodeImage(String cssStyleClass, boolean clickable) {
      // Builds the full class string; for example "b_plus1" becomes "branch b_plus1".
      this.cssStyleClass = new StringBuilder(PARENT_CSS_CLASS)
          .append(" ").append(cssStyleClass).toString();
      this.clickable = clickable;
    }

    public String getCssStyleClass() {
      return cssStyleClass;
    }

    public boolean isClickable() {
      return clickable;
    }

  }

  /**
   * How this node is positioned in the tree.
   */
  public enum NodeMode implements Serializable {

    PLAIN(false),
    ROOT_WITHOUT_CHILDREN(false),
    ROOT_WITH_CHILDREN_COLLAPSED(false, NodeImage.ROOT_WITH_CHILDREN_COLLAPSED),
    ROOT_WITH_CHILDREN_EXPANDED(true, NodeImage.ROOT_WITH_CHILDREN_EXPANDED),
    MIDDLE_WITHOUT_CHILDREN(false, NodeImage.MIDDLE_WITHOUT_CHILDREN),
    MIDDLE_COLLAPSED(false, NodeImage.MIDDLE_COLLAPSED),
    MIDDLE_EXPANDED(true, NodeImage.MIDDLE_EXPANDED),
    LAST_WITHOUT_CHILDREN(false, NodeImage.LAST_WITHOUT_CHILDREN),
    LAST_COLLAPSED(false, NodeImage.LAST_COLLAPSED),
    LAST_EXPANDED(true, NodeImage.LAST_EXPANDED);

    /**
     * Holds exactly one image for modes built with the two-argument constructor, and stays empty
     * for PLAIN and ROOT_WITHOUT_CHILDREN.
     */
    private final List<NodeImage> images = new ArrayList<>();

    private final boolean expanded;

    private NodeMode(boolean expanded, NodeImage image) {
      this.expanded = expanded;
      images.add(image);
    }

    private NodeMode(boolean expanded) {
      this.expanded = expanded;
    }

    public List<NodeImage> getImages() {
      // Returns a read-only view, so callers cannot change the list that every user of the
      // constant shares.
      return Collections.unmodifiableList(images);
    }

    public boolean isExpanded() {
      return expanded;
    }

  }

  /**
   * A single shared instance with nesting level -1; its mutating methods change it for every
   * holder.
   */
  public static final TreeNodeDescription PLAIN_NODE = new TreeNodeDescription(-1, NodeMode.PLAIN);

  static {
    PLAIN_NODE.clearImages();
  }

  private int nestingLevel;

  private NodeMode nodeMode;

  /**
   * Images that callers add beside those of the node mode; order of insertion is kept and
   * duplicates are allowed.
   */
  private final List<NodeImage> predicateImages = new ArrayList<>();

  public TreeNodeDescription(int nestingLevel, NodeMode nodeMode) {
    setNestingLevel(nestingLevel);
    setNodeMode(nodeMode);
  }

  /**
   * @return Nesting level of this node in the tree.
   */
  public int getNestingLevel() {
    return nestingLevel;
  }

  public TreeNodeDescription setNestingLevel(int nestingLevel) {
    this.nestingLevel = nestingLevel;
    return this;
  }

  public NodeMode getNodeMode() {
    return nodeMode;
  }

  public TreeNodeDescription setNodeMode(NodeMode nodeMode) {
    this.nodeMode = nodeMode;
    return this;
  }

  public List<NodeImage> getPredicateImages() {
    return Collections.unmodifiableList(predicateImages);
  }

  public TreeNodeDescription addImage(NodeImage image) {
    predicateImages.add(image);
    return this;
  }

  public TreeNodeDescription addImages(List<NodeImage> images) {
    predicateImages.addAll(images);
    return this;
  }

  public TreeNodeDescription removeImage(NodeImage image) {
    // List.remove drops only the first matching entry, so an image added twice is still present
    // once after one call.
    predicateImages.remove(image);
    return this;
  }

  public TreeNodeDescription clearImages() {
    predicateImages.clear();
    return this;
  }

}
