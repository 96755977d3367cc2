package contracts;

import ia.k_2;
import ia.l_2;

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
@t4.b_2
public interface ContractScope {

    /**
     * Declares that the function returns normally.
     */
    @k_2
    @t4.b_2
    ReturnsEffectBuilder returns();

    /**
     * Declares that the function returns the given value.
     */
    @k_2
    @t4.b_2
    ReturnsEffectBuilder returnsValue(@l_2
    Object value);

    @k_2
    @t4.b_2
    ContractDeclaration implies();

    /**
     * Declares how the given block is invoked by the function.
     */
    @k_2
    @t4.b_2
    <R> ContractEffect callsInPlace(@k_2
    Function<? extends R> block, @k_2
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
