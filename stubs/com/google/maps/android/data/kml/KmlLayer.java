// Stand-in for maps-utils' KmlLayer: reads the Placemark names, LineStrings and Points of a plain KML
// XML resource and draws them as polylines and markers on the stand-in GoogleMap.
package com.google.maps.android.data.kml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KmlLayer {

    private record Placemark(String name, String geometry, List<LatLng> points) {
    }

    private final GoogleMap map;
    private final List<Placemark> placemarks = new ArrayList<>();
    private final List<Marker> drawnMarkers = new ArrayList<>();
    private final List<Polyline> drawnPolylines = new ArrayList<>();
    private boolean onMap;

    public KmlLayer(GoogleMap map, int resourceId, Context context)
            throws XmlPullParserException, IOException {
        this.map = map;
        // Read as a compiled XML resource, whereas the real KmlLayer opens this id with
        // openRawResource.
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            parse(parser);
        }
    }

    private void parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
        String name = null;
        String geometry = null;
        List<LatLng> points = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "Placemark" -> {
                        name = null;
                        geometry = null;
                        points = null;
                    }
                    case "name" -> name = parser.nextText().trim();
                    // Polygons and other geometries are skipped, and a Placemark with several
                    // geometries keeps only its last coordinates; the real layer draws them all.
                    case "LineString", "Point" -> geometry = parser.getName();
                    case "coordinates" -> points = parseCoordinates(parser.nextText());
                    default -> { }
                }
            } else if (event == XmlPullParser.END_TAG && "Placemark".equals(parser.getName())
                    && geometry != null && points != null) {
                placemarks.add(new Placemark(name, geometry, points));
            }
        }
    }

    /** Parses "lon,lat[,alt] lon,lat ..." tuples separated by whitespace. */
    private static List<LatLng> parseCoordinates(String text) throws XmlPullParserException {
        List<LatLng> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            String[] parts = tuple.split(",");
            try {
                points.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw new XmlPullParserException("Bad KML coordinates: " + tuple);
            }
        }
        return points;
    }

    public void addLayerToMap() {
        if (onMap) {
            return;
        }
        for (Placemark placemark : placemarks) {
            if (placemark.geometry().equals("LineString")) {
                drawnPolylines.add(map.addPolyline(
                        new PolylineOptions().add(placemark.points().toArray(new LatLng[0]))));
            } else if (!placemark.points().isEmpty()) {
                drawnMarkers.add(map.addMarker(new MarkerOptions()
                        .position(placemark.points().get(0))
                        .title(placemark.name())));
            }
        }
        onMap = true;
    }

    public void removeLayerFromMap() {
        drawnMarkers.forEach(Marker::remove);
        drawnPolylines.forEach(Polyline::remove);
        drawnMarkers.clear();
        drawnPolylines.clear();
        onMap = false;
    }
}
