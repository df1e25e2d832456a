// Stand-in for NEAL's FmSubscription: a consumer's subscription to the node's alarm notifications.
package se.elnolia.cello.neal.fm;

public class FmSubscription {

    private final FmService fmService;
    private final FmNotificationConsumer consumer;

    FmSubscription(FmService fmService, FmNotificationConsumer consumer) {
        this.fmService = fmService;
        this.consumer = consumer;
    }

    public void cancel() {
        fmService.cancel(this);
    }

    FmNotificationConsumer getConsumer() {
        return consumer;
    }
}
