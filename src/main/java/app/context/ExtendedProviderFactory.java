/*
 * Holds five javax providers in the order they were passed. The static create mirrors the
 * constructor argument for argument. Unlike the four-provider factory, it does not implement
 * Factory and has no get method.
 */
package app.context;

import javax.inject.Provider;

public final class ExtendedProviderFactory {
    private final Provider firstProvider;
    private final Provider secondProvider;
    private final Provider thirdProvider;
    private final Provider fourthProvider;
    private final Provider fifthProvider;

    /**
     * Stores each provider as given, with no null checks.
     */
    public ExtendedProviderFactory(final Provider firstProvider, final Provider secondProvider, final Provider thirdProvider, final Provider fourthProvider, final Provider fifthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
    }

    public static ExtendedProviderFactory create(final Provider firstProvider, final Provider secondProvider, final Provider thirdProvider, final Provider fourthProvider, final Provider fifthProvider) {
        return new ExtendedProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
    }
}
