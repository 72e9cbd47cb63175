/*
 * Answers an authentication challenge with a follow-up request carrying credentials, or with null
 * to give up; NONE always gives up.
 */
package okhttp3;

import java.io.IOException;

import javax.annotation.Nullable;

public interface Authenticator {
  /**
   * An authenticator that always returns null.
   */
  Authenticator NONE = new Authenticator() {
    @Override public final Request authenticate(Route route, Response response) {
      return null;
    }
  };

  @Nullable Request authenticate(Route route, Response response) throws IOException;
}
