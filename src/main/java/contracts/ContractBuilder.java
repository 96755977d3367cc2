package contracts;

import org.jetbrains.annotations.NotNull;

import kotlin.SinceKotlin;

/**
 * A marker interface for a contract builder that offers the option to define conditional effects.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ContractBuilder extends ContractElement {

    /**
     * Creates a conditional effect for the given value.
     */
    @NotNull
    @ContractsOptIn
    @kotlin.internal.ContractsDsl
    ConditionalEffect returnsWhen(boolean value);
}
