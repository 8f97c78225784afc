/*
 * Splits a string into consecutive pieces of at most chunkSize characters. Example: 9000
 * characters with size 4000 give pieces of 4000, 4000 and 1000. An empty string gives an empty
 * array.
 */
package logging2;

import java.util.ArrayList;
import java.util.List;

class ChunkSplitter {

    private final int chunkSize;

    ChunkSplitter(int chunkSize) {

        this.chunkSize = chunkSize;
    }

    String [] split(String longString) {
        int length = longString.length();

        List <String> chunks = new ArrayList<>();

        for (int i = 0; i < length; i += chunkSize) {
            chunks.add(longString.substring(i, Math.min(chunkSize + i, length)));
        }

        return chunks.toArray(new String[chunks.size()]);
    }
}
