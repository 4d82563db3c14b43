/*
 * Names four attribution states, parses them from text and answers which state a value holds.
 */
package app.attribution;

public enum AttributionType {
  DIRECT, INDIRECT, UNATTRIBUTED, DISABLED;

  public static AttributionType fromName(String value) {
    if(value != null && !value.isEmpty()) {
      for (AttributionType type : AttributionType.values()) {
        if (type.name().equalsIgnoreCase(value)) {
          return type;
        }
      }
      // Null, empty and unrecognised input all fall back to UNATTRIBUTED, so callers never get
      // null; "direct" matches DIRECT because case is ignored.
      return UNATTRIBUTED;
    }
    return UNATTRIBUTED;
  }

  public boolean isAttributed() {
    return isDirect() || isIndirect();
  }

  public boolean isDirect() {
    return this.equals(DIRECT);
  }

  public boolean isDisabled() {
    return this.equals(DISABLED);
  }

  public boolean isIndirect() {
    return this.equals(INDIRECT);
  }

  public boolean isUnattributed() {
    return this.equals(UNATTRIBUTED);
  }
}
