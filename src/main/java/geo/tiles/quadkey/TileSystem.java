package geo.tiles.quadkey;

import java.util.ArrayList;
import java.util.List;

/**
 * Bing Maps tile maths on the spherical Mercator projection: a point to its tile at a level, the
 * tiles of a rectangle and a tile's quadkey. At level 1 the world is 2 x 2 tiles, at level n
 * 2^n x 2^n.
 */
public class TileSystem {

    /** The projection is square, so it ends at this latitude north and south. */
    public static final double MIN_LATITUDE = -85.05112878;
    public static final double MAX_LATITUDE = 85.05112878;
    public static final double MIN_LONGITUDE = -180;
    public static final double MAX_LONGITUDE = 180;

    private TileSystem() {
    }

    private static double clip(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Number of tiles along each axis at a level. */
    public static int mapSize(int level) {
        return 1 << level;
    }

    /**
     * The tile holding the point at the level. Latitudes beyond the projection's edge fall in the
     * first or last row, e.g. (-15.8, -47.9) at level 4 is tile (5, 8).
     */
    public static Tile coordinateToTile(Coordinate coordinate, int level) {
        double latitude = clip(coordinate.getLatitude(), MIN_LATITUDE, MAX_LATITUDE);
        double longitude = clip(coordinate.getLongitude(), MIN_LONGITUDE, MAX_LONGITUDE);

        double x = (longitude + 180) / 360;
        double sinLatitude = Math.sin(latitude * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        int size = mapSize(level);
        int tileX = (int) clip(Math.floor(x * size), 0, size - 1);
        int tileY = (int) clip(Math.floor(y * size), 0, size - 1);
        return new Tile(tileX, tileY);
    }

    /**
     * Every tile of the rectangle whose corners are the two tiles, row by row from north to south.
     * The columns run east from the south-west tile to the north-east one, wrapping at the 180th
     * meridian when the north-east tile lies west of it.
     */
    public static List<Tile> tilesBetween(Tile northeast, Tile southwest, Integer level) {
        int size = mapSize(level);
        int firstX = southwest.getX();
        int lastX = northeast.getX();
        if (lastX < firstX) {
            lastX += size;
        }
        int firstY = Math.min(northeast.getY(), southwest.getY());
        int lastY = Math.max(northeast.getY(), southwest.getY());

        List<Tile> tiles = new ArrayList<>();
        for (int y = firstY; y <= lastY; y++) {
            for (int x = firstX; x <= lastX; x++) {
                tiles.add(new Tile(x % size, y));
            }
        }
        return tiles;
    }

    /**
     * The tile's quadkey: one digit per level, from level 1 down, each digit 0 to 3 telling the
     * quadrant (bit 0 from x, bit 1 from y). Tile (3, 5) at level 3 is "213".
     */
    public static String tileToQuadKey(Tile tile, int level) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = level; i > 0; i--) {
            char digit = '0';
            int mask = 1 << (i - 1);
            if ((tile.getX() & mask) != 0) {
                digit++;
            }
            if ((tile.getY() & mask) != 0) {
                digit += 2;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}
