package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The hotspot map's geopoints service: the hotspots it keeps, grouped by Bing quadkey.
 * GET /geopoints/cluster_with_quadkey/netwifi?quadkey=K answers the hotspots inside tile K as one
 * QuadData ({"id": K, "clusters": [...]}): hotspots that share a tile two levels below K form one
 * cluster (numOfPlacemarks > 1, at their mean position), a hotspot alone in its tile is a placemark
 * with its own id. GET /geopoints/point_location/{geoId} answers one hotspot's name and address.
 */
public final class GeopointsApi implements LocalServer.ApiPart {

    /** A hotspot the service keeps. */
    public static final class Point {
        public final int id;
        public final String name;
        public final String address;
        public final double latitude;
        public final double longitude;

        Point(int id, String name, String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** Deepest Bing level. */
    private static final int MAX_LEVEL = 23;
    /** Hotspots are grouped by the tile this many levels below the requested one. */
    private static final int CLUSTER_DEPTH = 2;

    private static final Map<Integer, Point> POINTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    static {
        addPoint("Rodoviária do Plano Piloto", "Eixo Monumental, Brasília - DF", -15.79389, -47.88278);
        addPoint("Esplanada dos Ministérios", "Esplanada dos Ministérios, Brasília - DF", -15.79889, -47.86444);
        addPoint("Parque da Cidade", "Eixo Monumental, Brasília - DF", -15.80139, -47.90694);
        addPoint("Aeroporto de Brasília", "Lago Sul, Brasília - DF", -15.86917, -47.92083);
        addPoint("Avenida Paulista", "Av. Paulista, 1578, São Paulo - SP", -23.56139, -46.65583);
        addPoint("Parque Ibirapuera", "Av. Pedro Álvares Cabral, São Paulo - SP", -23.58750, -46.65750);
        addPoint("Praia de Copacabana", "Av. Atlântica, Rio de Janeiro - RJ", -22.97111, -43.18250);
        addPoint("Mercado Modelo", "Praça Visconde de Cayru, Salvador - BA", -12.97361, -38.51361);
    }

    /** Keeps a new hotspot and gives its id. */
    public static int addPoint(String name, String address, double latitude, double longitude) {
        int id = NEXT_ID.getAndIncrement();
        POINTS.put(id, new Point(id, name, address, latitude, longitude));
        return id;
    }

    public static void removePoint(int id) {
        POINTS.remove(id);
    }

    @Override
    public void register(LocalServer server) {
        server.route("GET", "/geopoints/cluster_with_quadkey/netwifi", this::clusters);
        server.route("GET", "/geopoints/point_location/([^/]+)", this::pointLocation);
    }

    private LocalServer.Response clusters(LocalServer.Request request) {
        String quadKey = request.queryParam("quadkey");
        if (quadKey == null || !quadKey.matches("[0-3]{1," + MAX_LEVEL + "}")) {
            return LocalServer.Response.json(400, "{\"error\":\"quadkey must be 1 to 23 digits 0-3\"}");
        }
        int groupLevel = Math.min(MAX_LEVEL, quadKey.length() + CLUSTER_DEPTH);
        Map<String, List<Point>> groups = new LinkedHashMap<>();
        for (Point point : sorted()) {
            String key = quadKey(point.latitude, point.longitude, groupLevel);
            if (key.startsWith(quadKey)) {
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(point);
            }
        }
        StringBuilder clusters = new StringBuilder();
        for (Map.Entry<String, List<Point>> group : groups.entrySet()) {
            if (clusters.length() > 0) {
                clusters.append(',');
            }
            List<Point> points = group.getValue();
            if (points.size() == 1) {
                Point p = points.get(0);
                clusters.append(cluster(p.id, p.latitude, p.longitude, 1, group.getKey(), "placemark", p.name, p.address));
            } else {
                double latitude = 0;
                double longitude = 0;
                for (Point p : points) {
                    latitude += p.latitude;
                    longitude += p.longitude;
                }
                // A cluster's id is negative, so it never equals a hotspot's.
                int id = -(group.getKey().hashCode() & 0x7fffffff);
                clusters.append(cluster(id, latitude / points.size(), longitude / points.size(), points.size(),
                        group.getKey(), "cluster", null, null));
            }
        }
        return LocalServer.Response.json(200, "[{\"id\":" + LocalServer.quote(quadKey) + ",\"clusters\":[" + clusters + "]}]");
    }

    private LocalServer.Response pointLocation(LocalServer.Request request) {
        Point point;
        try {
            point = POINTS.get(Integer.parseInt(request.params.get(0)));
        } catch (NumberFormatException e) {
            point = null;
        }
        if (point == null) {
            return LocalServer.Response.json(404, "{\"error\":\"no such geopoint\"}");
        }
        return LocalServer.Response.json(200, "{\"id\":" + point.id + ",\"name\":" + LocalServer.quote(point.name)
                + ",\"address\":" + LocalServer.quote(point.address) + "}");
    }

    private static List<Point> sorted() {
        List<Point> points = new ArrayList<>(POINTS.values());
        points.sort((a, b) -> Integer.compare(a.id, b.id));
        return points;
    }

    private static String cluster(int id, double latitude, double longitude, int count, String quadKey,
                                  String style, String name, String address) {
        return String.format(Locale.US, "{\"id\":%d,\"latitude\":%.6f,\"longitude\":%.6f,\"numOfPlacemarks\":%d,"
                        + "\"quadKey\":%s,\"style\":%s,\"name\":%s,\"address\":%s}",
                id, latitude, longitude, count, LocalServer.quote(quadKey), LocalServer.quote(style), LocalServer.quote(name), LocalServer.quote(address));
    }

    /** The Bing quadkey of the tile holding the point at the level (spherical Mercator). */
    static String quadKey(double latitude, double longitude, int level) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double lng = Math.max(-180, Math.min(180, longitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (lng + 180) / 360;
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        long size = 1L << level;
        long tileX = Math.max(0, Math.min(size - 1, (long) Math.floor(x * size)));
        long tileY = Math.max(0, Math.min(size - 1, (long) Math.floor(y * size)));
        StringBuilder key = new StringBuilder();
        for (int i = level; i > 0; i--) {
            long mask = 1L << (i - 1);
            key.append((char) ('0' + ((tileX & mask) != 0 ? 1 : 0) + ((tileY & mask) != 0 ? 2 : 0)));
        }
        return key.toString();
    }
}
