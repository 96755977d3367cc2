/*
 * Bridges java.time.Duration to kotlinx.coroutines calls that take milliseconds: every wrapper
 * converts with toDelayMillis and forwards to delay, debounce, sample, select onTimeout,
 * withTimeout or withTimeoutOrNull. Suspending wrappers take the Continuation explicitly, as
 * compiled suspend functions do, and pass back a value or the suspension marker.
 */
package app.timeout;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.selects.SelectBuilder;
import kotlinx.coroutines.FlowPreview;

public final class TimeoutDurationKt {
    // Non-positive durations give 0, anything up to one millisecond gives 1, and values too large for a long saturate.
    public static final long toDelayMillis(Duration duration) {
        if (duration.compareTo(Duration.ZERO) <= 0) {
            return 0;
        }
        // ChronoUnit.MILLIS.getDuration() is exactly 1 ms; without this step toMillis would
        // truncate 300 µs to 0, which means no wait at all.
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1;
        }
        // Long.MAX_VALUE ms is 9223372036854775 s plus 807 ms, and toMillis throws
        // ArithmeticException past it, so seconds are compared first, then nanos; below the cap
        // toMillis truncates, so 2.9 ms gives 2.
        return (duration.getSeconds() >= 9223372036854775L && (duration.getSeconds() != 9223372036854775L || duration.getNano() >= 807000000)) ? Long.MAX_VALUE : duration.toMillis();
    }

    @Nullable
    public static final Object delayFor(@NotNull Duration duration, @NotNull Continuation<? super Unit> completion) {
        // A zero or negative duration makes delay return at once without suspending, so this call
        // then yields Unit.
        Object result = DelayKt.delay(toDelayMillis(duration), completion);
        // Only the value returned by getCOROUTINE_SUSPENDED() is passed back unchanged. Every other result becomes
        // Unit.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @NotNull
    @FlowPreview
    public static final <T> Flow<T> debounceFlow(@NotNull Flow<? extends T> flow, @NotNull Duration timeout) {
        return FlowKt.debounce(flow, toDelayMillis(timeout));
    }

    public static final <R> void onTimeoutSelect(@NotNull SelectBuilder<? super R> builder, @NotNull Duration duration, @NotNull kotlin.jvm.functions.Function1<? super Continuation<? super R>, ? extends Object> block) {
        kotlinx.coroutines.selects.OnTimeoutKt.onTimeout(builder, toDelayMillis(duration), block);
    }

    @NotNull
    @FlowPreview
    public static final <T> Flow<T> sampleFlow(@NotNull Flow<? extends T> flow, @NotNull Duration duration) {
        // Non-positive durations become 0, which sample rejects with IllegalArgumentException
        // because its period must be positive.
        return FlowKt.sample(flow, toDelayMillis(duration));
    }

    @Nullable
    public static final <T> Object withTimeoutDuration(@NotNull Duration duration, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
        // A non-positive duration becomes 0, for which withTimeout throws
        // TimeoutCancellationException at once and withTimeoutOrNull below returns null.
        return TimeoutKt.withTimeout(toDelayMillis(duration), block, completion);
    }

    @Nullable
    public static final <T> Object withTimeoutOrNullDuration(@NotNull Duration duration, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
        return TimeoutKt.withTimeoutOrNull(toDelayMillis(duration), block, completion);
    }
}
