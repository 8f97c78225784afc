package activation.di;

import app.result.Either;
import com.zallador.architecture.error.Failure;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Object-returning methods are Kotlin suspend functions seen from Java. Each takes a
 * Continuation and returns either the result or a suspension marker.
 */
public interface ActivationStorage {
  @Nullable Object loadDeviceToken(
		@NotNull Continuation<? super Either<? extends Failure, String>> $completion);

  void saveDeviceToken(@Nullable String deviceToken);

  @Nullable Object generateInstanceId(
		@NotNull Continuation<? super Either<? extends Failure, UUID>> $completion);

  @Nullable Object saveInstanceId(@NotNull UUID instanceId,
	  @NotNull Continuation<? super Unit> $completion);

  void reset();

  void clear();
}
