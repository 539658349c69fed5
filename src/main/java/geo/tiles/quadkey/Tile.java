package geo.tiles.quadkey;

/**
 * One tile of the Bing Maps tile system: x counts from the 180th meridian eastwards, y from the
 * north edge (latitude 85.05112878) southwards, both from 0 to 2^level - 1.
 */
public class Tile {

    private final int x;
    private final int y;

    public Tile(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile) o;
        return x == tile.x && y == tile.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Tile(" + x + ", " + y + ")";
    }
}
