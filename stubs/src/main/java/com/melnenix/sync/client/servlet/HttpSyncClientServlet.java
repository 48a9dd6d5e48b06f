// Stand-in for HttpSyncClientServlet of the Melnenix VSM sync client library
// (com.melnenix.sync.client), which no registry serves: the servlet the VSM server pushes DTOs to.
// It reads the pushed object with the Serializer named by the SERIALIZER parameter (as the pull
// servlet URLs carry it) and hands it to sync(); it keeps the sync client configurator it is given.
package com.melnenix.sync.client.servlet;

import com.melnenix.msgbus.intf.Serializer;
import com.melnenix.sync.client.config.HttpSyncClientConfigurator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class HttpSyncClientServlet<T> extends HttpServlet {

    private HttpSyncClientConfigurator configurator;

    public void setConfigurator(HttpSyncClientConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            Serializer serializer = (Serializer) Class.forName(request.getParameter("SERIALIZER")).newInstance();
            sync((T) serializer.deserialize(request.getInputStream()));
            response.setStatus(HttpServletResponse.SC_OK);
        } catch (Exception e) {
            log("Sync of pushed object failed", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    protected abstract void sync(T dto) throws Exception;
}
