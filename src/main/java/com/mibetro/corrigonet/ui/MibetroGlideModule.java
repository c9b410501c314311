/*
 * Configures Glide for the app. It turns on verbose logging, adds a loader that renders
 * PdfPageModel objects to Bitmaps, and routes GlideUrl network loads through the app's shared
 * OkHttp client.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.mibetro.common.jcservice.OkHttpClientHelper;
import com.mibetro.corrigonet.ui.pdf.PdfPageModel;
import com.mibetro.corrigonet.ui.pdf.PdfPageModelLoader;

import java.io.InputStream;

public class MibetroGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Verbose logging
        builder.setLogLevel(android.util.Log.VERBOSE);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend places the PDF loader ahead of any other loader for that model type. replace
        // drops Glide's existing GlideUrl-to-InputStream loaders, so image downloads go through
        // the helper's client and its settings.
        super.registerComponents(context, glide, registry);
        // Register loader to support PDFPageModel objects (render PDF to bitmap)
        registry.prepend(PdfPageModel.class, Bitmap.class, new PdfPageModelLoader.Factory());
        // Use our client instance for default OKHttp ModelLoader for GlideUrl
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpClientHelper.getClientInstance(context)));
    }
}
