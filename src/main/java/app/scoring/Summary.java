/*
 * Immutable wrapper around a single Stat, built with SummaryBuilder. The Stat is stored under
 * ProtoField tag 1.
 */
package app.scoring;

import proto.ProtoField;

public final class Summary {

  private final Stat stat;

  Summary(
          Stat stat) {
    this.stat = stat;
  }

  private static final Summary DEFAULT_INSTANCE = new SummaryBuilder().build();

  public static SummaryBuilder newBuilder() {
    return new SummaryBuilder();
  }

  @ProtoField(tag = 1)
  public Stat getStat() {
    return stat;
  }

  public static final class SummaryBuilder {
    /**
     * Stays null unless setStat is called, so getStat can return null.
     */
    private Stat stat = null;

    SummaryBuilder() {
    }

    public Summary build() {
      return new Summary(stat);
    }

    public SummaryBuilder setStat(Stat stat) {
      this.stat = stat;
      return this;
    }
  }
}
