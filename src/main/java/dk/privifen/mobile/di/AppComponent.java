package dk.privifen.mobile.di;

/**
 * Root graph. The screen and feature injectors each take their own module.
 */
public interface AppComponent {

    ActivityInjector screenComponent(PresenterModule presenterModule);

    FeatureInjector featureComponent(PresenterFactory presenterFactory);

    WidgetInjector widgetInjector();

    PushReceiverInjector dialogInjector();

}
