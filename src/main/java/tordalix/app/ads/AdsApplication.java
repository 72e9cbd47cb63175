package tordalix.app.ads;

import tordalix.app.libs.AppEnvironment;

/** The application with ads. */
public class AdsApplication extends AppEnvironment {
}
