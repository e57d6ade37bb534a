/*
 * Loads the picked image, scales it to the canvas's width, sends it as PNG to text detection and
 * hands the found blocks to the canvas to outline. Selection and translation go through two static
 * callbacks that this view sets. onGetText writes the selected text; onGetTran sends non-empty
 * text to translation, saves the pair to history and shows the result. Network and database work
 * go through run, which moves them to one background thread and back to the UI thread.
 */
package com.free.camera.rubby.view.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.camera.rubby.R;
import com.free.camera.rubby.controller.canvas.CustomCanvas;
import com.free.camera.rubby.controller.cloud.CloudClient;
import com.free.camera.rubby.controller.database.HistoryHelper;
import com.free.camera.rubby.controller.listener.OnGetText;
import com.free.camera.rubby.controller.listener.OnGetTran;
import com.free.camera.rubby.model.History;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Shows the picked photo at the canvas's width with the detected blocks outlined over it, the
 * selected text and its translation, which is saved to the history.
 */
public class FragmentDetect extends Fragment {
    public static final String PHOTO = "photo";

    /**
     * Static and replaced on every onCreateView, so they point at the latest view's widgets; the
     * tests set onGetTran to null to skip translation.
     */
    public static OnGetText onGetText;
    public static OnGetTran onGetTran;

    /**
     * One static thread shared by all instances, so calls run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detect, container, false);
        // The application context outlives this fragment, so worker tasks and the failure toast
        // can still use it after the fragment is detached.
        context = inflater.getContext().getApplicationContext();
        final ImageView photo = view.findViewById(R.id.photo);
        final CustomCanvas canvas = view.findViewById(R.id.canvas);
        final TextView text = view.findViewById(R.id.text);
        final TextView translation = view.findViewById(R.id.translation);

        onGetText = text::setText;
        onGetTran = selected -> {
            if (selected.isEmpty()) {
                return;
            }
            String source = getString(R.string.source_code);
            String target = getString(R.string.target_code);
            String url = getString(R.string.translate_url);
            run(() -> {
                String translated = CloudClient.translate(url, selected, source, target);
                // The save runs on the worker thread only after translation succeeds, so a failed
                // translation stores nothing.
                HistoryHelper.getInstance(context).insert(new History(0, source, selected, target, translated));
                return translated;
            }, translation::setText);
        };
        // Posted, so that it runs once the canvas is laid out and its width is known.
        canvas.post(() -> detect(photo, canvas));
        return view;
    }

    private void detect(final ImageView photo, final CustomCanvas canvas) {
        Bitmap picked;
        try (InputStream in = context.getContentResolver().openInputStream(getArguments().getParcelable(PHOTO))) {
            picked = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            failed();
            return;
        }
        int width = canvas.getWidth();
        // The height keeps the aspect ratio: a 1000x600 image on a 500-pixel-wide canvas becomes
        // 500x300 (600*500/1000). The block coordinates returned by detection are therefore in
        // these scaled pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(picked, width, picked.getHeight() * width / picked.getWidth(), true);
        photo.setImageBitmap(scaled);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = getString(R.string.detect_url);
        // Along with the blocks, reDraw gets the difference between the tops of the photo view and
        // the canvas view.
        run(() -> CloudClient.detect(url, png.toByteArray()),
                points -> CustomCanvas.onReDraw.reDraw(points, photo.getTop() - canvas.getTop()));
    }

    /**
     * Runs the call on the worker thread and hands its result to done on the UI thread; a failed
     * call shows a short message instead.
     */
    private <T> void run(Callable<T> call, Consumer<T> done) {
        worker.execute(() -> {
            try {
                T result = call.call();
                // The result is captured on the worker thread, but done runs through the
                // main-looper handler so it only touches views on the UI thread.
                handler.post(() -> done.accept(result));
            } catch (Exception e) {
                handler.post(this::failed);
            }
        });
    }

    private void failed() {
        Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
    }
}
