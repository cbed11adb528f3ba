package resources;

/** Resource id kept by its raw value. */
public final class ResourceIds {
  /**
   * Held as a plain int constant instead of an R field reference.
   */
  public static final int titleResId = 2131821066;
}
