package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfiguration;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Base class for import file
 * information describes specific file type / version and all aspects associated with it.
 *
 */
public class StandartImportFileMetaData implements IImportMetaData {

  private DataFileType dataFileType;
  private String type;
  private String version;
  private String extSystemId;
  private String encoding;
  private long dataOffset;
  private List<String> columnLabels;
  private IDynamicImportConfiguration dynamicImportConfiguration;

  /**
   * Creates new instance.
   */
  public StandartImportFileMetaData() {
    setFileType(DataFileType.UNKNOWN);
    setVersion("1.0");
  }

  /**
   * Creates a new instance of the StandartImportFileMetaData class with the specified parameters.
   *
   * @param dataFileType
   * @param type
   * @param version
   * @param extSystemId
   */
  public StandartImportFileMetaData(DataFileType dataFileType, String type, String version, String extSystemId) {
    this.dataFileType = dataFileType;
    this.type = type;
    this.version = version;
    this.extSystemId = extSystemId;
  }

  /**
   * Creates a new instance of the StandartImportFileMetaData class with the specified parameters.
   *
   * @param type
   * @param version
   * @param dataFileType
   */
  public StandartImportFileMetaData(String type, String version, DataFileType dataFileType) {
    this.dataFileType = dataFileType;
    this.type = type;
    this.version = version;
  }

  @Override
  public DataFileType getFileType() {
    return dataFileType;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public String getExtSystemId() {
    return extSystemId;
  }

  /**
   * Sets data file type
   *
   * @param dataFileType
   */
  public void setDataFileType(DataFileType dataFileType) {
    this.dataFileType = dataFileType;
  }

  /**
   * Sets type
   *
   * @param type
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Sets version
   *
   * @param version
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Sets external system id
   *
   * @param extSystemId
   */
  public void setExtSystemId(String extSystemId) {
    this.extSystemId = extSystemId;
  }

  /**
   * get file encoding 
   * UTF-8 , CP1252 ect...
   */
  public String getEncoding() {
    return encoding;
  }

  /**
   * Set file encoding
   *
   * @param encoding
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

    @Override
   public List<String> getColumnLabels() {
      return columnLabels;
   }


    @Override
   public void setColumnLabels(List<String> columnLabels) {
      // Stores the given list itself; later addColumnLabel calls add to the caller's list.
      this.columnLabels = columnLabels;
   }

   /**
    * add new label 
    *
    * @param columnLabel
    */
   public void addColumnLabel(String columnLabel) {
     if(columnLabels == null) {
       columnLabels = new LinkedList<String>();
     }
     columnLabels.add(columnLabel);
   }
   @Override
	public void setFileType(DataFileType fileType) {
		this.dataFileType = fileType;
	}

	@Override
	public long getDataOffset() {
		return dataOffset;
	}

	@Override
	public void setDataOffset(long offset) {
		this.dataOffset = offset;
	}
	
	@Override
	public void setDynamicImportConfiguration(IDynamicImportConfiguration dynamicImportConfiguration) {
	  this.dynamicImportConfiguration = dynamicImportConfiguration;
	}
	
	@Override
	public IDynamicImportConfiguration getDynamicImportConfiguration() {
	  return this.dynamicImportConfiguration;
	}
  
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("StandartImportFileMetaData{");
    sb.append("dataFileType=").append(dataFileType);
    sb.append(", type='").append(type).append('\'');
    sb.append(", version='").append(version).append('\'');
    sb.append(", extSystemId='").append(extSystemId).append('\'');
    sb.append(", encoding='").append(encoding).append('\'');
    sb.append(", dataOffset=").append(dataOffset);
    sb.append(", columnLabels=").append(columnLabels);
    sb.append(", dynamicImportConfiguration=").append(dynamicImportConfiguration);
    sb.append('}');
    return sb.toString();
  }
}
