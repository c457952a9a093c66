package com.rentavik.lib.component;

/**
 * Queue element for Rentavik's own ads. Creates a {@link RentavikAdaptorController}
 * instead of the default {@link AdaptorController}.
 */
class RentavikComponentQueueElement extends ComponentQueueElement {

    /**
     * See superclass
     * @param rentavikViewId
     * @param adaptorName
     * @param fullFactoryClass
     */
    RentavikComponentQueueElement(final String rentavikViewId,
            final String adaptorName, final String fullFactoryClass) {
        super(rentavikViewId, adaptorName, fullFactoryClass);
    }

    @Override
    protected AdaptorController createAdaptorController(
            ControllerConfig config) {
        // Only the controller type changes. Adaptor creation and the NetworkAwareControllerWrapper
        // around the result stay as in the superclass.
        return new RentavikAdaptorController(config);
    }
}
