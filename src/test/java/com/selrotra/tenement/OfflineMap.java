package com.selrotra.tenement;

import android.content.Context;
import android.view.View;

import com.amap.api.interfaces.IAMap;
import com.amap.api.interfaces.IMapFragmentDelegate;
import com.amap.api.interfaces.IUiSettings;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps the AMap 2D map and geocoder of a screen off the network in tests: the real MapView and
 * GeocodeSearch reach amap.com (tiles, key check, reverse geocoding) as soon as they are created.
 * src/test/resources/robolectric.properties applies these shadows to every test (one sandbox for all).
 * The map then draws nothing and keeps what the screen registers: {@link #tap} gives its map-click
 * listener a tap. The geocoder answers nothing.
 */
public class OfflineMap {

    /** Taps the map of a screen at a point, as the real map calls the screen's OnMapClickListener. */
    public static void tap(MapView map, LatLng at) {
        ShadowMapView shadow = Shadow.extract(map);
        shadow.clickListener.onMapClick(at);
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class ShadowMapView extends ShadowViewGroup {
        @RealObject
        MapView real;
        AMap.OnMapClickListener clickListener;
        private IMapFragmentDelegate delegate;

        @Implementation
        protected IMapFragmentDelegate getMapFragmentDelegate() {
            if (delegate == null) {
                final IAMap map = proxy(IAMap.class, new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] args) {
                        if (m.getName().equals("setOnMapClickListener")) {
                            clickListener = (AMap.OnMapClickListener) args[0];
                        } else if (m.getReturnType() == UiSettings.class) {
                            return new UiSettings(proxy(IUiSettings.class, null));
                        } else if (m.getReturnType() == Marker.class) {
                            return new Marker((MarkerOptions) args[0]);
                        }
                        return none(m);
                    }
                });
                delegate = proxy(IMapFragmentDelegate.class, new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] args) {
                        if (m.getName().equals("getMap")) {
                            return map;
                        } else if (m.getName().equals("onCreateView")) {
                            return new View(real.getContext());
                        }
                        return none(m);
                    }
                });
            }
            return delegate;
        }
    }

    @Implements(value = GeocodeSearch.class, isInAndroidSdk = false)
    public static class ShadowGeocodeSearch {
        /** No search engine behind it: every call of the real class is then a no-op. */
        @Implementation
        protected void __constructor__(Context context) {
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, final InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(OfflineMap.class.getClassLoader(), new Class<?>[]{type},
                handler != null ? handler : new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] args) {
                        return none(m);
                    }
                });
    }

    static Object none(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) {
            return false;
        } else if (t == float.class) {
            return 0f;
        } else if (t == int.class) {
            return 0;
        } else if (t == long.class) {
            return 0L;
        } else if (t == double.class) {
            return 0d;
        }
        return null;
    }
}
