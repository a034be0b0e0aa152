// Stand-in for the Goodix DFU library's flasher (com.goodix.ble.gr.libdfu): there is no radio. It
// reads the two firmware images it is given and reports start, progress and completion (or an error
// when an image can't be read or is empty) to its listener on the main thread.
package com.goodix.ble.gr.libdfu;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EasyDfu {
    public interface DfuEvent {
        void onDfuStart();

        void onDfuProgress(int percent);

        void onDfuComplete();

        void onDfuErrorFirmwareOverlay();

        void onDfuError(String msg, Error err);
    }

    private interface Event {
        void send(DfuEvent listener);
    }

    /** Bytes flashed between two progress reports at most. */
    private static final int CHUNK = 4096;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DfuEvent mListener;

    public DfuEvent getListener() {
        return mListener;
    }

    public void setListener(DfuEvent listener) {
        mListener = listener;
    }

    /** Flashes both images, one after the other; closes both streams. */
    public void startDfuInABMode(InputStream first, InputStream second) {
        post(DfuEvent::onDfuStart);
        try {
            long total = read(first) + read(second);
            int last = -1;
            for (long flashed = 0; flashed < total; ) {
                flashed = Math.min(total, flashed + CHUNK);
                final int percent = (int) (flashed * 100 / total);
                if (percent != last) {
                    last = percent;
                    post(listener -> listener.onDfuProgress(percent));
                }
            }
            post(DfuEvent::onDfuComplete);
        } catch (IOException e) {
            post(listener -> listener.onDfuError(e.getMessage(), new Error(e)));
        }
    }

    private static long read(InputStream stream) throws IOException {
        try (InputStream input = stream) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) >= 0) {
                image.write(buffer, 0, count);
            }
            if (image.size() == 0) throw new IOException("empty firmware image");
            return image.size();
        }
    }

    private void post(Event event) {
        mHandler.post(() -> {
            DfuEvent listener = mListener;
            if (listener != null) event.send(listener);
        });
    }
}
