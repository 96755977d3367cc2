package contracts;

import kotlin.SinceKotlin;

/**
 * A contract builder returned when declaring what a function returns.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ReturnsEffectBuilder extends ContractBuilder {
}
