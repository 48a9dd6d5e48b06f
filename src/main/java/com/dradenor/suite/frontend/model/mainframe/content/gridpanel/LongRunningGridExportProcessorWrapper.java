/*
 * Concrete background export that feeds a grid, title and format to a GridExportProcessor, and
 * names the downloaded file after the title. Both constructors reject null arguments up front, so
 * generate and getDownloadingData can use the fields without checks. The four-argument form
 * defaults the format to XLSX.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.export.GridExportProcessor;
import com.dradenor.suite.modules.export.GridExportType;
import com.dradenor.suite.view.model.common.command.file.download.FileData;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.io.File;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * For those who need to handle export processor in background thread
 */
@Configurable
public class LongRunningGridExportProcessorWrapper extends AbstractLongRunningExportProcessor {
    private GridExportProcessor gridExportProcessor;
    private IMGrid grid;
    private String title;
    private GridExportType exportType;

    public LongRunningGridExportProcessorWrapper( GridExportProcessor gridExportProcessor, IMMainFrame mainFrame, IMGrid grid, String title) {
        // Delegates to the full constructor with XLSX as the default format.
        this( gridExportProcessor, mainFrame, grid, title, GridExportType.XLSX);
    }

    public LongRunningGridExportProcessorWrapper( GridExportProcessor gridExportProcessor, IMMainFrame mainFrame, IMGrid grid, String title, GridExportType exportType) {
        super( mainFrame);
        this.gridExportProcessor = Preconditions.checkNotNull( gridExportProcessor);
        this.grid = Preconditions.checkNotNull( grid);
        this.title = Preconditions.checkNotNull( title);
        this.exportType = Preconditions.checkNotNull( exportType);
    }

    @Override
    protected File generate() {
        // Runs on the export worker thread inside runAs, so the grid is read from that thread, not
        // from the thread that built this object.
        return gridExportProcessor.generate( grid, title, exportType);
    }

    @Override
    protected IDownloadingData getDownloadingData( File file) {
        // The file name is the title with getExtension appended directly. No separator is added
        // here, so any dot must come from getExtension itself.
        return new FileData( file, title + exportType.getExtension());
    }
}
