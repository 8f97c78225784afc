/*
 * Holds characters in a single char array that is replaced on every append or deleteLast, and the
 * old array is zero-filled by wipe once its values have been copied. It reads like a CharSequence,
 * compares and hashes by content, and gives its content out as bytes through a Charset or as a
 * fresh char copy. It travels through a Parcel as a plain char array, and toString throws instead
 * of producing a String.
 */
package com.zallador.sensitiveuserinputview;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * This class provides a mutable character sequence, which clears the char array after any modification.
 */
public class SecureString implements CharSequence, Parcelable {

    public static final Creator<SecureString> CREATOR = new Creator<SecureString>() {
        @Override
        public SecureString createFromParcel(Parcel in) {
            return new SecureString(in);
        }

        @Override
        public SecureString[] newArray(int size) {
            return new SecureString[size];
        }
    };

    /**
     * Sole storage; its length is the sequence length, so there is no spare capacity and every
     * edit reallocates.
     */
    private char[] chars;

    public SecureString() {
        this(0);
    }

    public SecureString(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Length must be a positive value!");
        }

        chars = new char[size];
    }

    public SecureString(char[] chars) {
        if (chars == null) {
            throw new IllegalArgumentException("Value must not be null!");
        }

        // Keeps the caller's array itself rather than a copy, so a wipe zero-fills the caller's
        // array too, and writes the caller makes show up here until the next append or deleteLast.
        this.chars = chars;
    }

    private SecureString(char[] chars, int start, int end) {
        if (chars == null) {
            throw new IllegalArgumentException("Value must not be null!");
        }

        // Copies the half-open range [start, end); for example start 1 and end 3 copies indexes 1
        // and 2, while an end below start fails at the array allocation.
        int length = end - start;
        this.chars = new char[length];
        System.arraycopy(chars, start, this.chars, 0, this.chars.length);
    }

    private SecureString(Parcel in) {
        chars = in.createCharArray();
    }

    // Methods for value modification

    public void append(char value) {
        int currentLength = length();
        // The copy must be taken before wipe zeroes the old values; for "12" the copy is
        // ['1','2',0] and slot 2 then receives the new char.
        char[] result = Arrays.copyOf(chars, currentLength + 1);
        wipe();
        chars = result;
        chars[currentLength] = value;
    }

    public void deleteLast() {
        int currentLength = length();
        if (currentLength > 0) {
            // Copies all but the last char before wiping the old array; an empty sequence is left
            // untouched.
            char[] result = Arrays.copyOfRange(chars, 0, currentLength - 1);
            wipe();
            chars = result;
        }
    }

    /**
     * This method will destroy the char array (overwrites the values with the default char value).
     */
    public void wipe() {
        Arrays.fill(chars, (char) 0);
    }

    @Override
    public SecureString clone() {
        return new SecureString(copyChars());
    }

    // Core interface methods (CharSequence, Object, byte[])

    @Override
    public int length() {
        return chars.length;
    }

    @Override
    public char charAt(int index) {
        return chars[index];
    }

    @Override
    public SecureString subSequence(int start, int end) {
        return new SecureString(chars, start, end);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(chars);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SecureString that = (SecureString) o;
        return Arrays.equals(chars, that.chars);
    }

    @Override
    public String toString() {
        // Any string concatenation or logging of this object fails here instead of yielding the
        // characters.
        throw new UnsupportedOperationException("This method is not supported.");
    }

    public byte[] encode(Charset cs) {
        if (cs == null) {
            throw new IllegalArgumentException("Charset must not be null!");
        }

        ByteBuffer bb = cs.encode(CharBuffer.wrap(chars));
        // The encoder's backing array can be larger than what it wrote, so only the bytes from
        // position to limit are copied.
        return Arrays.copyOfRange(bb.array(), bb.position(), bb.limit());
    }

    public char[] copyChars() {
        return Arrays.copyOf(chars, chars.length);
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeCharArray(chars);
    }
}
