/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (the SDK jar and its native map
 * engine can't be had here): a plain view that shows its BaiduMap without map tiles, a flat ground
 * with the markers (their icons standing on their points, the highest zIndex on top), the user's
 * location as a dot, and the info window as a child view. A drag moves the map, a tap on a marker
 * clicks it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends ViewGroup {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
    }

    public BaiduMap getMap() {
        return map;
    }

    // No tiles are loaded, so there is nothing to pause, resume or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View view = window.view;
            PointF point = map.toScreen(window.position);
            int left = (int) point.x - view.getMeasuredWidth() / 2;
            int bottom = (int) point.y + window.yOffset;
            view.layout(left, bottom - view.getMeasuredHeight(), left + view.getMeasuredWidth(), bottom);
        }
    }

    /** The markers, lowest zIndex first. */
    private List<Marker> markers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return markers;
    }

    /** Where a marker's icon is drawn: its bottom centre on the point. */
    private RectF iconBounds(Marker marker) {
        PointF point = map.toScreen(marker.position);
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
        float density = getResources().getDisplayMetrics().density;
        float width = icon == null ? 24 * density : icon.getWidth();
        float height = icon == null ? 24 * density : icon.getHeight();
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : markers()) {
            RectF bounds = iconBounds(marker);
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, null, bounds, paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
        }
        MyLocationData location = map.myLocationData;
        if (map.myLocationEnabled && location != null) {
            PointF point = map.toScreen(new LatLng(location.latitude, location.longitude));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, 8 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(point.x, point.y, 6 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        // Only one-finger drags and taps on markers are handled, and a second finger's moves are
        // ignored, so pinch zoom and rotation do nothing here, unlike the SDK's map, which allows
        // them by default.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - lastX;
            float dy = event.getY() - lastY;
            if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                return true;
            }
            if (!dragging) {
                dragging = true;
                map.dragStarted();
            }
            map.dragBy(dx, dy);
            lastX = event.getX();
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                dragging = false;
                map.dragFinished();
            } else {
                List<Marker> markers = markers();
                for (int i = markers.size() - 1; i >= 0; i--) {
                    if (iconBounds(markers.get(i)).contains(event.getX(), event.getY())) {
                        map.markerClicked(markers.get(i));
                        break;
                    }
                }
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                map.dragFinished();
            }
            return true;
        }
        return true;
    }
}
