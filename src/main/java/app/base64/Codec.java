package app.base64;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Java view of Kotlin suspend functions: each method returns its result or a suspension marker.
 */
public interface Codec {
    @Nullable
    Object encrypt(@NotNull String text, @NotNull Continuation<? super byte[]> continuation);

    @Nullable
    Object decrypt(@NotNull byte[] data, @NotNull Continuation<? super String> continuation);
}
