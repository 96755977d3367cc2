package contracts;

import kotlin.SinceKotlin;

/**
 * A contract builder returned when declaring what a function returns.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@t4.b_2
public interface ReturnsEffectBuilder extends ContractBuilder {
}
