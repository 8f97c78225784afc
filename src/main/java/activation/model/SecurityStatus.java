/*
 * Keeps a byte array of status flags indexed by category. Bytes 4 and 5 are overwritten from a
 * two-byte buffer on every read, byte 6 holds auth-method bits, and byte 7 holds derived risk
 * bits. getFlagsCopy and getRiskLevelBytes both refresh from the buffer first, so they throw
 * IllegalStateException when no valid buffer is available. Options decide whether the root threat
 * (bit 0 of byte 5) feeds risk bit 0, and whether an inherence auth method feeds risk bit 1.
 */
package activation.model;

import java.nio.ByteBuffer;
import java.util.Arrays;

import security.util.SecureInputHolder;

/**
 * Holds security status bits, refreshed from Talsec and from the chosen authentication method.
 */
public class SecurityStatus {

  private final Options options;
  private final byte[] flags;
  private final BufferSource statusProvider;

  /**
   * Lets the package-level constructor take any buffer source; the public constructor supplies one
   * that reads SecureInputHolder.
   */
  interface BufferSource {
    ByteBuffer getBuffer();
  }

  public SecurityStatus(Options options, final byte[] flags) {
    this(options, flags, new BufferSource() {
      @Override
      public ByteBuffer getBuffer() {
        return SecureInputHolder.getBuffer();
      }
    });
  }

  SecurityStatus(Options options, final byte[] flags, final BufferSource statusProvider) {
    this.options = options;
    // Copies the array, so later bit updates never touch the caller's array. It needs at least 8
    // bytes, since index 7 (CATEGORY_RISK) is written.
    this.flags = Arrays.copyOf(flags, flags.length);
    this.statusProvider = statusProvider;
  }

  /**
   * category is the index into flags and bit is the position within that byte; only Root is read
   * by this class.
   */
  public enum ThreatType {
    Root(5, 0),
    Debug(5, 1),
    Emulator(5, 2),
    OfficialStore(5, 3),
    UnknownSources(5, 4),
    ApkSignature(5, 5),
    Hooks(5, 6),
    HwAks(5, 7),
    DeviceLock(4, 0),
    DeviceLockChange(4, 1);

    final int category;
    final int bit;

    ThreatType(int category, int bit) {
      this.category = category;
      this.bit = bit;
    }
  }

  public static class Options {
    private final boolean rootEnabled;
    private final boolean authEnabled;

    private Options(boolean rootEnabled, boolean authEnabled) {
      this.rootEnabled = rootEnabled;
      this.authEnabled = authEnabled;
    }

    public static Options lightweight() {
      return new Options(true, false);
    }

    public static Options full() {
      return new Options(true, true);
    }
  }

  private static final int CATEGORY_STATE2 = 4;
  private static final int CATEGORY_TALSEC = 5;
  private static final int CATEGORY_AUTH = 6;
  private static final int CATEGORY_RISK = 7;

  /**
   * Masking the two low bits keeps the risk level in 0..3: bit 0 comes from root and bit 1 from an
   * inherence auth method.
   */
  private static final int STATE_BITMASK = 3;

  private void updateBit(int category, int bit, boolean value) {
    setBitTo(category, bit, value);
  }

  private void clearBit(int category, int bit) {
    int mask = 1 << bit;
    // ~mask sets the upper int bits too; the cast back to byte drops them.
    flags[category] = (byte)(flags[category] & ~mask);
  }

  private void setBitTo(int category, int bit, boolean value) {
    if (value) {
      setBit(category, bit);
    } else {
      clearBit(category, bit);
    }
  }

  private void setBit(int category, int bit) {
    flags[category] = (byte)(flags[category] | (1 << bit));
  }

  private boolean isBitSet(int category, int bit) {
    int mask = 1 << bit;
    // The byte sign-extends to int, but the mask removes that: flags 0x80 is -128, -128 & 128 is
    // 128, so bit 7 still tests as set.
    return mask == (flags[category] & mask);
  }

  // Lowest two bits of the risk byte
  private byte getRiskLevel() {
    return (byte)(flags[CATEGORY_RISK] & STATE_BITMASK);
  }

  private void setFlagIfEnabled(boolean value) {
    if (options.rootEnabled) {
      updateBit(CATEGORY_RISK, 0, value);
    }
  }

  public byte[] getFlagsCopy() {
    refreshFromTalsec();
    return Arrays.copyOf(flags, flags.length);
  }

  public byte[] getRiskLevelBytes() {
    refreshFromTalsec();
    byte[] value = new byte[1];
    value[0] = getRiskLevel();
    return value;
  }

  private void refreshFromTalsec() {
    ByteBuffer buffer = statusProvider.getBuffer();
    // The buffer must be exactly two bytes in both limit and capacity. Byte 0 becomes category 5
    // and byte 1 becomes category 4.
    if (buffer == null || buffer.limit() != 2 || buffer.capacity() != 2) {
      throw new IllegalStateException("Talsec is not running.");
    }
    flags[CATEGORY_TALSEC] = buffer.get(0);
    flags[CATEGORY_STATE2] = buffer.get(1);
    // Reads the root bit after the copy, so risk bit 0 follows the fresh value. With rootEnabled
    // false, bit 0 keeps whatever the initial flags held.
    setFlagIfEnabled(isBitSet(ThreatType.Root.category, ThreatType.Root.bit));
  }

  /**
   * Auth bits in byte 6: NO_PIN sets bit 1, FACE, FINGERPRINT and BIOMETRICS set bit 0, and PIN
   * clears all three; bit 2 is cleared in every case. E.g. FACE with full options sets bit 0 of
   * byte 6 and bit 1 of byte 7, while lightweight options leave byte 7 alone.
   */
  public void applyAuthMethod(AuthMethod authMethod) {
    switch (authMethod) {
      case NO_PIN:
        updateBit(CATEGORY_AUTH, 0, false);
        updateBit(CATEGORY_AUTH, 1, true);
        updateBit(CATEGORY_AUTH, 2, false);
        break;
      case FACE:
      case FINGERPRINT:
      case BIOMETRICS:
        updateBit(CATEGORY_AUTH, 0, true);
        updateBit(CATEGORY_AUTH, 1, false);
        updateBit(CATEGORY_AUTH, 2, false);
        break;
      default:
        updateBit(CATEGORY_AUTH, 0, false);
        updateBit(CATEGORY_AUTH, 1, false);
        updateBit(CATEGORY_AUTH, 2, false);
    }
    if (options.authEnabled) {
      updateBit(CATEGORY_RISK, 1, authMethod.isInherence());
    }
  }
}
