/*
 * Tracks a cursor over an IntFloatMap's key table for its iterators. Index -1 stands for the zero
 * key, which is kept outside the table. findNextIndex scans forward to the next nonzero key and
 * sets valid. remove deletes the entry last returned and shifts later probe-chain keys back.
 */
package ahf.gdx.intfloatmap;

strictfp class MapIteratorBase {
    public boolean valid;

    final IntFloatMap map;
    int currentIndex;
    int nextIndex;
    boolean first = true;

    public MapIteratorBase (IntFloatMap map) {
        this.map = map;
        reset();
    }

    public void reset () {
        // -2 means nothing has been returned yet, so remove() throws until next() runs.
        currentIndex = -2;
        nextIndex = -1;
        if (map.hasZeroValue) {
            valid = true;
        } else {
            findNextIndex();
        }
    }

    final void findNextIndex () {
        int[] keyTable = map.keyTable;
        for (int n = keyTable.length; ++nextIndex < n;) {
            if (keyTable[nextIndex] != 0) {
                valid = true;
                return;
            }
        }
        valid = false;
    }

    public void remove () {
        int i = currentIndex;
        if (i == -1 && map.hasZeroValue) {
            map.hasZeroValue = false;
        } else {
            if (i < 0) {
                throw new IllegalStateException("next must be called before remove.");
            }
            int[] keyTable = map.keyTable;
            float[] valueTable = map.valueTable;
            int mask = map.mask;
            int next = (i + 1) & mask;
            // Shift back following entries of the probe chain so that none becomes unreachable
            for (int key; (key = keyTable[next]) != 0; next = (next + 1) & mask) {
                int placement = map.hashIndex(key);
                // Moves a key back when it lies farther from its home slot than the gap does, e.g.
                // mask 7, home 5, next 7, gap 6: 2 > 1, so it shifts.
                if ((next - placement & mask) > (i - placement & mask)) {
                    keyTable[i] = key;
                    valueTable[i] = valueTable[next];
                    i = next;
                }
            }
            keyTable[i] = 0;
            // An entry moved into the removed slot, so nextIndex steps back to reach it.
            if (i != currentIndex) {
                --nextIndex;
            }
        }
        currentIndex = -2;
        map.size--;
    }
}
