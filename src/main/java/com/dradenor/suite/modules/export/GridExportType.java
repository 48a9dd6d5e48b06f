/*
 * Lists the seven supported export formats, each with its file extension including the dot.
 */
package com.dradenor.suite.modules.export;

public enum GridExportType {

	PDF(".pdf"),
	XLSX(".xlsx"),
	RTF(".rtf"),
	DOCX(".docx"),
	HTML(".html"),
	CSV(".csv"),
	TXT(".txt");
	
	private String extension;
	
	GridExportType(String extension) {
		this.extension = extension;
	}
	
	public String getExtension() {
		return extension;
	}
}
