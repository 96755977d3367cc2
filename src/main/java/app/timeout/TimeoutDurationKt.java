package app.timeout;

import a5.p_2;

import ia.k_2;
import ia.l_2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.e_2;
import kotlinx.coroutines.flow.g;
import kotlinx.coroutines.o0_2;
import kotlinx.coroutines.selects.b_2;
import kotlinx.coroutines.t1_2;

/**
 * Every method converts its Duration through toDelayMillis, so rounding and saturation are the
 * same for each call.
 */
public final class TimeoutDurationKt {
    // Non-positive durations give 0, anything up to one millisecond gives 1, and values too large for a long saturate.
    public static final long toDelayMillis(Duration duration) {
        if (duration.compareTo(Duration.ZERO) <= 0) {
            return 0;
        }
        // A positive duration of at most one millisecond becomes 1, so a tiny positive wait is not
        // treated as no wait.
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1;
        }
        // Long.MAX_VALUE milliseconds is 9223372036854775 s plus 807000000 ns. At or above that,
        // toMillis would overflow, so the result saturates. Below it, sub-millisecond parts are
        // truncated, so 1.9 ms gives 1.
        return (duration.getSeconds() >= 9223372036854775L && (duration.getSeconds() != 9223372036854775L || duration.getNano() >= 807000000)) ? Long.MAX_VALUE : duration.toMillis();
    }

    @l_2
    public static final Object delayFor(@k_2 Duration duration, @k_2 Continuation<? super Unit> completion) {
        Object result = DelayKt.b(toDelayMillis(duration), completion);
        // Only the value returned by a_2.l() is passed back unchanged. Every other result becomes
        // Unit.
        if (result == kotlin.coroutines.intrinsics.a_2.l()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @k_2
    @t1_2
    public static final <T> e_2<T> debounceFlow(@k_2 e_2<? extends T> flow, @k_2 Duration timeout) {
        return g.B1(flow, toDelayMillis(timeout));
    }

    public static final <R> void onTimeoutSelect(@k_2 b_2<? super R> builder, @k_2 Duration duration, @k_2 a5.l_2<? super Continuation<? super R>, ? extends Object> block) {
        kotlinx.coroutines.selects.a_2.a(builder, toDelayMillis(duration), block);
    }

    @k_2
    @t1_2
    public static final <T> e_2<T> sampleFlow(@k_2 e_2<? extends T> flow, @k_2 Duration duration) {
        return g.a0(flow, toDelayMillis(duration));
    }

    @l_2
    public static final <T> Object withTimeoutDuration(@k_2 Duration duration, @k_2 p_2<? super o0_2, ? super Continuation<? super T>, ? extends Object> block, @k_2 Continuation<? super T> completion) {
        return TimeoutKt.c(toDelayMillis(duration), block, completion);
    }

    @l_2
    public static final <T> Object withTimeoutOrNullDuration(@k_2 Duration duration, @k_2 p_2<? super o0_2, ? super Continuation<? super T>, ? extends Object> block, @k_2 Continuation<? super T> completion) {
        return TimeoutKt.e(toDelayMillis(duration), block, completion);
    }
}
