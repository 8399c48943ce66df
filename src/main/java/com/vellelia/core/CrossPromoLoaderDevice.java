/*
 * Fills an InternetImage's texture on a device that has a file system. Non-http URLs are loaded at
 * once as internal assets. For http URLs a cache file under com.example/img/ on external or local
 * storage is tried first, and an HTTP GET is sent only when no non-empty cache file exists. Cached
 * or downloaded images become textures inside Gdx.app.postRunnable tasks, while the response
 * callback writes the downloaded bytes to the cache file. A static in-flight URL list guarded by
 * m_lock limits concurrent requests for one URL to a single download, and the finished texture is
 * then copied into every entry of the passed promo list whose image has that URL and no texture
 * yet.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.net.HttpStatus;

import com.badlogic.gdx.utils.StreamUtils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

import com.badlogic.gdx.Net.HttpMethods;

import com.badlogic.gdx.files.FileHandle;

public class CrossPromoLoaderDevice implements ICrossPromoLoader {
    /**
     * URLs with a download in flight; a URL is added only after a check under m_lock, so it
     * appears at most once, and the response, failure and cancel paths all remove it.
     */
    static private volatile ArrayList<String> m_url4Load = new ArrayList<String>();
    /**
     * Cache directory relative to the storage root; each file name is the URL's last two path
     * segments joined by a hyphen.
     */
    static private final  String              m_path      = "com.example/img/";
    /**
     * Guards m_url4Load between the calling thread and the HTTP callback thread.
     */
    static private final  Object              m_lock      = new Object();

    private void log(String msg) {
        CoreGame.log0("CrossPromoLoaderDevice", msg);
    }

    @Override
    public void loadImg(final CrossPromo.InternetImage netImg, final ArrayList<CrossPromo.PromoData> promo) {
        log("CrossPromo.loadImg: url=" + netImg.url);

        // Null or empty URLs, or a missing Gdx.files, leave img untouched.
        if (netImg.url == null || netImg.url.isEmpty()) return;
        if (Gdx.files == null) return;

        // Reads the asset on the calling thread, which therefore needs the GL context for Texture
        // creation; failures are logged and img stays null.
        if (!netImg.url.startsWith("http")) {//local asset
            try {
                netImg.img = new Texture(Gdx.files.internal(netImg.url), Pixmap.Format.RGBA8888, false);
                netImg.img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            catch (Exception e) {
                log("FAILED to load texture: " + netImg.url + ", exception: " + e.toString());
            }
            return;
        }
        //From internet
        String[] urlText = netImg.url.split("[/]+");
        final String path = m_path + urlText[urlText.length - 2] +"-"+ urlText[urlText.length - 1];

        //File types: 3 - external, 5 - local
        FileHandle file = Gdx.files.external(path);
        // External storage serves as the cache only when write permission is granted and the file
        // exists with content; otherwise the local copy is checked. A zero-length file counts as
        // absent, so an empty download is fetched again later.
        if ( !DeviceInfo.m_isWriteExtStorageGranted || !file.exists() || file.length() == 0 ) {
            log("CrossPromo.loadImg: Gdx.files.external(path) file=" + file
                    + ", file.exists()="     + file.exists()
                    + ", file.length()="     + file.length()
            );
            file = Gdx.files.local(path);
            log("CrossPromo.loadImg: Gdx.files.local(path) file=" + file
                    + ", file.exists()="     + file.exists()
                    + ", file.length()="     + file.length()
            );
        }
        // Effectively final copy so the anonymous Runnable can capture it.
        final FileHandle fileRunable = file;

        if (file.exists() && file.length() > 0) {//Use previously downloaded file
            final Runnable postRunnable;
            postRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        log("CrossPromo.loadImg: Local File["+path+"], size = " + fileRunable.length());
                        netImg.img = new Texture(fileRunable, Pixmap.Format.RGBA8888, false);
                        netImg.img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    } catch (Exception e) {
                        log("CrossPromo.loadImg: postRunnable.run.exception:" + e);
                    }
                }
            };
            // Texture creation is handed to Gdx.app.postRunnable instead of running on the calling
            // thread.
            Gdx.app.postRunnable(postRunnable);
        } else {//We need to make a request for image download from web server
            // The check and the add share one synchronized block, so two callers cannot both treat
            // the URL as new. A caller that finds the URL in flight sends nothing, and its image
            // gets a texture only through the sharing loop, and only if that image is in the promo
            // list.
            boolean isUrlAlreadyInLoading = false;
            try {
                synchronized (m_lock) {
                    for (int i = 0; i < m_url4Load.size(); i++) {
                        if (m_url4Load.get(i).equals(netImg.url)) {
                            isUrlAlreadyInLoading = true;
                            break;
                        }
                    }
                    if (!isUrlAlreadyInLoading) { //First request for URL loading. Add URL in loading array list
                        m_url4Load.add(netImg.url);
                    }
                }
            }
            catch (Exception e) {
            }
            if (!isUrlAlreadyInLoading) { //First request for URL loading. Send HTTP request
                HttpRequest request = new HttpRequest(HttpMethods.GET);
                request.setUrl(netImg.url);

                Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(HttpResponse httpResponse) {
                        HttpStatus status = httpResponse.getStatus();
                        final int code = status.getStatusCode();
                        // Only 2xx statuses are accepted. Any other status is dropped without
                        // touching img, and the URL may be requested again.
                        if (code >= 200 && code < 300) {
                            InputStream input;
                            // Starts as the empty array, so a null stream or an IOException leaves
                            // a zero-length buffer; decoding that buffer throws inside the posted
                            // task and is only logged.
                            byte[] bImgData = StreamUtils.EMPTY_BYTES;
                            input = httpResponse.getResultAsStream();
                            if (input != null) {
                                try {
                                    // Content-Length, when present, is passed as the expected
                                    // size, and -1 means unknown.
                                    bImgData = StreamUtils.copyStreamToByteArray(
                                            input,
                                            httpResponse.getHeader("Content-Length") == null ? -1 : Integer.parseInt(httpResponse.getHeader("Content-Length"))
                                    );
                                }
                                catch (IOException e) {
                                }
                                finally {
                                    StreamUtils.closeQuietly(input);
                                }
                            }
                            // Final copy that both the posted task and the file write below read.
                            final byte[] rawImageBytes = bImgData;

                            // Decoding and texture upload go to the render thread while the file
                            // write below goes on in the callback, so the two can finish in either
                            // order.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        log("CrossPromo.loadImg: Remote File["+path+"], size = " + rawImageBytes.length);
                                        Pixmap pixmap = new Pixmap(rawImageBytes, 0, rawImageBytes.length);
                                        // The last argument lets the PixmapTextureData dispose the
                                        // pixmap, so no separate reference to it is kept.
                                        netImg.img = new Texture(new PixmapTextureData(pixmap, Pixmap.Format.RGBA8888, false, true));
                                        netImg.img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                        //assign all used texture for this image
                                        for (int i = 0; i < promo.size(); i++) {
                                            // Other InternetImage objects with this URL, such as
                                            // those whose loadImg call found the URL in flight,
                                            // receive the same Texture object; images that already
                                            // have a texture keep it.
                                            CrossPromo.PromoData pd = promo.get(i);

                                            if (pd.banner != null && pd.banner.length > 0 ) {
                                                for (int j = 0; j < pd.banner.length; j++) {
                                                    if ( pd.banner[j].url.equals(netImg.url) ) {
                                                        if (pd.banner[j].img == null) {
                                                            pd.banner[j].img = netImg.img;
                                                        }
                                                    }
                                                }
                                            }

                                            if (pd.interstitial != null && pd.interstitial.length > 0 ) {
                                                for (int j = 0; j < pd.interstitial.length; j++) {
                                                    if ( pd.interstitial[j].url.equals(netImg.url) ) {
                                                        if (pd.interstitial[j].img == null) {
                                                            pd.interstitial[j].img = netImg.img;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        log("CrossPromo.loadImg.sendHttpRequest.run - Exception" + e);
                                        e.printStackTrace();
                                    }
                                }
                            } );

                            // The bytes are written to the cache even when empty; an empty file is
                            // treated as missing on the next lookup.
                            InputStream bais = new ByteArrayInputStream (rawImageBytes) ;
                            BufferedOutputStream bos = null;
                            try {
                                    log("CrossPromo.loadImg: permission.WRITE_EXTERNAL_STORAGE=" + DeviceInfo.m_isWriteExtStorageGranted);
                                    log("CrossPromo.loadImg: Gdx.files.isExternalStorageAvailable()=" + Gdx.files.isExternalStorageAvailable());
                                    FileHandle file;
                                    // Writes go to local storage unless write permission is
                                    // granted and external storage is available.
                                    if (!DeviceInfo.m_isWriteExtStorageGranted || !Gdx.files.isExternalStorageAvailable()) {
                                        file = Gdx.files.local(path);
                                        log("CrossPromo.loadImg: file = Gdx.files.local(path)");
                                    }
                                    else {
                                        file = Gdx.files.external(path);
                                        log("CrossPromo.loadImg: file = Gdx.files.external(path)");
                                    }
                                    log("CrossPromo.loadImg: Gdx.files.xxxxx(path) file=" + file
                                            + ", file.exists()="     + file.exists()
                                            + ", file.length()="     + file.length()
                                    );

                                    // If opening the chosen file throws, the local path is tried
                                    // instead; a second failure goes to the outer catch.
                                    try {
                                        bos = new BufferedOutputStream(file.write(false));
                                    }
                                    catch (Exception e) {
                                        file = Gdx.files.local(path);
                                        bos = new BufferedOutputStream(file.write(false));
                                    }
                                    BufferedInputStream bis = new BufferedInputStream(bais);
                                    // Copies in 16 KiB chunks until read returns -1 at the end of
                                    // the in-memory stream.
                                    byte[] buffer = new byte[16384];
                                    int count;
                                    while ((count = bis.read(buffer)) > 0) {
                                        bos.write(buffer, 0, count);
                                    }
                                    bos.flush();
                                    bos.close();
                                    bis.close();
                                log("CrossPromo.loadImg: bos.flush()");

                                // The file is chosen again only so its state after the save can be
                                // logged.
                                if (!DeviceInfo.m_isWriteExtStorageGranted || !Gdx.files.isExternalStorageAvailable()) {
                                        file = Gdx.files.local(path);
                                        log("CrossPromo.loadImg: after save file = Gdx.files.local(path)");
                                    }
                                    else {
                                        file = Gdx.files.external(path);
                                        log("CrossPromo.loadImg: after save file = Gdx.files.external(path)");
                                    }
                                    log("CrossPromo.loadImg: after save file=" + file
                                            + ", file.exists()="     + file.exists()
                                            + ", file.length()="     + file.length()
                                    );

                                // The URL leaves the in-flight list once the file is
                                // written, so a later call finds the cached file instead of
                                // starting another download.
                                synchronized (m_lock) {
                                    try {
                                        for (int i = 0; i < m_url4Load.size(); i++) {
                                            if (m_url4Load.get(i).equals(netImg.url)) {
                                                m_url4Load.remove(i);
                                                i--;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure while saving also drops the URL from the in-flight
                                // list, so a later call can start the download again.
                                synchronized (m_lock) { m_url4Load.remove(netImg.url); }
                            } finally {
                                StreamUtils.closeQuietly(bos);
                                try {
                                    bais.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        else {
                            synchronized (m_lock) { m_url4Load.remove(netImg.url); }
                        }
                    }
                    @Override
                    public void failed(Throwable t) {
                        t.printStackTrace();
                        log("CrossPromo.loadImg: HTTP: failed");
                        // A network failure clears the in-flight entry and leaves img null, so a
                        // later call can retry; cancelled does the same.
                        synchronized (m_lock) { m_url4Load.remove(netImg.url); }
                    }

                    public void cancelled() {
                        log("CrossPromo.loadImg: HTTP: cancelled");
                        synchronized (m_lock) { m_url4Load.remove(netImg.url); }
                    }
                }); //sendHttpRequest
            } //isUrlAlreadyInLoading
        } //local file
    }
}
