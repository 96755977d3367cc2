package contracts;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Function;
import kotlin.SinceKotlin;
import kotlin.contracts.InvocationKind;

/**
 * A DSL scope for defining contracts.
 *
 * @see ConditionalEffect
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ContractScope {

    /**
     * Declares that the function returns normally.
     */
    @NotNull
    @kotlin.internal.ContractsDsl
    ReturnsEffectBuilder returns();

    /**
     * Declares that the function returns the given value.
     */
    @NotNull
    @kotlin.internal.ContractsDsl
    ReturnsEffectBuilder returnsValue(@Nullable
    Object value);

    @NotNull
    @kotlin.internal.ContractsDsl
    ContractDeclaration implies();

    /**
     * Declares how the given block is invoked by the function.
     */
    @NotNull
    @kotlin.internal.ContractsDsl
    <R> ContractEffect callsInPlace(@NotNull
    Function<? extends R> block, @NotNull
    InvocationKind kind);

    /**
     * Fills in the default invocation kind of {@link #callsInPlace}.
     */
    final class Defaults {
        /**
         * Fills in the default for an omitted kind. Bit 2 of mask marks kind as omitted, and
         * UNKNOWN is used in its place. A non-null marker means a super call with defaults, which
         * is always rejected.
         */
        public static ContractEffect callsInPlace$default(ContractScope contractScope, Function block, InvocationKind invocationKind, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            }
            if ((mask & 2) != 0) {
                invocationKind = InvocationKind.UNKNOWN;
            }
            return contractScope.callsInPlace(block, invocationKind);
        }
    }
}
