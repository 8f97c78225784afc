package app.storage;

import java.nio.ByteBuffer;

/**
 * Keeps on/off flags as bits of a byte array and saves the array on every change.
 */
public class BitmaskStore {
    private final InstallIdStore bitIndexTarget;

    private final byte[] bits;

    public BitmaskStore(InstallIdStore target) {
        this.bitIndexTarget = target;
        this.bits = target.getBytes();
    }

    private void setBit(int index, int bit) {
        bits[index] |= 1 << bit;
    }

    private void clearBit(int index, int bit) {
        bits[index] &= ~(1 << bit);
    }

    private void save() {
        bitIndexTarget.setBytes(bits);
    }

    private void updateBit(int index, int bit, boolean enable) {
        if (enable)
            setBit(index, bit);
        else
            clearBit(index, bit);
        save();
    }

    /**
     * set the state for a key
     * @param key flag which identifies the bit to set
     * @param enable value of state
     */
    public void setFlag(CheckFlags.PreferenceKeys key, boolean enable) {
        updateBit(key.byteIndex, key.bitIndex, enable);
    }

    /**
     * @return wrapped state byte buffer
     */
    public ByteBuffer getBuffer(){
        return ByteBuffer.wrap(bits).asReadOnlyBuffer();
    }

}
