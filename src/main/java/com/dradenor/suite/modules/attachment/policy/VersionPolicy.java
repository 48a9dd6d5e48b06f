/*
 * Plain settings bean for versioning: two flags, both false until set, and a filename pattern,
 * null until set; this class only stores and returns them.
 */
package com.dradenor.suite.modules.attachment.policy;

public class VersionPolicy {

  boolean needArchive;
  boolean needSeparateFolder;
  /**
   * Kept as a raw string; no format is checked when it is set.
   */
  String versionFilenamePattern;

  public boolean isNeedSeparateFolder() {
    return needSeparateFolder;
  }

  public void setNeedSeparateFolder(boolean needSeparateFolder) {
    this.needSeparateFolder = needSeparateFolder;
  }

  public boolean isNeedArchive() {
    return needArchive;
  }

  public void setNeedArchive(boolean needArchive) {
    this.needArchive = needArchive;
  }

  public String getVersionFilenamePattern() {
    return versionFilenamePattern;
  }

  public void setVersionFilenamePattern(String versionFilenamePattern) {
    this.versionFilenamePattern = versionFilenamePattern;
  }

}
