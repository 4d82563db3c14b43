/*
 * Maps two lowercase strings to push channel kinds and back through toString.
 */
package app.attribution;

public enum PushChannelType {
  IAM("iam"), NOTIFICATION("notification");

  private final String value;

  PushChannelType(String value) {
    this.value = value;
  }

  /**
   * Resolve type from value.
   */
  public static PushChannelType fromValue(String value) {
    if (value != null && !value.isEmpty()) {
      for (PushChannelType type : PushChannelType.values()) {
        // Matching is exact and case-sensitive, unlike AttributionType.fromName, so "IAM" does not
        // match "iam" and falls through to NOTIFICATION, as do null and empty input.
        if (type.matchesValue(value)) {
          return type;
        }
      }
      return PushChannelType.NOTIFICATION;
    }
    return PushChannelType.NOTIFICATION;
  }

  public boolean matchesValue(String value) {
    return this.value.equals(value);
  }

  @Override
  public String toString() {
    return value;
  }
}
