/*
 * Stores bytes on a sparse 2D grid split into 128 by 128 chunks, allocating a chunk on its first
 * set; get returns 0 for any cell whose chunk was never written.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.math.MathUtils;

public strictfp class ByteGrid {

    /**
     * Holds 16 by 8 chunk slots, so x must be in 0..2047 and y in 0..1023; for example, (300, 5)
     * lands in chunk (2, 0) at cell (44, 5).
     */
    private byte[][][][] chunks = new byte[MathUtils.ceil(64 / 4f)][MathUtils.ceil(32 / 4f)][][];

    public ByteGrid(int chunksX, int chunksY) {
    }

    public void set(int x, int y, byte value) {
        int chunkX = x / 128, chunkY = y / 128;
        int sx = x % 128, sy = y % 128;
        byte[][] chunk = this.chunks[chunkX][chunkY];
        if (chunk == null) {
            chunk = new byte[128][128];
            this.chunks[chunkX][chunkY] = chunk;
        }
        chunk[sx][sy] = value;
    }

    public byte get(int x, int y) {
        int chunkX = x / 128, chunkY = y / 128;
        byte[][] chunk = this.chunks[chunkX][chunkY];
        if (chunk == null)
            return 0;
        int sx = x % 128, sy = y % 128;
        return chunk[sx][sy];
    }

}
