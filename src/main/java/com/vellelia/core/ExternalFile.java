/*
 * Makes sure a file named by its URL is in device storage with an expected byte size, and
 * downloads it over HTTP when it isn't. add asks isReady, which maps the URL to a storage path and
 * checks external and then local storage. On a miss, add calls loadFile, which records the URL in
 * the shared m_loadList and streams the response body into that same path. The download runs
 * asynchronously, so a later add call reports READY once the written file has the expected size.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

import com.badlogic.gdx.Net.HttpMethods;

import com.badlogic.gdx.files.FileHandle;

public class ExternalFile {

    /**
     * Results of add: READY when a matching file is already stored, LOADING when a download was
     * just started or is already listed.
     */
    public static final int READY = 0;
    public static final int LOADING = 1;

    /**
     * Storage path template: the short game name, then the last two URL segments joined by a dash,
     * so a URL ending in packs/level1.zip is stored under the game's ext folder as
     * packs-level1.zip.
     */
    private static final String m_path = "com.acmegames/%s/ext/%s-%s";

    /**
     * Holds the URLs whose download is running or has finished in this session; it is guarded by
     * synchronizing on the list itself, both for the duplicate check and for removals made in the
     * response callbacks.
     */
    public static volatile ArrayList<LoadData> m_loadList = new ArrayList<>();

    /**
     * fileSize is only compared, never sent with the request. If the server delivers a different
     * size, add keeps returning LOADING without downloading again, because the finished entry
     * stays in m_loadList.
     */
    public static int add(String fileName, long fileSize)
    {
    	FileHandle fh = isReady(fileName, fileSize);
        if(fh == null) {
        	loadFile(fileName);
        	return LOADING;
        	}
        return READY;
    	}

    public static FileHandle isReady(String file, long size)
    {
    	FileHandle fh;
        if(file.isEmpty()) return null;
        String[] s = file.split("[/]+");
        String path = Fmt.format(m_path, GameID.getShortName(), s[s.length-2], s[s.length-1]);

        // External storage is checked before local, matching loadFile, which writes to external
        // storage when it is available; a size mismatch counts as missing.
        fh = Gdx.files.external(path);
        if(fh.exists() && fh.length() == size) return fh;

        fh = Gdx.files.local(path);
        if(fh.exists() && fh.length() == size) return fh;

        return null;
    	}

    private static void loadFile(String file)
    {
        if(file.isEmpty()) return;
        
        // A name stays listed while its download runs; a failed one is dropped so it is requested again.
        LoadData thisFile;
        synchronized (m_loadList) {
        for(int i = 0; i < m_loadList.size(); i++) {
            if(m_loadList.get(i).fileName.equals(file)) return; }
        
        // The entry is created and added under the same lock as the search, so two concurrent
        // calls for one URL cannot both start a download.
        thisFile = new LoadData(file);
        m_loadList.add(thisFile);
        }

        String[] s = file.split("[/]+");
        String path = Fmt.format(m_path, GameID.getShortName(), s[s.length-2], s[s.length-1]);
        
        log("ExtFile: Start download file : " + file);
        // Start time for the speed statistics that are logged after a download with a known
        // length.
        final long startDownloadTime = System.currentTimeMillis();
        
        HttpRequest httpGet = new HttpRequest(HttpMethods.GET);
        httpGet.setUrl(file);
        // setTimeOut takes milliseconds, so the request waits up to 10 seconds.
        httpGet.setTimeOut(10000);

        Gdx.net.sendHttpRequest(httpGet, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Any 2xx or 3xx status counts as success and its body is saved; any other status
                // only drops the entry, so a later add can retry.
                if (statusCode >= 200 && statusCode < 400) {
                    // Without a Content-Length header the length is -1, and the timing block after
                    // the copy is skipped.
                    long contentLength = httpResponse.getHeader("Content-Length") == null ? -1L : Long.parseLong(httpResponse.getHeader("Content-Length"));
                    InputStream input = httpResponse.getResultAsStream();
                    
                    FileHandle fh;
                    if(Gdx.files.isExternalStorageAvailable()) {
                        fh = Gdx.files.external(path); }
                    else {
                        fh = Gdx.files.local(path); }
                    
                    // Any earlier copy, such as one with the wrong size, is removed so that
                    // writing starts from an empty file.
                    if(fh.exists()) fh.delete();
                    OutputStream output = fh.write(false);
                    byte[] buffer = new byte[1024];
                    int readBytes;
                    long totalRead = 0L;
                    
                    try {
                        while (true) {
                            readBytes = input.read(buffer, 0, buffer.length);
                            if(readBytes == -1) break;
                            output.write(buffer, 0, readBytes);
                            totalRead += readBytes;
                            // Percent of the announced length received so far; for example, 524288
                            // of 2097152 bytes gives 25.
                            thisFile.progress = (int)((double)totalRead / (double)contentLength * 100D);
                        	}
                        output.flush();
                        output.close();
                        input.close();
                        if(contentLength > 0L) {
                            // Elapsed seconds since the request was built; for example, 4194304
                            // bytes in 2.0 s gives 4 / 2 = 2.0 Mb/sec, where Mb means 1024*1024
                            // bytes.
                            double timeSec = 0.001d * (double)(System.currentTimeMillis() - startDownloadTime);
                            double timeSec_out = Helper.makeDoubleN100(timeSec);
                            double speedMb = ((double)contentLength / 1024.0 / 1024.0) / timeSec;
                            double speedMb_n100 = Helper.makeDoubleN100(speedMb);
                            log("ExtFile: Download time  : " + timeSec_out + "sec");
                            log("ExtFile: Download speed : " + speedMb_n100 + "Mb/sec");
                            // The path, rounded time and speed are reported as one analytics
                            // event.
                            CoreAnalytic.sendAnalyticEvent("download_speed",
                                    new String[]{ "file", "timeSec", "speedMbSec" },
                                    new Object[]{ path, timeSec_out, speedMb_n100 });
                        	}
                    	}
                    catch (IOException e) {
                        log("ExtFile: Download Exception<<=====================");
                        // The output is closed before the partial file is deleted; closing it
                        // again in finally does no harm, since closeQuietly ignores errors.
                        StreamUtils.closeQuietly(output);
                        fh.delete();
                        synchronized (m_loadList) { m_loadList.remove(thisFile); }
                    	}
                    finally {
                        StreamUtils.closeQuietly(output);
                        StreamUtils.closeQuietly(input);
                    	}
                	}
                else {
                    synchronized (m_loadList) { m_loadList.remove(thisFile); } }
            	}
            
            // A network failure or a cancellation also drops the entry, so the URL can be
            // requested again.
            @Override public void failed(Throwable t) { t.printStackTrace(); synchronized (m_loadList) { m_loadList.remove(thisFile); } }
            public void cancelled() { log("ExtFile: HTTP: cancelled"); synchronized (m_loadList) { m_loadList.remove(thisFile); } }
        	});
    	}


    private static void log(String s) 	
    {
        CoreGame.log0("ExternalFile", s);
    	}



    /**
     * Per-URL download record; progress holds the percentage computed in loadFile and starts at 0.
     */
    public static class LoadData
    {
        String fileName;
        int progress;

        public LoadData(String s) {
        	fileName = s;
        	progress = 0;
        	}
    	}
}
