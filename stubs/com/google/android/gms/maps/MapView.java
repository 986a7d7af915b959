/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the real map is drawn by the Google Play
 * services app, which is not available here. Only the members the app and android-maps-utils call.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a plain background, each marker's icon at its projected point and the open info window.
 * Taps go to the map's markers and info window.
 */
public class MapView extends FrameLayout {
    static final int DEFAULT_PIN = 24;

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean ready;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    /**
     * The map is handed over on the main thread once this view has been laid out. It goes idle once
     * when it first becomes ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getWidth() > 0) deliver();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && !pending.isEmpty()) deliver();
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
                if (!ready && !callbacks.isEmpty()) {
                    ready = true;
                    map.idle();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8EEDC);
        for (Marker marker : new ArrayList<>(map.markers)) {
            RectF bounds = map.iconBounds(marker);
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), bounds.left, bounds.top, null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawOval(bounds, paint);
            }
        }
        if (map.infoWindowView != null) {
            RectF window = map.infoWindowBounds();
            canvas.save();
            canvas.translate(window.left, window.top);
            map.infoWindowView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) map.onTap(event.getX(), event.getY());
        return true;
    }
}
