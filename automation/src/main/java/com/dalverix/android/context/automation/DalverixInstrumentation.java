/*
 * Loads project strings into the SDK's local store, captures the visible text of an activity,
 * uploads it as context captures, and removes the strings again. grab works in two phases: on the
 * main thread it extracts text-bearing views, screenshots them and maps their text to stored
 * strings for the source locale; on the test thread it authenticates and uploads each resulting
 * record. setUp and tearDown share the loaded state kept by ContextCaptureMetadataDirector, and
 * grab compares screen text against the stored strings that tearDown deletes. Every failure ends
 * in a JUnit Assert.fail.
 */
package com.dalverix.android.context.automation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.test.InstrumentationRegistry;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalverix.android.sdk.R;
import com.dalverix.android.sdk.ToastFactory;
import com.dalverix.android.sdk.context.CaptureConverterTask;
import com.dalverix.android.sdk.context.ContextCaptureMetadataDirector;
import com.dalverix.android.sdk.context.ContextFactory;
import com.dalverix.android.sdk.context.capture.CaptureExecutor;
import com.dalverix.android.sdk.context.model.Coordinates;
import com.dalverix.android.sdk.context.network.ContextAPI;
import com.dalverix.android.sdk.context.service.ContextServiceHandler;
import com.dalverix.android.sdk.context.service.ContextWorker;
import com.dalverix.android.sdk.core.Core;
import com.dalverix.android.sdk.core.CoreImpl;
import com.dalverix.android.sdk.core.auth.PublicApiAuthenticator;
import com.dalverix.android.sdk.core.auth.TokenRepositoryImpl;
import com.dalverix.android.sdk.core.dao.StringDao;
import com.dalverix.android.sdk.core.dao.StringDaoImpl;
import com.dalverix.android.sdk.core.ipc.StringMapper;
import com.dalverix.android.sdk.core.network.SdkAPIFactory;
import com.dalverix.android.sdk.misc.Multimap;
import com.dalverix.android.sdk.proxy.extraction.IViewMatcher;
import com.dalverix.android.sdk.proxy.extraction.StringExtractorFactory;
import com.dalverix.android.sdk.service.ServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class DalverixInstrumentation {

    /**
     * Instructs SDK to grab whole screen (within activity) and send it to the Context API.
     *
     * @param activity for which to grab whole screen and send it to Context's API
     */
    public static void grab(final Activity activity) {
        // This list is filled inside the main-thread Runnable and read after it. runOnMainSync
        // blocks until run returns, so the upload loop sees every record.
        final List<CaptureRecord> captures = new ArrayList<>();
        final ContextCaptureMetadataDirector metadataDirector = new ContextCaptureMetadataDirector();
        final StringDao stringDao = StringDaoImpl.getInstance(activity);
        // The source locale is read once, before the UI work, and selects which stored strings the
        // screen text is mapped against.
        final String sourceLocale = metadataDirector.getSourceLocale(activity);

        // View extraction and screenshots touch the view hierarchy, so they run on the main thread
        // while the test thread waits.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(new Runnable() {
            @Override
            public void run() {
                final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
                // ALWAYS_MATCHING lets every view in the decor tree count as a candidate for text
                // extraction.
                final StringExtractorFactory stringExtractorFactory = new StringExtractorFactory(activity, IViewMatcher.ALWAYS_MATCHING);
                Multimap<String, View> extractedViewStrings = stringExtractorFactory.extractStrings(rootView, false);
                if (extractedViewStrings.isEmpty()) {
                    ToastFactory.show(activity, R.string.no_strings_on_screen);
                    Assert.fail();
                    return;
                }

                // Taking the multimap's value set means a view that holds several strings is
                // captured only once.
                final Set<View> views = extractedViewStrings.values();
                // A single toast is reused, and its text is changed at each stage so progress
                // stays visible.
                final Toast toast = ToastFactory.show(activity, R.string.making_screenshots);
                final CaptureExecutor captureExecutor = new CaptureExecutor();
                final List<CaptureExecutor.InternalCapture> viewCaptures = captureExecutor.buildViewCaptures(views);

                toast.setText(R.string.processing_screenshots);
                toast.show();

                // Screen text that matches no stored string in the source locale is left out; if
                // nothing matches at all, the test fails.
                final StringMapper.Mapping mapping = new StringMapper().map(extractedViewStrings.keySet(), stringDao.getAll(sourceLocale));
                if (mapping.strings.isEmpty()) {
                    toast.setText(R.string.toast_no_text);
                    toast.show();
                    Assert.fail();
                    return;
                }

                final Map<Integer, String> map = mapping.map;

                List<CaptureRecord> newCaptures = new ArrayList<>();
                // i only increases when a record is kept, so context names stay consecutive: if
                // captures A, B and C have empty, non-empty and non-empty coordinates, B is named
                // with 0 and C with 1.
                int i = 0;
                for (CaptureExecutor.InternalCapture internalCapture : viewCaptures) {
                    Multimap<String, Coordinates> coordinatesMap = CaptureConverterTask.createHashcodeCoordinatesMap(extractedViewStrings, map, internalCapture.coordinatesMap);
                    // A capture whose views yield no mapped coordinates is dropped rather than
                    // uploaded.
                    if (!coordinatesMap.isEmpty()) {
                        CaptureRecord record = new CaptureRecord();
                        record.image = internalCapture.image;
                        record.contextName = CaptureConverterTask.createContextName(activity, i++, "(Automatically taken)");
                        record.coordinates = coordinatesMap;
                        newCaptures.add(record);
                    }
                }

                captures.addAll(newCaptures);
                toast.setText(R.string.sending_to_server);
                toast.show();
            }
        });

        // The remaining steps run on the test thread, after the Runnable has finished.
        Core core = CoreImpl.getInstance(activity);

        // Authenticate to obtain an access token
        String accessToken = null;
        // If fetching the token throws IOException, the test fails with the exception message and
        // nothing is uploaded.
        PublicApiAuthenticator authenticator = new PublicApiAuthenticator(core, ServiceFactory.resolveUrl(core));
        try {
            accessToken = authenticator.getAccessTokenString();
        } catch (IOException e) {
            Assert.fail(e.getMessage());
            return;
        }

        final SdkAPIFactory apiFactory = ContextFactory.createAPIFactory(core, new TokenRepositoryImpl(accessToken));
        final ContextAPI contextAPI = apiFactory.getContextAPI();
        final ContextWorker worker = new ContextWorker(core.getProjectId(), ServiceFactory.createWorker(activity, core));

        // Records are uploaded in order. The first result other than SUCCESS fails the test, and
        // uploads that already succeeded are not undone.
        for (int i = 0; i < captures.size(); i++) {
            CaptureRecord capture = captures.get(i);
            ContextServiceHandler.UploadCaptureResult result = worker.uploadContextImage(contextAPI, capture.coordinates, capture.image, capture.contextName);
            if (result.type != ContextServiceHandler.UploadCaptureResult.Type.SUCCESS) {
                Assert.fail();
                return;
            }
        }
    }

    /**
     * Holds one screenshot together with its context name and its string-to-coordinates multimap
     * until it is uploaded.
     */
    private static final class CaptureRecord {
        String contextName;
        Bitmap image;
        Multimap<String, Coordinates> coordinates;
    }

    /**
     * Loads the strings which would be used by Core, unless they are already loaded.
     *
     * @param context any
     */
    public static void setUp(Context context) {
        // Because of the isLoaded check, repeated calls skip authentication and the network load
        // once strings are present.
        ContextCaptureMetadataDirector metadataDirector = new ContextCaptureMetadataDirector();

        if (metadataDirector.isLoaded(context)) {
            return;
        }

        Core core = CoreImpl.getInstance(context);

        final String accessToken;
        PublicApiAuthenticator authenticator = new PublicApiAuthenticator(core, ServiceFactory.resolveUrl(core));
        try {
            accessToken = authenticator.getAccessTokenString();
        } catch (IOException e) {
            // Unlike the same failure in grab, this one passes no message to Assert.fail.
            Assert.fail();
            return;
        }
        
        SdkAPIFactory apiFactory = ContextFactory.createAPIFactory(core, new TokenRepositoryImpl(accessToken));

        // get and load strings
        ContextWorker worker = new ContextWorker(core.getProjectId(), ContextFactory.createStringWorker(context, core));
        // The token and the project API are handed to the worker, which fetches the strings.
        worker.loadStrings(accessToken, apiFactory.getProjectAPI());

        // The second check makes the test fail if loading finished without leaving the director's
        // loaded state set.
        if (!metadataDirector.isLoaded(context)) {
            Assert.fail();
        }
    }

    /**
     * Undo all actions performed by {@link DalverixInstrumentation#setUp(android.content.Context)}
     *
     * @param context any
     */
    public static void tearDown(Context context) {
        ContextCaptureMetadataDirector metadataDirector = new ContextCaptureMetadataDirector();
        // When nothing was loaded there is nothing to remove, so tearDown does nothing.
        if (!metadataDirector.isLoaded(context)) {
            return;
        }

        StringDao stringDao = StringDaoImpl.getInstance(context);
        // The locale comes from the director, so the strings are removed before clear runs.
        // Clearing afterwards lets the next setUp load the strings again.
        stringDao.removeAll(metadataDirector.getSourceLocale(context));

        metadataDirector.clear(context);
    }
}
