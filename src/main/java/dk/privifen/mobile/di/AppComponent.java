/*
 * Entry point of the injection graph: four abstract methods hand out sub-injectors, and each
 * default method is an alternate name that forwards to one of them with the same argument.
 */
package dk.privifen.mobile.di;

public interface AppComponent {

    ActivityInjector screenComponent(PresenterModule presenterModule);

    FeatureInjector featureComponent(PresenterFactory presenterFactory);

    WidgetInjector widgetInjector();

    PushReceiverInjector dialogInjector();

    // The names the screens, fragments, widgets and the push service call.
    default ActivityInjector activityInjector(PresenterModule presenterModule) {
        return screenComponent(presenterModule);
    }

    default FeatureInjector featureInjector(PresenterFactory presenterFactory) {
        return featureComponent(presenterFactory);
    }

    default WidgetInjector viewComponent() {
        return widgetInjector();
    }

    /**
     * viewComponent and uiComponent both forward to widgetInjector, so all three names return
     * whatever that method returns.
     */
    default WidgetInjector uiComponent() {
        return widgetInjector();
    }

    default PushReceiverInjector serviceComponent() {
        return dialogInjector();
    }

}
