package app.context;

import providers.InstanceProvider;

/**
 * Stores five providers in the order given; nothing is resolved when the factory is built.
 */
public final class ExtendedProviderFactory {
    private final InstanceProvider firstProvider;
    private final InstanceProvider secondProvider;
    private final InstanceProvider thirdProvider;
    private final InstanceProvider fourthProvider;
    private final InstanceProvider fifthProvider;

    public ExtendedProviderFactory(final InstanceProvider firstProvider, final InstanceProvider secondProvider, final InstanceProvider thirdProvider, final InstanceProvider fourthProvider, final InstanceProvider fifthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
    }

    /**
     * Static entry that only forwards to the constructor with the same argument order.
     */
    public static ExtendedProviderFactory create(final InstanceProvider firstProvider, final InstanceProvider secondProvider, final InstanceProvider thirdProvider, final InstanceProvider fourthProvider, final InstanceProvider fifthProvider) {
        return new ExtendedProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
    }
}
